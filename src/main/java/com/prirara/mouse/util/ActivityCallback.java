/*
 * Wraps an RxJava single-argument action so results reach an Activity only while it is alive. The
 * activity is held weakly, so a pending subscription does not by itself keep it from being
 * collected.
 */
package com.prirara.mouse.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public abstract class ActivityCallback<A extends Activity, T> implements Action1<T> {

    private final WeakReference<A> activityRef;

    public ActivityCallback(A activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(T t) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            onResult((A) activity, t);
        }
    }

    protected abstract void onResult(A activity, T t);
}
