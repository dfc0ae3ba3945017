/*
 * Checks the MN title screen's episodes button once the config names a player package. Up to
 * OPEN_COUNT_THRESHOLD starts it still opens the in-app chapter list. One start more, it asks
 * first, and the positive button opens the package's store page. Once the package looks installed,
 * the button starts it with the title address as the "link" extra.
 */
package com.elvario.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.elvario.EpisodeActivity;
import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.manganelo.activity.MNDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elvario.AppConstants;
import stubsite.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class ExternalPlayerTest {
    static final String TITLE = SiteServer.HOME + "/manganelo/title/silver-garden";

    /**
     * Opens the title fresh each time so the tap reflects the current launch count and installed
     * packages.
     */
    static Intent tapEpisodes() {
        MNDetailActivity detail = TestSupport.openDetail(MNDetailActivity.class, TITLE);
        TestSupport.tap(detail.findViewById(R.id.gotoepisodes));
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void playerPackageIsUsedPastTheThresholdOrItsStorePageOffered() {
        TestSupport.startSite();
        // Edits the object getConfig returns; the assertions below rely on the screens reading
        // that same object.
        MyApp.getConfig(null).config_site.manganelo.player = "com.example.player";
        TestSupport.setLaunchCount(AppConstants.OPEN_COUNT_THRESHOLD);
        assertEquals(EpisodeActivity.class.getName(), tapEpisodes().getComponent().getClassName());

        TestSupport.setLaunchCount(AppConstants.OPEN_COUNT_THRESHOLD + 1);
        MNDetailActivity detail = TestSupport.openDetail(MNDetailActivity.class, TITLE);
        TestSupport.tap(detail.findViewById(R.id.gotoepisodes));
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.player",
                shadowOf(detail).getNextStartedActivity().getDataString());

        TestSupport.install("com.example.player");
        Intent player = tapEpisodes();
        assertEquals("com.example.player", player.getComponent().getPackageName());
        assertEquals(TITLE, player.getStringExtra("link"));
    }
}
