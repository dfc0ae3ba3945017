/*
 * Drives the MK main screen, title screen, chapter list and reader against the site's mangakatana
 * pages. Each test gets a started site and a fresh MKMainActivity from @Before. Tabs 3 and 4 page
 * and refresh, tab 1 searches, and tab 2 filters with spinners whose changes reload from page one.
 * The title test stores a last chapter, then follows title, chapters and reader.
 */
package com.elvario.mangakatana;

import static com.elvario.TestSupport.await;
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
import com.elvario.mangakatana.activity.MKDetailActivity;
import com.elvario.mangakatana.activity.MKMainActivity;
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
public class MangakatanaTest {
    static final String TITLE = SiteServer.HOME + "/mangakatana/title/robot-roommate";
    MKMainActivity main;

    @Before
    public void launch() {
        TestSupport.startSite();
        main = Robolectric.buildActivity(MKMainActivity.class).setup().get();
    }

    @Test
    public void latestAndNewestTabsPageAndRefresh() {
        TestSupport.assertPagesAndRefreshes(main, 3, "Frost Knight", "Cherry Letters");
        // Both tabs share the same first title on page two.
        TestSupport.assertPagesAndRefreshes(main, 4, "Dragon Knight School", "Cherry Letters");
    }

    @Test
    public void searchSpellsSpacesAsPlus() {
        // A two-word query must return exactly the one matching title.
        assertEquals(Arrays.asList("Dragon Knight School"), TestSupport.search(main, "knight school"));
    }

    @Test
    public void filterPagesOnScrollAndCountsPagesAgainAfterAChange() {
        View page = TestSupport.showTab(main, 2);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Filter tab: four rows, then a scroll to the end adds page two for six.
        await(() -> list.getAdapter().getItemCount() == 4);
        TestSupport.drag(list, 300, 0);
        await(() -> list.getAdapter().getItemCount() == 6);

        ((Spinner) page.findViewById(R.id.spinnerChapter)).setSelection(1, false);
        // Changing the chapter filter reloads from page one (four rows), and the next page under
        // it adds only one row, five in all.
        await(() -> list.getAdapter().getItemCount() == 4);
        TestSupport.drag(list, 300, 0);
        await(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Dragon Knight School", rows(list).get(4));

        ((Spinner) page.findViewById(R.id.spinnerOrderby)).setSelection(3, false);
        List<String> ordered = Arrays.asList("Cherry Letters", "Dragon Knight School", "Frost Knight", "Robot Roommate");
        // await keeps re-running rows(), which lays the list out again each time, until the order
        // matches.
        await(() -> rows(list).equals(ordered));
        ((Spinner) page.findViewById(R.id.spinnerGenres)).setSelection(1, false);
        // Each further filter narrows the same ordered list: the genre leaves three titles.
        await(() -> rows(list).equals(Arrays.asList("Dragon Knight School", "Frost Knight", "Shadow Courier")));
        ((Spinner) page.findViewById(R.id.spinnerStatus)).setSelection(1, false);
        // Adding the status filter leaves two.
        await(() -> rows(list).equals(Arrays.asList("Frost Knight", "Shadow Courier")));

        ((Spinner) page.findViewById(R.id.spinnerGenres)).setSelection(0, false);
        ((Spinner) page.findViewById(R.id.spinnerStatus)).setSelection(0, false);
        // Resetting genre and status starts two reloads; settle waits them out, and the order-only
        // result must come back.
        TestSupport.settle();
        assertEquals(ordered, rows(list));
    }

    @Test
    public void titleChaptersAndReader() {
        // Stores chapter 4 as the last one read before the title opens.
        FavoriteStore.setLastChapter(TITLE, TITLE + "/4");
        MKDetailActivity detail = openDetail(MKDetailActivity.class, TITLE);
        assertEquals("Robot Roommate", ((TextView) detail.findViewById(R.id.tvItem)).getText().toString());
        assertEquals("M_KATANA", ((TextView) detail.findViewById(R.id.tvSource)).getText().toString());

        EpisodeActivity chapters = openChapters(detail);
        RecyclerView list = chapters.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 2 opens chapter 3 below, so row 1 is chapter 4, the stored last chapter, and it is
        // drawn in the accent colour.
        assertEquals(chapters.getResources().getColor(R.color.colorAccent),
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getCurrentTextColor());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(chapters).getNextStartedActivity();
        // The MK chapter list hands reading to MNWebActivity, the reader class from the manganelo
        // package.
        assertEquals(MNWebActivity.class.getName(), next.getComponent().getClassName());

        MNWebActivity reader = Robolectric.buildActivity(MNWebActivity.class, next).setup().get();
        WebView web = reader.findViewById(R.id.webviewRead);
        await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Robot Roommate Chapter 3<"));
        // Opening chapter 3 leaves the title with two watched entries.
        assertEquals(2, FavoriteStore.getWatched(TITLE).size());
    }
}
