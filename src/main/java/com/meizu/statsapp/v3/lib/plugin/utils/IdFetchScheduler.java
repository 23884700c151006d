/*
 * Reads ANDROID_ID on a new background thread for each fetch call, then reports through the
 * callback either four ids derived from it or a not-ready result.
 */
package com.meizu.statsapp.v3.lib.plugin.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Makes the app's own ids off the main thread: each a digest of the device's ANDROID_ID under the
 * id's name.
 */
public class IdFetchScheduler {

    public interface IdFetchCallback {
        /**
         * Called on the fetching thread, not the main thread. When isReady is false, all four ids
         * are null.
         */
        void onIdsFetched(boolean isReady, String udid, String oaid, String vaid, String aaid);
    }

    private final IdFetchCallback callback;

    public IdFetchScheduler(IdFetchCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context) {
        // Only the application context is captured by the thread, so a passed-in activity is not
        // held while it runs.
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                callback.onIdsFetched(false, null, null, null, null);
            } else {
                // Each id can still be null when HashUtils cannot get SHA-256, even though isReady
                // is true.
                callback.onIdsFetched(true, id("udid", androidId), id("oaid", androidId),
                        id("vaid", androidId), id("aaid", androidId));
            }
        }, "IdFetchScheduler").start();
    }

    private static String id(String name, String androidId) {
        // The name prefix makes the four ids differ for one device: "udid:abc" and "oaid:abc" give
        // different digests.
        return HashUtils.hash((name + ":" + androidId).getBytes(StandardCharsets.UTF_8));
    }
}
