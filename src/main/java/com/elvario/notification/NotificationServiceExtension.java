/*
 * Intercepts each remote push before it is shown: it makes a mutable copy of the received
 * notification and attaches a NotificationColorizer built from the callback's context. It then
 * passes the copy to complete, so the notification that is displayed is the tinted copy rather
 * than the original.
 */
package com.elvario.notification;

import android.content.Context;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSMutableNotification request = notificationReceivedEvent.getNotification().mutableCopy(); // mutable copy of notification

        request.setExtender(new NotificationColorizer(context));
        // Completing with the modified copy is what makes the extender take effect.
        notificationReceivedEvent.complete(request);
    }

}
