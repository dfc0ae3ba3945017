/*
 * Checks when other sources are offered and what choosing one does. With
 * AppConstants.MIN_FAVORITES favourites only one source is available, and with one more all four
 * are. Picking a source from the spinner stores its index through PrefsHelper, finishes the
 * current main screen and starts the chosen source's main screen.
 */
package com.elvario.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.elvario.R;
import com.elvario.manganelo.activity.MNMainActivity;
import com.elvario.readmng.activity.RMMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elvario.AppConstants;
import elvario.FavoriteStore;
import elvario.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SourceSwitchTest {
    /**
     * Adds count favourites with distinct readmng addresses. Numbering starts at 0 on each call,
     * so a second call repeats the addresses of the first.
     */
    public static void addFavourites(int count) {
        for (int i = 0; i < count; i++) {
            AnimeData anime = new AnimeData();
            anime.url = "http://localhost:8765/readmng/title/" + i;
            FavoriteStore.add(anime);
        }
    }

    @Test
    public void otherSourcesAreOfferedOnlyPastMinFavorites() {
        addFavourites(AppConstants.MIN_FAVORITES);
        assertEquals(1, Source.getAvailableSources(RuntimeEnvironment.getApplication()).size());
        addFavourites(1);
        // The string fixes both membership and order, and the spinner indices follow this order.
        assertEquals("[M_READM, M_NELO, M_KATANA, A_THEWATCH]",
                Source.getAvailableSources(RuntimeEnvironment.getApplication()).toString());
    }

    @Test
    public void choosingASourceStoresItAndOpensItsMainScreen() {
        addFavourites(AppConstants.MIN_FAVORITES + 1);
        RMMainActivity main = Robolectric.buildActivity(RMMainActivity.class).setup().get();
        Spinner spinner = main.findViewById(R.id.spinner);
        assertEquals(4, spinner.getCount());

        // Index 1 is M_NELO in that order.
        spinner.setSelection(1, false);
        // Idling the looper lets the queued selection callback run before the checks.
        shadowOf(main.getMainLooper()).idle();

        assertEquals(1, PrefsHelper.getInt(main, PrefsHelper.KEY_SELECTED_SOURCE));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MNMainActivity.class.getName(), next.getComponent().getClassName());
        MNMainActivity manganelo = Robolectric.buildActivity(MNMainActivity.class, next).setup().get();
        // The new screen's spinner starts on its own source, and that screen stays open.
        assertEquals("M_NELO", ((Spinner) manganelo.findViewById(R.id.spinner)).getSelectedItem().toString());
        assertTrue(!manganelo.isFinishing());
    }
}
