package com.elvario;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.elvario.readmng.activity.RMMainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsTitleFirstSourceAndFourTabs() {
        RMMainActivity activity = Robolectric.buildActivity(RMMainActivity.class).setup().get();

        assertEquals("Elvario", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(1, spinner.getCount());
        assertEquals("M_READM", spinner.getSelectedItem().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Favorite", "Search", "Hot", "Filter"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }
}
