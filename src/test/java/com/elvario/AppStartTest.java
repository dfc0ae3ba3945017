/*
 * Checks what the launcher path opens. With nothing stored it lands on RMMainActivity with one
 * source and four titled tabs. A stored source index is honoured while enough favourites keep that
 * source offered; once it is no longer offered, the app falls back to the first source.
 */
package com.elvario;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.elvario.model.SourceSwitchTest;
import com.elvario.readmng.activity.RMMainActivity;
import com.elvario.thewatch.activity.TWMainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elvario.AppConstants;
import elvario.FavoriteStore;
import elvario.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsTitleFirstSourceAndFourTabs() {
        Activity activity = TestSupport.startApp();

        assertEquals(RMMainActivity.class, activity.getClass());
        assertEquals("Elvario", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        Spinner spinner = activity.findViewById(R.id.spinner);
        // A fresh start offers a single source.
        assertEquals(1, spinner.getCount());
        assertEquals("M_READM", spinner.getSelectedItem().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Favorite", "Search", "Hot", "Filter"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void startOpensTheChosenSourceUntilItIsNoLongerOffered() {
        // MIN_FAVORITES + 1 favourites, so removing one below leaves exactly MIN_FAVORITES, which
        // the second half shows is no longer enough to offer source 3.
        SourceSwitchTest.addFavourites(AppConstants.MIN_FAVORITES + 1);
        PrefsHelper.putInt(RuntimeEnvironment.getApplication(), PrefsHelper.KEY_SELECTED_SOURCE, 3);
        Activity chosen = TestSupport.startApp();
        assertEquals(TWMainActivity.class, chosen.getClass());
        assertEquals("A_THEWATCH", ((Spinner) chosen.findViewById(R.id.spinner)).getSelectedItem().toString());

        FavoriteStore.remove(FavoriteStore.getFavorites().get(0));
        Activity first = TestSupport.startApp();
        assertEquals(RMMainActivity.class, first.getClass());
        assertEquals("M_READM", ((Spinner) first.findViewById(R.id.spinner)).getSelectedItem().toString());
        // Falling back also rewrites the stored choice to 0, so later starts stop trying index 3.
        assertEquals(0, PrefsHelper.getInt(first, PrefsHelper.KEY_SELECTED_SOURCE));
    }
}
