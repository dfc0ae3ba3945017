/*
 * Covers the TheWatch video source: the main screen's list tabs and search, a series' detail
 * screen and episode list, and the player screen. The player tests use play, which opens one
 * episode and waits until the progress layout is gone before they check the title, the loaded URL,
 * the outside-link control or the alert. The last test calls the WebChromeClient's custom-view
 * callbacks directly to check how full-screen video swaps the layouts and the orientation.
 */
package com.elvario.thewatch;

import static com.elvario.TestSupport.await;
import static com.elvario.TestSupport.choose;
import static com.elvario.TestSupport.open;
import static com.elvario.TestSupport.openChapters;
import static com.elvario.TestSupport.openDetail;
import static com.elvario.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvario.EpisodeActivity;
import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.thewatch.activity.TWDetailActivity;
import com.elvario.thewatch.activity.TWMainActivity;
import com.elvario.thewatch.activity.TWWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import elvario.FavoriteStore;
import stubsite.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class TheWatchTest {
    /**
     * Episode addresses are this plus "/" and the episode number.
     */
    static final String SERIES = SiteServer.HOME + "/thewatch/title/captain-comet";

    @Before
    public void startSite() {
        TestSupport.startSite();
    }

    @Test
    public void listTabsShowTheirSeriesAndSearchFindsByTitleWords() {
        TWMainActivity main = Robolectric.buildActivity(TWMainActivity.class).setup().get();
        // Expected rows for tabs 2, 3 and 4 in that order. lists[tab - 2] picks the row, so tab 3
        // expects Ninja Cats and Robot Rangers.
        String[][] lists = {{"Captain Comet", "Comet Kids"}, {"Ninja Cats", "Robot Rangers"}, {"Forest Friends"}};
        for (int tab = 2; tab <= 4; tab++) {
            RecyclerView list = TestSupport.showTab(main, tab).findViewById(R.id.recyclerView);
            String[] expected = lists[tab - 2];
            // expected is declared inside the loop so that each round's lambda captures its own
            // effectively final array.
            await(() -> list.getAdapter().getItemCount() == expected.length);
            assertEquals(Arrays.asList(expected), rows(list));
        }
        // "comet kids" yields only Comet Kids and leaves out Captain Comet, though both contain
        // "comet".
        assertEquals(Arrays.asList("Comet Kids"), TestSupport.search(main, "comet kids"));
    }

    @Test
    public void seriesScreenShowsEpisodesFavouriteAndShareAndOpensThePlayer() {
        TWDetailActivity series = openDetail(TWDetailActivity.class, SERIES);
        assertEquals("Captain Comet", ((TextView) series.findViewById(R.id.tvItem)).getText().toString());
        assertTrue(((TextView) series.findViewById(R.id.tvSum)).getText().toString().contains("comet that grants"));
        assertEquals("A_THEWATCH", ((TextView) series.findViewById(R.id.tvSource)).getText().toString());
        choose(series, R.id.favorite_item);
        assertTrue(FavoriteStore.isFavourite(SERIES));
        choose(series, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(series).getNextStartedActivity().getAction());

        EpisodeActivity episodes = openChapters(series);
        RecyclerView list = episodes.findViewById(R.id.recyclerView);
        // Episodes are listed newest first, so position 2 is Episode 1 and its click starts the
        // player with SERIES + "/1".
        assertEquals(Arrays.asList("Episode 3", "Episode 2", "Episode 1"), rows(list));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent player = shadowOf(episodes).getNextStartedActivity();
        assertEquals(TWWebActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(SERIES + "/1", player.getStringExtra("url"));
    }

    static TWWebActivity play(int episode) {
        TWWebActivity player = open(TWWebActivity.class, SERIES + "/" + episode);
        // The progress layout is gone once the episode has been handled, so the callers' checks
        // see a settled screen.
        await(() -> player.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        return player;
    }

    @Test
    public void playerLoadsTheDecodedLinkPrefixingRelativeOnesAndOpensItOutside() {
        String link = SiteServer.HOME + "/thewatch/player/captain-comet/";
        // Episodes 1 and 2 must both end at the same absolute address, link plus the episode
        // number. This holds both for the WebView's last load and for the ACTION_VIEW intent the
        // player control sends.
        for (int episode = 1; episode <= 2; episode++) {
            TWWebActivity player = play(episode);
            assertEquals("Captain Comet Episode " + episode, ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(link + episode, shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
            TestSupport.tap(player.findViewById(R.id.tvPlayer));
            Intent outside = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(link + episode, outside.getDataString());
        }
    }

    @Test
    public void episodeWithoutPlayerShowsTheMaintenanceAlert() {
        // Episode 3 has no player, so the control for opening it outside is hidden and a dialog
        // mentions maintenance.
        TWWebActivity player = play(3);
        assertEquals(View.GONE, player.findViewById(R.id.tvPlayer).getVisibility());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("maintenance"));
    }

    @Test
    public void fullScreenVideoTogglesLayoutsAndOrientation() {
        TWWebActivity player = play(1);
        WebChromeClient chrome = shadowOf((WebView) player.findViewById(R.id.webView)).getWebChromeClient();
        View video = new FrameLayout(player);
        // A one-element array lets the callback lambda record that it ran.
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // Showing the custom view makes the normal layout INVISIBLE, shows the video layout, adds
        // the view to it and turns the screen to landscape.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoLayout).getVisibility());
        assertEquals(player.findViewById(R.id.videoLayout), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // Hiding undoes each step: the normal layout returns, the view is detached, the callback
        // given to onShowCustomView is invoked and the orientation goes back to portrait.
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, player.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(null, video.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }
}
