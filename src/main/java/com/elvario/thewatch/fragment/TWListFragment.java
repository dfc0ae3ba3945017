/*
 * A list tab fixed to one URL. newInstance stores the URL in the fragment arguments, every page
 * request returns that same URL, and taps open this source's series screen.
 */
package com.elvario.thewatch.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.elvario.model.AnimeData;
import com.elvario.readmng.fragment.RMListFragment;
import com.elvario.thewatch.activity.TWDetailActivity;

/**
 * One whole list of series (subbed, dubbed or cartoon) from the URL it is given, in the one list
 * markup; these lists have no pages.
 */
public class TWListFragment extends RMListFragment {

    public static TWListFragment newInstance(String url) {
        TWListFragment fragment = new TWListFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        // Arguments are restored when the fragment is re-created, so the URL survives that, unlike
        // a constructor field.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isScrollLoadEnabled() { return false; }

    @Override
    protected String buildPageUrl(int page) {
        return getArguments().getString("url");
    }

    @Override
    protected void onItemClick(AnimeData item) {
        startActivity(new Intent(getActivity(), TWDetailActivity.class).putExtra("url", item.url));
    }
}
