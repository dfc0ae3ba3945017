/*
 * Drives the Manganelo screens under Robolectric against the local site that launch starts before
 * it builds the main activity. The tests move from the list tabs and search, through the filter
 * tab, to a title's detail screen, its chapter list and the web reader. At each step they check
 * what the screen shows and what FavoriteStore records. FavoriteStore is written before a screen
 * opens so that chapter colouring can be checked, and it is read afterwards to check favourites
 * and watched chapters.
 */
package com.elvario.manganelo;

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
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvario.EpisodeActivity;
import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.manganelo.activity.MNDetailActivity;
import com.elvario.manganelo.activity.MNMainActivity;
import com.elvario.manganelo.activity.MNWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import elvario.FavoriteStore;
import stubsite.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class ManganeloTest {
    /**
     * Address of a title on the site. Chapter addresses are this plus "/" and the chapter number,
     * so TITLE + "/2" is Chapter 2.
     */
    static final String TITLE = SiteServer.HOME + "/manganelo/title/tiny-dragon-cafe";
    MNMainActivity main;

    @Before
    public void launch() {
        // The site must be up before the activity is built, because setup starts the first list
        // loads.
        TestSupport.startSite();
        main = Robolectric.buildActivity(MNMainActivity.class).setup().get();
    }

    @Test
    public void topLatestAndNewestTabsPageAndRefresh() {
        TestSupport.assertPagesAndRefreshes(main, 3, "Sword of Ash", "Crimson Fist");
        TestSupport.assertPagesAndRefreshes(main, 4, "Sword of Ash", "Silver Garden");
        TestSupport.assertPagesAndRefreshes(main, 5, "Laughing Owl", "Silver Garden");
    }

    @Test
    public void searchSpellsSpacesAsUnderscores() {
        // Two lowercase words separated by a space must still find exactly one title.
        assertEquals(Arrays.asList("Tiny Dragon Cafe"), TestSupport.search(main, "dragon cafe"));
    }

    @Test
    public void filterReloadsFromPageOneOnChangeAndOnPull() {
        View page = TestSupport.showTab(main, 2);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The filter tab's first page holds four titles and scrolling adds two more, so a count of
        // 6 means exactly one further page was appended.
        await(() -> list.getAdapter().getItemCount() == 4);
        List<String> pageOne = rows(list);
        TestSupport.drag(list, 300, 0);
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("Silver Garden", "Crimson Fist"), rows(list).subList(4, 6));
        ((Spinner) page.findViewById(R.id.spinnerGenres)).setSelection(1, false);
        await(() -> rows(list).equals(Arrays.asList("Sword of Ash", "Crimson Fist")));
        ((Spinner) page.findViewById(R.id.spinnerStatus)).setSelection(2, false);
        await(() -> rows(list).equals(Arrays.asList("Crimson Fist")));
        TestSupport.pullToRefresh(page.findViewById(R.id.swipeRefreshLayout));
        // The pull empties the list at once. The reload then keeps the current genre and status
        // filters.
        assertEquals(0, list.getAdapter().getItemCount());
        await(() -> rows(list).equals(Arrays.asList("Crimson Fist")));

        ((Spinner) page.findViewById(R.id.spinnerGenres)).setSelection(0, false);
        ((Spinner) page.findViewById(R.id.spinnerStatus)).setSelection(0, false);
        // With both spinners back at 0, the rows must equal the unfiltered first page and not the
        // six rows seen after paging.
        TestSupport.settle();
        assertEquals(pageOne, rows(list));
    }

    @Test
    public void titleMarksFavouriteAndReadChaptersAndOpensTheReader() {
        // Records chapter 2 as last read before the detail screen opens, so the chapter list can
        // colour it.
        FavoriteStore.setLastChapter(TITLE, TITLE + "/2");
        MNDetailActivity detail = openDetail(MNDetailActivity.class, TITLE);
        assertEquals("Tiny Dragon Cafe", ((TextView) detail.findViewById(R.id.tvItem)).getText().toString());
        // The source label is the source's name as Source lists it.
        assertEquals("M_NELO", ((TextView) detail.findViewById(R.id.tvSource)).getText().toString());
        choose(detail, R.id.favorite_item);
        assertTrue(FavoriteStore.isFavourite(TITLE));

        EpisodeActivity chapters = openChapters(detail);
        RecyclerView list = chapters.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Chapter 4", "Chapter 3", "Chapter 2", "Chapter 1"), rows(list));
        // Chapters are listed newest first, so position 2 is Chapter 2, the one recorded as last
        // read, and it is drawn in the accent colour.
        assertEquals(chapters.getResources().getColor(R.color.colorAccent),
                ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getCurrentTextColor());
        // Position 3 is Chapter 1. The click must start the Manganelo reader with that chapter's
        // address in the "url" extra.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent reader = shadowOf(chapters).getNextStartedActivity();
        assertEquals(MNWebActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(TITLE + "/1", reader.getStringExtra("url"));
    }

    @Test
    public void readerShowsPagesChangesChapterAndRecordsIt() {
        openChapters(openDetail(MNDetailActivity.class, TITLE));
        MNWebActivity reader = open(MNWebActivity.class, TITLE + "/1");
        WebView web = reader.findViewById(R.id.webviewRead);
        // The reader renders its HTML through loadData, so the test waits for that call and then
        // inspects the HTML string.
        await(() -> shadowOf(web).getLastLoadData() != null);
        String page = shadowOf(web).getLastLoadData().data;
        assertTrue(page.contains("Tiny Dragon Cafe Chapter 1<"));
        assertTrue(page.contains("/img/tiny-dragon-cafe-1-2.png"));
        assertTrue(!page.contains("onerror"));
        // Chapter 1 is the first chapter, so the previous-chapter control is hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.tvPrev).getVisibility());

        TestSupport.tap(reader.findViewById(R.id.tvNext));
        await(() -> shadowOf(web).getLastLoadData().data.contains("Chapter 2<"));
        TestSupport.tap(reader.findViewById(R.id.tvPrev));
        await(() -> shadowOf(web).getLastLoadData().data.contains("Chapter 1<"));
        ((Spinner) reader.findViewById(R.id.spinner)).setSelection(0, false);
        await(() -> shadowOf(web).getLastLoadData().data.contains("Chapter 4<"));
        // The reader showed chapters 1, 2, 1 again and 4, yet only three are recorded, so
        // revisiting a chapter adds no second entry.
        assertEquals(3, FavoriteStore.getWatched(TITLE).size());
    }
}
