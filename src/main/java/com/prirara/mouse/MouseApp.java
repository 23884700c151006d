/*
 * An Application subclass that stores itself in a static field as soon as its base context is
 * attached, which happens before onCreate. In onCreate it initializes PrefsHolder and logs how
 * long that startup took.
 */
package com.prirara.mouse;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.prirara.mouse.util.PrefsHolder;

public class MouseApp extends Application {

    private static MouseApp instance;

    @Override
    public void onCreate() {
        Log.i("ZY_MouseApp", "onCreate begin");
        // The elapsed-realtime delta covers the superclass onCreate plus PrefsHolder.init. For
        // example, readings of 1000 and 1012 log cost=12 (milliseconds).
        long timestamp = SystemClock.elapsedRealtime();
        super.onCreate();
        PrefsHolder.init(this);
        timestamp = SystemClock.elapsedRealtime() - timestamp;
        Log.i("ZY_MouseApp", "onCreate end. cost="+timestamp);
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.i("ZY_MouseApp", "attachBaseContext");
        super.attachBaseContext(base);
        instance = this;
    }
}
