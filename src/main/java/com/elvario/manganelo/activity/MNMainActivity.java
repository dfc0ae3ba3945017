/*
 * Supplies the six tabs of the manga home screen to the base main activity as a list of title
 * string resources and a list of fragments, paired by position.
 */
package com.elvario.manganelo.activity;

import androidx.fragment.app.Fragment;

import com.elvario.FavoriteFragment;
import com.elvario.R;
import com.elvario.base.BaseMainActivity;
import com.elvario.manganelo.fragment.LatestListFragment;
import com.elvario.manganelo.fragment.MNFilterFragment;
import com.elvario.manganelo.fragment.NewestListFragment;
import com.elvario.manganelo.fragment.SearchListFragment;
import com.elvario.manganelo.fragment.TopListFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class MNMainActivity extends BaseMainActivity {

  @Override
  protected ArrayList<Integer> getTabTitles() {
    // Favorite sits at index 0, and the tab_hot title at index 3 pairs with TopListFragment at
    // index 3 of getTabFragments.
    return new ArrayList<>(
        Arrays.asList(
            R.string.tab_favorite,
            R.string.tab_search,
            R.string.tab_filter,
                R.string.tab_hot,

            R.string.tab_latest,
            R.string.tab_newest
        )
    );
  }

  /**
   * Each call builds new fragment instances. Keep the order in step with getTabTitles.
   */
  @Override
  protected ArrayList<Fragment> getTabFragments() {
    return new ArrayList<>(
        Arrays.asList(
            new FavoriteFragment(),
            new SearchListFragment(),
            new MNFilterFragment(),
                new TopListFragment(),

            new LatestListFragment(),
            new NewestListFragment()
        )
    );
  }

}
