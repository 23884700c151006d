// Stand-in for the camera view library's view (the library is not served and the camera is a
// device): start opens the stand-in camera after a moment, capture hands the listener a picture
// that this view draws itself.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MouseCameraView extends View {

    private static final int OPEN_DELAY_MS = 200;

    private h listener;
    private boolean started;
    private boolean opened;
    private final Runnable openCamera = () -> {
        opened = started;
        if (listener != null) {
            listener.a(new f());
        }
    };

    public MouseCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener. */
    public void a(h listener) {
        this.listener = listener;
    }

    /** Started. */
    public boolean b() {
        return started;
    }

    /** Opened. */
    public boolean c() {
        return opened;
    }

    /** Starts the camera. */
    public void d() {
        started = true;
        postDelayed(openCamera, OPEN_DELAY_MS);
    }

    /** Stops the camera. */
    public void e() {
        removeCallbacks(openCamera);
        started = false;
        opened = false;
    }

    /** Takes a picture: the stand-in frame is a solid picture of the view's size. */
    public void g() {
        Bitmap picture = Bitmap.createBitmap(Math.max(getWidth(), 640), Math.max(getHeight(), 480),
                Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        post(() -> {
            if (listener != null) {
                listener.a(new i(picture));
            }
        });
    }
}
