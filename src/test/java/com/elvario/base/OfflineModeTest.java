/*
 * Checks DEMO status. Even with five favourites only one source is offered. The search, Hot and
 * Filter tabs show the same three bundled titles whatever is asked and add nothing on scroll. A
 * title screen shows a demo title whose Play button, after a confirm dialog, opens a web search.
 */
package com.elvario.base;

import static com.elvario.TestSupport.await;
import static com.elvario.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.model.ConfigApp;
import com.elvario.model.SourceSwitchTest;
import com.elvario.readmng.activity.RMDetailActivity;
import com.elvario.readmng.activity.RMMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {
    @Test
    public void demoModeShowsBundledPagesOneSourceAndPlayAsksBeforeTheWebSearch() {
        TestSupport.startSite();
        MyApp.getConfig(null).config_app.app_status = ConfigApp.AppStatus.DEMO;
        SourceSwitchTest.addFavourites(5);
        RMMainActivity main = Robolectric.buildActivity(RMMainActivity.class).setup().get();
        assertEquals(1, ((Spinner) main.findViewById(R.id.spinner)).getCount());
        List<String> demo = Arrays.asList("Demo Story One", "Demo Story Two", "Demo Story Three");

        // Any query gives the three demo titles.
        assertEquals(demo, TestSupport.search(main, "lantern"));
        for (int tab = 2; tab <= 3; tab++) {
            RecyclerView list = TestSupport.showTab(main, tab).findViewById(R.id.recyclerView);
            await(() -> list.getAdapter().getItemCount() > 0);
            // Scroll to the end, then wait a second: the rows stay the same three, so no second
            // page is added.
            TestSupport.drag(list, 300, 0);
            TestSupport.settle();
            assertEquals(demo, rows(list));
        }

        RMDetailActivity detail = TestSupport.openDetail(RMDetailActivity.class, "http://localhost:8765/readmng/title/iron-lantern");
        // The screen shows the demo title, not the one the address names.
        assertEquals("Demo Story", ((TextView) detail.findViewById(R.id.tvItem)).getText().toString());
        Button play = detail.findViewById(R.id.gotoepisodes);
        assertEquals("Play", play.getText().toString());
        TestSupport.tap(play);
        // Play first opens a confirm dialog; its positive button leads to the web search.
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.youtube.com/results?search_query=read+buttobi+manga", web.getDataString());
    }
}
