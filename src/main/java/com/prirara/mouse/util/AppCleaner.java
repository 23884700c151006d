/*
 * Clears every notification the app has posted by asking the system NotificationManager to cancel
 * all of them; if the service lookup yields null, the call does nothing.
 */
package com.prirara.mouse.util;

import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

public class AppCleaner {

    private static final AtomicLong idCounter = new AtomicLong();

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
