/*
 * Caches one private SharedPreferences instance in a static field; only the first init call opens
 * it, and later calls return immediately.
 */
package com.prirara.mouse.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHolder {

    private static SharedPreferences prefs = null;

    public static void init(Context context) {
        if (prefs != null) return;
        prefs = context.getSharedPreferences("com.meizu.smarthome", Context.MODE_PRIVATE);
    }

}
