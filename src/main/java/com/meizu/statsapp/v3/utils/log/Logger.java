/*
 * Thin wrappers over Android's Log: log writes at info level and error at error level.
 */
package com.meizu.statsapp.v3.utils.log;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
