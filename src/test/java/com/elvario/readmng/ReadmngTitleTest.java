/*
 * Follows one ReadMng title through its detail screen, chapter list, web reader and the favourites
 * tab of the main screen. The detail screen changes the favourite in FavoriteStore and its menu
 * icon together, and it shares through a chooser. A missing title ends in a toast with the
 * chapters button hidden. The reader's page is inspected as loaded HTML, its images are fetched
 * through the WebViewClient's request interception, and each chapter it shows is recorded as
 * watched. The favourites tab reads FavoriteStore when pulled and when the screen resumes.
 */
package com.elvario.readmng;

import static com.elvario.TestSupport.await;
import static com.elvario.TestSupport.choose;
import static com.elvario.TestSupport.menuItem;
import static com.elvario.TestSupport.open;
import static com.elvario.TestSupport.openChapters;
import static com.elvario.TestSupport.openDetail;
import static com.elvario.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvario.EpisodeActivity;
import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.readmng.activity.RMDetailActivity;
import com.elvario.readmng.activity.RMMainActivity;
import com.elvario.readmng.activity.RMWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import elvario.FavoriteStore;
import stubsite.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class ReadmngTitleTest {
    /**
     * Chapter addresses are this plus "/" and the chapter number.
     */
    static final String TITLE = SiteServer.HOME + "/readmng/title/iron-lantern";

    @Before
    public void startSite() {
        TestSupport.startSite();
    }

    static RMDetailActivity openTitle() {
        return openDetail(RMDetailActivity.class, TITLE);
    }

    @Test
    public void titleScreenShowsTheTitleTogglesFavouriteAndShares() {
        RMDetailActivity detail = openTitle();
        assertEquals("Iron Lantern", ((TextView) detail.findViewById(R.id.tvItem)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tvSum)).getText().toString()
                .contains("A lamplighter finds that the old city's lanterns hold the souls of its guards."));
        assertEquals("M_READM", ((TextView) detail.findViewById(R.id.tvSource)).getText().toString());
        // The cover image must have been set.
        assertNotNull(((ImageView) detail.findViewById(R.id.imgItem)).getDrawable());

        choose(detail, R.id.favorite_item);
        assertTrue(FavoriteStore.isFavourite(TITLE));
        // The menu icon follows the favourite state, filled when added and bordered when removed.
        // It is checked through the drawable resource it was created from.
        assertEquals(R.drawable.ic_baseline_favorite_24,
                shadowOf(menuItem(detail, R.id.favorite_item).getIcon()).getCreatedFromResId());
        choose(detail, R.id.favorite_item);
        assertFalse(FavoriteStore.isFavourite(TITLE));
        assertEquals(R.drawable.ic_baseline_favorite_border_24,
                shadowOf(menuItem(detail, R.id.favorite_item).getIcon()).getCreatedFromResId());

        choose(detail, R.id.share);
        // Share goes through a chooser. The real share intent is the chooser's EXTRA_INTENT, and
        // its subject names the title.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch Iron Lantern On Elvario", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void missingTitleShowsNotFound() {
        RMDetailActivity detail = open(RMDetailActivity.class, SiteServer.HOME + "/readmng/title/no-such-title");
        // The hidden progress bar shows that the failed load has finished, so the toast and button
        // state can be checked.
        await(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("This title could not be found.", ShadowToast.getTextOfLatestToast());
        // The button leading to the chapters stays hidden for a title that was not found.
        assertEquals(View.GONE, detail.findViewById(R.id.gotoepisodes).getVisibility());
    }

    @Test
    public void chaptersMarkReadOnesReverseAndOpenTheReader() {
        // Chapter 5 is recorded as last read before the list opens.
        FavoriteStore.setLastChapter(TITLE, TITLE + "/5");
        EpisodeActivity chapters = openChapters(openTitle());
        RecyclerView list = chapters.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Chapter 6", "Chapter 5", "Chapter 4", "Chapter 3", "Chapter 2", "Chapter 1"), rows(list));
        int accent = chapters.getResources().getColor(R.color.colorAccent);
        // The list is newest first, so position 1 is Chapter 5 and takes the accent colour, while
        // position 0, Chapter 6, does not.
        assertEquals(accent, ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getCurrentTextColor());
        assertFalse(accent == ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getCurrentTextColor());

        // The reverse menu item flips the order so Chapter 1 comes first, and a click on it starts
        // the reader with TITLE + "/1".
        choose(chapters, R.id.reverse_item);
        assertEquals("Chapter 1", rows(list).get(0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent reader = shadowOf(chapters).getNextStartedActivity();
        assertEquals(RMWebActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(TITLE + "/1", reader.getStringExtra("url"));
    }

    @Test
    public void readerShowsPagesChangesChapterAndRecordsIt() throws IOException {
        openChapters(openTitle());
        // The reader opens directly on chapter 3, with that chapter's address as the "url" extra.
        RMWebActivity reader = open(RMWebActivity.class, TITLE + "/3");
        WebView web = reader.findViewById(R.id.webviewRead);
        await(() -> shadowOf(web).getLastLoadData() != null);
        String page = shadowOf(web).getLastLoadData().data;
        assertTrue(page.contains("Iron Lantern - Chapter 3"));
        assertTrue(page.contains("/img/iron-lantern-3-3.png"));
        // Showing a chapter records it as watched at once, so the first entry is chapter 3's
        // address.
        assertEquals(Arrays.asList(TITLE + "/3"), Arrays.asList(FavoriteStore.getWatched(TITLE).get(0).url));
        // The request is built by hand because only its URL and method matter here. The
        // WebViewClient must answer it with the image bytes itself.
        WebResourceResponse image = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(SiteServer.HOME + "/img/iron-lantern-3-1.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        // A PNG file starts with one non-ASCII byte followed by the letters PNG. Reading four
        // bytes as ISO-8859-1 and dropping the first must therefore leave "PNG".
        assertEquals("PNG", new String(image.getData().readNBytes(4), StandardCharsets.ISO_8859_1).substring(1));

        TestSupport.tap(reader.findViewById(R.id.tvNext));
        await(() -> shadowOf(web).getLastLoadData().data.contains("Chapter 4<"));
        TestSupport.tap(reader.findViewById(R.id.tvPrev));
        await(() -> shadowOf(web).getLastLoadData().data.contains("Chapter 3<"));
        ((Spinner) reader.findViewById(R.id.spinner)).setSelection(0, false);
        // Spinner entry 0 is the newest chapter, 6, and on the last chapter the next control is
        // hidden.
        await(() -> shadowOf(web).getLastLoadData().data.contains("Chapter 6<"));
        assertEquals(View.GONE, reader.findViewById(R.id.tvNext).getVisibility());
        // The reader showed chapters 3, 4, 3 again and 6, and a count of 3 shows that a revisited
        // chapter is not recorded twice.
        assertEquals(3, FavoriteStore.getWatched(TITLE).size());
    }

    @Test
    public void favouritesTabListsFavouritesOpensThemAndDropsRemovedOnes() {
        // The favourite is added before the main screen exists, so the tab's first load already
        // includes it.
        choose(openTitle(), R.id.favorite_item);
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // later.
        ActivityController<RMMainActivity> main = Robolectric.buildActivity(RMMainActivity.class).setup();
        RecyclerView list = TestSupport.showTab(main.get(), 0).findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Iron Lantern", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("M_READM", ((TextView) row.findViewById(R.id.tvSource)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RMDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(TITLE, detail.getStringExtra("url"));

        RMDetailActivity again = Robolectric.buildActivity(RMDetailActivity.class, detail).setup().get();
        await(() -> again.findViewById(R.id.gotoepisodes).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_baseline_favorite_24,
                shadowOf(menuItem(again, R.id.favorite_item).getIcon()).getCreatedFromResId());
        choose(again, R.id.favorite_item);
        // The list's parent is the tab's SwipeRefreshLayout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        TestSupport.pullToRefresh(refresh);
        // After the favourite is removed, a pull reloads from FavoriteStore. The row disappears at
        // once and the refresh indicator is already off right after the pull.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(refresh.isRefreshing());
        choose(again, R.id.favorite_item);
        // Re-adding the favourite and resuming the main screen brings the row back without a pull.
        main.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
