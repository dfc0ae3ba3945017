/*
 * Main screen of the A_THEWATCH source: favourites, search, and three list tabs that use the same
 * fragment class with different URLs. Titles and fragments are paired by index, so both lists keep
 * the same order.
 */
package com.elvario.thewatch.activity;

import androidx.fragment.app.Fragment;

import com.elvario.FavoriteFragment;
import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.base.BaseMainActivity;
import com.elvario.model.config.ConfigSite;
import com.elvario.thewatch.fragment.TWListFragment;
import com.elvario.thewatch.fragment.TWSearchFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class TWMainActivity extends BaseMainActivity {
    @Override
    protected ArrayList<Integer> getTabTitles() {
        return new ArrayList<>(Arrays.asList(
                R.string.tab_favorite,
                R.string.tab_search,
                R.string.tab_subbed,
                R.string.tab_dubbed,
                R.string.tab_cartoon
        ));
    }

    @Override
    protected ArrayList<Fragment> getTabFragments() {
        // Read from the config MyApp loaded at start. The subbed, dubbed and cartoon tabs get
        // url_subbed, url_dubbed and url_cartoon, one each, in their arguments.
        ConfigSite.TheWatch theWatch = MyApp.getConfig(this).config_site.theWatch;
        return new ArrayList<>(Arrays.asList(
                new FavoriteFragment(),
                new TWSearchFragment(),
                TWListFragment.newInstance(theWatch.url_subbed),
                TWListFragment.newInstance(theWatch.url_dubbed),
                TWListFragment.newInstance(theWatch.url_cartoon)
        ));
    }
}
