/*
 * Helpers shared by the Robolectric tests: starting the site, launching activities the way the
 * system would, and driving taps, dialogs, menus, pager tabs, drags and pulls, then reading list
 * rows back. Robolectric runs posted work only when the main looper is idled, so most helpers idle
 * it after acting. await() alternates idling with short real sleeps so replies arriving on
 * background threads still get delivered. The helpers rely on the layouts' ids: toolbar,
 * view_pager, recyclerView, swipeRefreshLayout and gotoepisodes.
 */
package com.elvario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvario.adapter.ViewPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import elvario.FavoriteStore;

import stubsite.SiteServer;

/**
 * Starts the stand-in site and lets the app's background loads finish on the main looper.
 */
public class TestSupport {

    public static void startSite() {
        try {
            // Checked failures from SiteServer.start are rethrown unchecked so test methods and
            // @Before hooks can call this without a throws clause.
            SiteServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void await(BooleanSupplier condition) {
        // Deadline is 15 seconds of wall-clock time. Each round runs 20 ms of looper time, tests
        // the condition, then sleeps 20 ms of real time. So await(() -> true) drains the looper
        // once and returns.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition failed, so a condition that turns true in the last
            // round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets about a second of real time pass while the main looper runs, so that loads started
     * late or twice have shown their rows.
     */
    public static void settle() {
        // Ten rounds of a 100 ms real sleep followed by one looper drain, about one second in all.
        for (int wait = 0; wait < 10; wait++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            await(() -> true);
        }
    }

    /**
     * Starts the app again until it counts the given number of starts.
     */
    public static void setLaunchCount(int starts) {
        // The loop ends only once init has raised the count to starts; if the count is already
        // there or higher, init is never called.
        while (FavoriteStore.getLaunchCount() < starts) {
            FavoriteStore.init(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Taps a view and lets the main thread run, as ButterKnife's debounced clicks take the next
     * click only after that.
     */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button of the dialog shown last and lets its listener run.
     */
    public static void press(int button) {
        // The latest dialog must be an androidx AlertDialog, or the cast fails.
        press((AlertDialog) ShadowDialog.getLatestDialog(), button);
    }

    public static void press(AlertDialog dialog, int button) {
        // Idling afterwards runs whatever the button's listener posted before the test checks its
        // effects.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the package look installed on this phone, with a launcher activity.
     */
    public static void install(String packageName) {
        // A MAIN/LAUNCHER activity named package + ".Main" gives the package a launch intent that
        // package-manager queries can find.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Starts the app as a phone does: the manifest's launcher activity, then the screen it opens.
     */
    public static Activity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest. Robolectric records the activity the
        // launcher starts instead of starting it, so the second start() builds that recorded
        // intent. If the launcher started nothing, the null intent fails inside start().
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must be explicit. setup()
            // takes the activity through create, start, resume and visible.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> activity, String url) {
        // The address is passed as the "url" extra, the only extra set.
        return Robolectric.buildActivity(activity, new Intent().putExtra("url", url)).setup().get();
    }

    /**
     * Opens a title screen and waits until its title has loaded.
     */
    public static <T extends Activity> T openDetail(Class<T> activity, String url) {
        T detail = open(activity, url);
        // The episodes button becoming VISIBLE is taken as the sign the title loaded; await fails
        // after 15 seconds if it never does.
        await(() -> detail.findViewById(R.id.gotoepisodes).getVisibility() == View.VISIBLE);
        return detail;
    }

    public static MenuItem menuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Runs the toolbar menu action for id as if it were chosen, without opening the overflow menu.
     */
    public static void choose(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Taps a title screen's episodes button and opens the chapter list it starts.
     */
    public static EpisodeActivity openChapters(Activity detail) {
        tap(detail.findViewById(R.id.gotoepisodes));
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Fails here if the button started anything other than the chapter list, such as an
        // outside player.
        assertEquals(EpisodeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EpisodeActivity.class, next).setup().get();
    }

    /**
     * Shows tab index of a main screen and gives its fragment's view.
     */
    public static View showTab(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        // Idling runs the work the page change posted before the fragment's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPagerAdapter) pager.getAdapter()).fragments.get(index).getView();
    }

    /**
     * Submits a query on a main screen's Search tab (tab 1) and gives the rows found.
     */
    public static List<String> search(Activity activity, String query) {
        // The search box is looked up in the list's parent; submit=true runs the query listener at
        // once.
        RecyclerView list = showTab(activity, 1).findViewById(R.id.recyclerView);
        ((SearchView) ((View) list.getParent()).findViewById(R.id.search)).setQuery(query, true);
        // Waits for at least one row, so a search with no hits times out instead of returning an
        // empty list.
        await(() -> list.getAdapter().getItemCount() > 0);
        return rows(list);
    }

    /**
     * On a paged list tab: page 1 shows four titles, the first given; scrolling to the end adds
     * page 2, whose first title is given; a pull starts again at page 1.
     */
    public static void assertPagesAndRefreshes(Activity activity, int tab, String firstOfPageOne, String firstOfPageTwo) {
        View page = showTab(activity, tab);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Exact counts: four rows for page one and six once page two arrives, so page two's first
        // title sits at index 4.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(firstOfPageOne, rows(list).get(0));
        drag(list, 300, 0);
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(firstOfPageTwo, rows(list).get(4));
        pullToRefresh(page.findViewById(R.id.swipeRefreshLayout));
        // Dropping back to four rows shows the pull replaced the list rather than appending to it.
        await(() -> list.getAdapter().getItemCount() == 4);
    }

    /**
     * A finger drag on the view from one height to another, slow enough to end without a fling.
     */
    public static void drag(View view, float fromY, float toY) {
        // All events share one down time. Moves come 10 ms apart and the up comes 2 s after the
        // down, so the velocity at release is near zero and no fling follows.
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // From 300 to 0, for example, the moves land at 270, 240, ... 0 in ten equal steps.
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 2000, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * What a pull on the layout ends in: the layout shows its spinner and its refresh listener hears
     * the pull (Robolectric does not run the spinner animation, at whose end the listener is called).
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        // setRefreshing(true) shows the spinner without calling the listener, hence the direct
        // call below.
        layout.setRefreshing(true);
        try {
            // Reads the listener from SwipeRefreshLayout's private mListener field. A missing
            // field becomes an IllegalStateException; with no listener set, onRefresh is called on
            // null.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first text of each row the adapter holds, laid out or not.
     */
    public static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Measuring and laying out at 1080 x 20000 px binds a holder for every row of these short
        // lists, off-screen ones included; a row still without a holder reads "?".
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            texts.add(holder == null ? "?" : firstText(holder.itemView));
        }
        return texts;
    }

    /**
     * Depth-first in child order: a TextView gives its text even when empty, a group gives its
     * first child's non-null text, and any other view gives null.
     */
    static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
