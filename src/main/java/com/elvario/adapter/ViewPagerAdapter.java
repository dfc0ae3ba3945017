/*
 * Feeds a fixed list of fragments to a ViewPager with their tab titles. Position i uses
 * fragments[i] and the string resource titleResIds[i], so both lists need the same length and
 * order, and getCount follows the fragment list.
 */
package com.elvario.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    public Context context;
    public ArrayList<Fragment> fragments;
    public ArrayList<Integer> titleResIds;

    public ViewPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<Integer> titleResIds) {
        // With this behaviour only the page on screen reaches the resumed state; the other
        // fragments stop at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragments = fragments;
        this.titleResIds = titleResIds;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(titleResIds.get(position));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
