/*
 * Main screen of the M_KATANA source, with five tabs: favourites, search, filter, latest and
 * newest. The two lists are paired by index, so each title must sit at the same position as its
 * fragment, and a new tab needs an entry in both lists.
 */
package com.elvario.mangakatana.activity;

import androidx.fragment.app.Fragment;

import com.elvario.FavoriteFragment;
import com.elvario.R;
import com.elvario.base.BaseMainActivity;
import com.elvario.mangakatana.fragment.LatestListFragment;
import com.elvario.mangakatana.fragment.MKFilterFragment;
import com.elvario.mangakatana.fragment.NewestListFragment;
import com.elvario.mangakatana.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class MKMainActivity extends BaseMainActivity {
    @Override
    protected ArrayList<Integer> getTabTitles() {
        return new ArrayList<>(Arrays.asList(
                R.string.tab_favorite,
                R.string.tab_search,
                R.string.tab_filter,
                R.string.tab_latest,
                R.string.tab_newest
        ));
    }

    @Override
    protected ArrayList<Fragment> getTabFragments() {
        // Fresh fragment objects are built on every call.
        return new ArrayList<>(Arrays.asList(
                new FavoriteFragment(),
                new SearchFragment(),
                new MKFilterFragment(),
                new LatestListFragment(),
                new NewestListFragment()
        ));
    }
}
