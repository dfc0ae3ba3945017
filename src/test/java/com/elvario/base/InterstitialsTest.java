/*
 * Checks when the reader and the player ask for full-screen ads, judged from the reader's log
 * lines and a stored counter. In the reader, going from chapter 3 to 4 makes no ad attempt, while
 * the next chapter makes one. That attempt's load fails, one logger request is logged, and the
 * loading overlay ends hidden. Each player open raises SP_NUM_OF_SHOW_ADS_READING, and the sixth
 * open resets it to 0.
 */
package com.elvario.base;

import static com.elvario.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;

import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.readmng.activity.RMDetailActivity;
import com.elvario.readmng.activity.RMWebActivity;
import com.elvario.thewatch.activity.TWWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import elvario.PrefsHelper;
import stubsite.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialsTest {
    /**
     * Counts lines under the RMWebActivity tag that start with the given text; ShadowLog keeps
     * them for the whole test.
     */
    static long readerLogs(String start) {
        return ShadowLog.getLogsForTag("RMWebActivity").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    static long failedMaxLoads() {
        return readerLogs("onAdLoadFailed");
    }

    @Test
    public void readerTriesAnInterstitialOnEveryThirdChapterFallingBackToLoggedAppLovin() {
        TestSupport.startSite();
        String title = SiteServer.HOME + "/readmng/title/paper-crown";
        TestSupport.openChapters(TestSupport.openDetail(RMDetailActivity.class, title));
        RMWebActivity reader = TestSupport.open(RMWebActivity.class, title + "/3");
        ShadowWebView web = org.robolectric.Shadows.shadowOf((WebView) reader.findViewById(R.id.webviewRead));
        await(() -> web.getLastLoadData() != null);
        TestSupport.tap(reader.findViewById(R.id.tvNext));
        // The "<" ties the match to chapter 4 itself and not to a longer number that starts with
        // 4.
        await(() -> web.getLastLoadData().data.contains("Chapter 4<"));
        assertEquals(View.GONE, reader.findViewById(R.id.loadingAds).getVisibility());
        assertEquals(0L, failedMaxLoads());

        TestSupport.tap(reader.findViewById(R.id.tvNext));
        // Waits for exactly one failed load on the way to chapter 5.
        await(() -> failedMaxLoads() == 1);
        assertEquals(View.GONE, reader.findViewById(R.id.loadingAds).getVisibility());
        assertEquals(1L, readerLogs("onAdLoadFailed 204"));
        assertEquals(1L, readerLogs("http://offer.example/v1/logger/logAd.json"));
    }

    @Test
    public void playerRequestsAnInterstitialOnEverySixthOpen() {
        TestSupport.startSite();
        for (int open = 1; open <= 6; open++) {
            ActivityController<TWWebActivity> player = Robolectric.buildActivity(TWWebActivity.class,
                    new android.content.Intent().putExtra("url", SiteServer.HOME + "/thewatch/title/ninja-cats/1")).setup();
            // Opens 1 to 5 leave the counter equal to the open number; the sixth leaves 0.
            assertEquals(open == 6 ? 0 : open, PrefsHelper.getInt(player.get(), "SP_NUM_OF_SHOW_ADS_READING"));
            // Each player is destroyed before the next is built, so only one is alive at a time.
            player.destroy();
        }
    }
}
