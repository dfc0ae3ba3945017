/*
 * Builds the readmng main screen from four tabs. Title and fragment lists are kept in the same
 * order, so index 0 is favorites, then search, then the hot list, then filter.
 */
package com.elvario.readmng.activity;

import androidx.fragment.app.Fragment;

import com.elvario.FavoriteFragment;
import com.elvario.R;
import com.elvario.base.BaseMainActivity;
import com.elvario.readmng.fragment.RMFilterFragment;
import com.elvario.readmng.fragment.RMListFragment;
import com.elvario.readmng.fragment.RMSearchFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class RMMainActivity extends BaseMainActivity {
    @Override
    protected ArrayList<Integer> getTabTitles() {
        // Adding or reordering a tab here needs the same change in getTabFragments so both lists
        // stay the same length and order.
        return new ArrayList<>(Arrays.asList(
                R.string.tab_favorite,
                R.string.tab_search,
                R.string.tab_hot,
                R.string.tab_filter

        ));
    }

    @Override
    protected ArrayList<Fragment> getTabFragments() {
        return new ArrayList<>(Arrays.asList(
                new FavoriteFragment(),
                new RMSearchFragment(),
                new RMListFragment(),
                new RMFilterFragment()
        ));
    }
}
