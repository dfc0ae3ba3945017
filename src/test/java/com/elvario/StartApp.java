/*
 * Runs as a JUnit test so the whole app can be driven on the JVM. The class-level NATIVE graphics
 * mode is what lets the decor view be drawn into a real bitmap. Output goes to standard out and to
 * a PNG under target.
 */
package com.elvario;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvario.adapter.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stand-in site, launches the launcher activity as a
 * phone would, follows it to the main screen it opens, lets its loads finish and prints what the
 * screen shows. -Dtab=N shows tab N first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.startSite();
        Activity activity = TestSupport.startApp();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Integer.parseInt throws on a non-numeric tab property, and ViewPager clamps an index
        // past the last tab to the last one.
        pager.setCurrentItem(Integer.parseInt(System.getProperty("tab", "0")));
        // Drain the looper, give background threads a real second for the site's replies, then
        // drain again so their posted results reach the views.
        TestSupport.await(() -> true);
        Thread.sleep(1000);
        TestSupport.await(() -> true);
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        Spinner spinner = activity.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println("Source: " + spinner.getItemAtPosition(i) + (i == spinner.getSelectedItemPosition() ? " (chosen)" : ""));
        }
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (i == pager.getCurrentItem() ? " (shown)" : ""));
        }
        View screen = activity.getWindow().getDecorView();
        // Width and height come from the decor view after setup() laid it out; ARGB_8888 keeps
        // full colour for the lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The adapter's fragments list is indexed like the pager, so the current item's fragment
        // view holds the list on screen; rows() lays it out full size so off-screen rows are
        // printed too.
        View page = ((ViewPagerAdapter) pager.getAdapter()).fragments.get(pager.getCurrentItem()).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        System.out.println("Rows: " + TestSupport.rows(list));
        System.out.println("Screen: target/screen.png");
    }
}
