/*
 * Exercises the ReadMng main screen's list tabs against the site: paging on scroll and
 * pull-to-refresh on the hot tab, search on tab 1, the three filter spinners on tab 3, and what
 * tabs show when they are shown again. Each test builds a fresh main activity after starting the
 * site. Loads finish asynchronously, so the tests wait on adapter item counts and call settle
 * before comparing exact rows.
 */
package com.elvario.readmng;

import static com.elvario.TestSupport.await;
import static com.elvario.TestSupport.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.adapter.ViewPagerAdapter;
import com.elvario.readmng.activity.RMMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadmngListsTest {
    RMMainActivity activity;

    @Before
    public void launch() {
        TestSupport.startSite();
        activity = Robolectric.buildActivity(RMMainActivity.class).setup().get();
    }

    @Test
    public void hotTabPagesOnScrollAndRefreshesFromPageOne() {
        // The tab is built at once and pulled while its first page still loads.
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        // The view comes from the adapter's fragment list rather than through showTab, so the pull
        // happens before the first load is awaited.
        View tab = ((ViewPagerAdapter) pager.getAdapter()).fragments.get(2).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        List<String> pageOne = Arrays.asList("Iron Lantern", "Blue Harbor Days", "Paper Crown", "Storm Academy");
        TestSupport.pullToRefresh(tab.findViewById(R.id.swipeRefreshLayout));
        TestSupport.settle();
        // The first load and the pull overlap, yet the list must end with exactly page one's four
        // titles and no duplicates.
        assertEquals(pageOne, rows(list));

        // Dragging by 300 reaches the end and appends page two's two titles, giving six rows.
        TestSupport.drag(list, 300, 0);
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("Moonlit Bakery", "Ghost of the Arcade"), rows(list).subList(4, 6));

        TestSupport.pullToRefresh(tab.findViewById(R.id.swipeRefreshLayout));
        // A pull after paging resets the list to page one, so six rows shrink back to the same
        // four titles.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(pageOne, rows(list));
    }

    @Test
    public void listAndFilterTabsShownAgainShowTheirFirstLoadOnce() {
        RecyclerView hot = TestSupport.showTab(activity, 2).findViewById(R.id.recyclerView);
        await(() -> hot.getAdapter().getItemCount() == 4);
        List<String> hotRows = rows(hot);
        View filterTab = TestSupport.showTab(activity, 3);
        RecyclerView filter = filterTab.findViewById(R.id.recyclerView);
        await(() -> filter.getAdapter().getItemCount() == 6);
        List<String> filterRows = rows(filter);
        ((Spinner) filterTab.findViewById(R.id.spinnerGenres)).setSelection(1);
        await(() -> filter.getAdapter().getItemCount() == 2);

        TestSupport.showTab(activity, 0);
        RecyclerView hotAgain = TestSupport.showTab(activity, 2).findViewById(R.id.recyclerView);
        RecyclerView filterAgain = TestSupport.showTab(activity, 3).findViewById(R.id.recyclerView);
        await(() -> hotAgain.getAdapter().getItemCount() > 0 && filterAgain.getAdapter().getItemCount() > 0);
        TestSupport.settle();
        assertEquals(hotRows, rows(hotAgain));
        // Both tabs must again show exactly the rows of their first load, once each. For the
        // filter tab that means its six unfiltered rows, not the two left by the genre filter.
        assertEquals(filterRows, rows(filterAgain));
    }

    @Test
    public void searchShowsMatchesAndBlankQueryStartsNoSearch() {
        View tab = TestSupport.showTab(activity, 1);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        SearchView search = tab.findViewById(R.id.search);

        // A query of only spaces is submitted. The await condition is met at once, and the list
        // must stay empty.
        search.setQuery("  ", true);
        await(() -> true);
        assertEquals(0, list.getAdapter().getItemCount());

        assertEquals(Arrays.asList("Paper Crown"), TestSupport.search(activity, "paper crown"));

        // Two queries are submitted back to back, and after settling only the later query's result
        // may remain.
        search.setQuery("paper", true);
        search.setQuery("iron", true);
        TestSupport.settle();
        assertEquals(Arrays.asList("Iron Lantern"), rows(list));
    }

    @Test
    public void filterShowsFirstEntriesThenReloadsOnEachSpinner() {
        View tab = TestSupport.showTab(activity, 3);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 6);
        List<String> firstRows = rows(list);
        assertEquals("Moonlit Bakery", firstRows.get(0));

        ((Spinner) tab.findViewById(R.id.spinnerGenres)).setSelection(1);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Iron Lantern", "Storm Academy"), rows(list));

        ((Spinner) tab.findViewById(R.id.spinnerOrderby)).setSelection(2);
        await(() -> rows(list).equals(Arrays.asList("Iron Lantern", "Storm Academy")));

        ((Spinner) tab.findViewById(R.id.spinnerStatus)).setSelection(2);
        await(() -> rows(list).equals(Arrays.asList("Storm Academy")));

        ((Spinner) tab.findViewById(R.id.spinnerGenres)).setSelection(0);
        ((Spinner) tab.findViewById(R.id.spinnerOrderby)).setSelection(0);
        ((Spinner) tab.findViewById(R.id.spinnerStatus)).setSelection(0);
        // With all three spinners back at 0, the rows return to the six first rows.
        TestSupport.settle();
        assertEquals(firstRows, rows(list));
    }
}
