/*
 * Implements a NotificationCompat extender that sets the builder's color from the colorPrimary
 * resource and hands back the same builder object. The Context given at construction is used only
 * to look up that resource.
 */
package com.elvario.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.elvario.R;

// Tints incoming notifications with the app's primary color.
public final class NotificationColorizer implements NotificationCompat.Extender {
    public final Context context;

    public NotificationColorizer(Context context) {
        this.context = context;
    }

    @Override
    public final NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        return builder;
    }
}
