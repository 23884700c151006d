/*
 * Two-argument counterpart of ActivityCallback. The RxJava Action2 holds its Activity through a
 * weak reference and forwards both values to onActivityCall only if the activity is still
 * reachable and neither finishing nor destroyed.
 */
package com.prirara.mouse.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

import rx.functions.Action2;

public abstract class ActivityCallback2<A extends Activity, T1, T2> implements Action2<T1, T2> {

    private final WeakReference<A> activityRef;

    public ActivityCallback2(A activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(T1 t1, T2 t2) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            onActivityCall((A) activity, t1, t2);
        }
    }

    protected abstract void onActivityCall(A activity, T1 t1, T2 t2);
}
