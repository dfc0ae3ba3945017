/*
 * Pushes one hand-built payload into the app's notification extension the way OneSignal's receive
 * path would, then checks that the notification it posts carries colorPrimary as its colour. The
 * setup call has to run first: it fills OneSignal.remoteNotificationReceivedHandler, the
 * instanceof check proves that it picked NotificationServiceExtension, and only then are the
 * controller and received event built and handed to it. The result is read from Robolectric's
 * shadow NotificationManager, not from any return value.
 */
package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.elvario.R;
import com.elvario.TestSupport;
import com.elvario.notification.NotificationServiceExtension;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does OneSignal's host part (its server and account cannot be had here): finds the extension the
 * manifest names and delivers a notification to it through OneSignal's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExtensionTest {
    @Test
    public void deliveredNotificationIsBuiltWithThePrimaryColour() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OSNotificationController.setupNotificationServiceExtension(context);
        assertTrue(OneSignal.remoteNotificationReceivedHandler instanceof NotificationServiceExtension);

        JSONObject payload = new JSONObject("{\"alert\":\"Chapter 7 is out\",\"title\":\"Iron Lantern\",\"custom\":\"{\\\"i\\\":\\\"n-1\\\"}\"}");
        OSNotification notification = new OSNotification(payload);
        OSNotificationController controller = new OSNotificationController(context, notification, payload, false, false,
                System.currentTimeMillis() / 1000);
        OneSignal.remoteNotificationReceivedHandler.remoteNotificationReceived(context,
                new OSNotificationReceivedEvent(controller, notification));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting can finish after remoteNotificationReceived returns, so the test polls until
        // exactly one notification sits on the shadow manager before reading it.
        TestSupport.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getResources().getColor(R.color.colorPrimary), posted.color);
    }
}
