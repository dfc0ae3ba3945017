/*
 * Checks the notices the main and title screens show from the config: promo banners and native
 * slots, promo and show-manga dialogs, and update and maintenance notices. Before each test all
 * three promo entries point at one icon, one address and one package, so any promo tap can be
 * checked by assertOpensPromo. The launch counts set by setLaunchCount decide which notices
 * appear. Making the promo package look installed turns the promos off.
 */
package com.elvario.base;

import static com.elvario.TestSupport.setLaunchCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.model.ConfigApp;
import com.elvario.model.config.ConfigData;
import com.elvario.readmng.activity.RMDetailActivity;
import com.elvario.readmng.activity.RMMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import elvario.AppConstants;
import elvario.PrefsHelper;
import stubsite.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenNoticesTest {
    static final String PROMO_URL = SiteServer.HOME + "/promo";
    /**
     * The object MyApp.getConfig returns; edits to it reach screens launched later in the same
     * test.
     */
    ConfigData config;

    @Before
    public void promote() {
        TestSupport.startSite();
        config = MyApp.getConfig(null);
        for (com.elvario.model.config.ConfigPromoads.Promo promo : new com.elvario.model.config.ConfigPromoads.Promo[]{
                config.config_promoads.promo_banner, config.config_promoads.promo_native, config.config_promoads.promo_dialog}) {
            promo.icon = SiteServer.HOME + "/img/promo.png";
            promo.url = PROMO_URL;
            promo.packagee = "com.example.promo";
        }
    }

    static RMMainActivity launch() {
        // Builds the main screen directly, skipping the launcher, so each call adds one more main
        // screen and its dialogs to the same test.
        return Robolectric.buildActivity(RMMainActivity.class).setup().get();
    }

    static void assertOpensPromo(android.app.Activity activity) {
        // Takes the next recorded started intent, so each call consumes one start.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(PROMO_URL, open.getDataString());
    }

    @Test
    public void failedBannersHideTheSlotAndShowThePromoPastFiveStartsUnlessInstalled() {
        // At five starts the failed banner hides its slot and the image gets no click listener.
        setLaunchCount(5);
        RMMainActivity main = launch();
        TestSupport.await(() -> main.findViewById(R.id.banner_container).getVisibility() == View.GONE);
        assertFalse(main.findViewById(R.id.imgBanner).hasOnClickListeners());

        setLaunchCount(6);
        // At six starts the slot is still hidden, but its image now opens the promo.
        RMMainActivity promoted = launch();
        TestSupport.await(() -> promoted.findViewById(R.id.banner_container).getVisibility() == View.GONE);
        promoted.findViewById(R.id.imgBanner).performClick();
        assertOpensPromo(promoted);
        RMDetailActivity detail = TestSupport.openDetail(RMDetailActivity.class, SiteServer.HOME + "/readmng/title/paper-crown");
        TestSupport.await(() -> detail.findViewById(R.id.banner_container).getVisibility() == View.GONE);
        // The title screen's native image opens the same promo address.
        detail.findViewById(R.id.imgNative).performClick();
        assertOpensPromo(detail);

        TestSupport.install("com.example.promo");
        RMMainActivity installed = launch();
        TestSupport.await(() -> installed.findViewById(R.id.banner_container).getVisibility() == View.GONE);
        // Once the promo package looks installed, the image is left without a listener again.
        assertFalse(installed.findViewById(R.id.imgBanner).hasOnClickListeners());
    }

    @Test
    public void promoAndShowMangaDialogsComePastMinLaunchCount() {
        setLaunchCount(AppConstants.MIN_LAUNCH_COUNT);
        launch();
        // At exactly MIN_LAUNCH_COUNT, no dialog is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        setLaunchCount(AppConstants.MIN_LAUNCH_COUNT + 1);
        RMMainActivity main = launch();
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Two dialogs: the promo first, then the show-manga question, which is the latest and so
        // the one press() hits.
        assertEquals(2, shown.size());
        TextView message = shown.get(1).findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.show_manga_message), message.getText().toString());
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // The positive answer stores SHOW_MANGA as true.
        assertTrue(PrefsHelper.getBoolean(main, "SHOW_MANGA"));
        // The promo picture is the first child of the dialog's custom panel; its drawable appears
        // only after the icon is fetched from the site.
        ImageView picture = (ImageView) ((ViewGroup) shown.get(0).findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        TestSupport.await(() -> picture.getDrawable() != null);
        TestSupport.press((AlertDialog) shown.get(0), DialogInterface.BUTTON_POSITIVE);
        assertOpensPromo(main);

        launch();
        // A further launch adds one dialog, making three; after the promo package is installed, a
        // launch adds none.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        TestSupport.install("com.example.promo");
        launch();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateNoticeOpensTheNewVersionAndMaintenanceNoticeHasNoWayOn() {
        // With UPDATE status, launch shows app_info_desc as the message, and the positive button
        // opens app_info_url.
        config.config_app.app_status = ConfigApp.AppStatus.UPDATE;
        config.config_app.app_info_title = "New version";
        config.config_app.app_info_desc = "Please update the app.";
        config.config_app.app_info_url = SiteServer.HOME + "/app";
        RMMainActivity main = launch();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update the app.", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SiteServer.HOME + "/app", shadowOf(main).getNextStartedActivity().getDataString());

        config.config_app.app_status = ConfigApp.AppStatus.MAINTENANCE;
        launch();
        AlertDialog maintenance = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(maintenance.isShowing());
        // The maintenance notice stays showing with its positive button hidden and cannot be
        // cancelled, so it never lets the screen be used.
        assertEquals(View.GONE, maintenance.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertFalse(shadowOf(maintenance).isCancelable());
    }
}
