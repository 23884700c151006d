/*
 * Uses the camera permission screen as a trigger for taking a photo. When onPermissionsGranted
 * runs, setupCamera registers a listener on the camera view and d() is called. A runnable then
 * polls c() every 500 ms until it returns true, and then calls g(). The listener's image callback
 * scales the bitmap to the screen size, stores it in the static capturedBitmap and, if this
 * activity is still alive, opens CameraShowActivity and finishes.
 */
package com.prirara.mouse;

import android.Manifest;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirara.mouse.util.BitmapUtils;
import com.prirara.mouse.util.ScreenUtils;
import com.wonderkiln.camerakit.MouseCameraView;
import com.wonderkiln.camerakit.e;
import com.wonderkiln.camerakit.f;
import com.wonderkiln.camerakit.h;
import com.wonderkiln.camerakit.i;
import com.wonderkiln.camerakit.j;

import java.lang.ref.WeakReference;

public class CameraPermissionActivity extends BaseGrantPermissionActivity {

    /**
     * Hands the photo to CameraShowActivity, which reads this field instead of an intent extra;
     * nothing in this class clears it.
     */
    public static Bitmap capturedBitmap;
    private MouseCameraView cameraView;
    // Polls until the camera is opened, then takes the picture
    private Runnable pollCameraRunnable = new Runnable() {
        @Override
        public void run() {
            boolean opened = cameraView.c();
            Log.d("CameraPermissionActivity", "camera opened = " + opened);
            if (opened) {
                cameraView.g();
            } else {
                // Reschedules itself with the same 500 ms delay; removeCallbacks in onDestroy is
                // what ends this loop if c() never returns true.
                cameraView.postDelayed(this, 500);
            }
        }
    };

    @NonNull
    @Override
    protected PermissionInfo getPermissionInfo() {
        // The same string fills both the has-permission and the granted descriptions, so updateUi
        // shows identical text before and after continue is tapped.
        return new PermissionInfo(getString(R.string.record_video_audio),
                getString(R.string.record_video_audio_desc),
                getString(R.string.record_video_audio_desc_no_permission),
                getString(R.string.record_video_audio_desc_has_permission),
                getString(R.string.record_video_audio_desc_has_permission),
                new String[] { Manifest.permission.CAMERA },
                getString(R.string.request_record_video_audio_permission));
    }


    private void setupCamera() {
        cameraView = findViewById(R.id.camera);
        cameraView.setVisibility(View.VISIBLE);
        // The image callback uses this reference to skip navigation when the activity is already
        // finishing or destroyed.
        WeakReference<CameraPermissionActivity> activityRef = new WeakReference<>(this);
        cameraView.a(new h() {
            @Override
            public void a(f event) {
                Log.d("CameraPermissionActivity", "onEvent");
            }

            @Override
            public void a(e error) {
                Log.d("CameraPermissionActivity", "onError");
            }

            @Override
            public void a(i image) {
                Log.d("CameraPermissionActivity", "onImage");
                // The bitmap from i.d() is scaled before being stored, and the static field is set
                // even when the activity is gone.
                capturedBitmap = scaleToScreen(image.d());
                CameraPermissionActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    showCapturedImage();
                } else {
                    Log.i("CameraPermissionActivity", "onImage activity is destroyed!");
                }
            }

            @Override
            public void a(j video) {
                Log.d("CameraPermissionActivity", "onVideo");
            }
        });
    }


    /**
     * Uses the screen width and height as limits for BitmapUtils.scale and returns src unchanged
     * when that call yields null.
     */
    private Bitmap scaleToScreen(Bitmap src) {
        int maxWidth = ScreenUtils.getScreenWidth(this);
        int maxHeight = ScreenUtils.getScreenHeight(this);
        Bitmap preferredBitmap = BitmapUtils.scale(src, maxWidth, maxHeight, false);
        return preferredBitmap == null ? src : preferredBitmap;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cameraView stays null until onPermissionsGranted has run, hence the check here and in
        // onDestroy.
        if (cameraView != null && cameraView.b()) {
            cameraView.e();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraView != null) {
            cameraView.removeCallbacks(pollCameraRunnable);
        }
    }

    @Override
    protected void onPermissionsGranted() {
        Log.d("CameraPermissionActivity", "doAfterPermissionsGranted,take photo");
        setupCamera();
        // setupCamera must run first because it assigns cameraView; the first poll happens 500 ms
        // after d() is called.
        cameraView.d();
        cameraView.postDelayed(pollCameraRunnable, 500);
    }

    private void showCapturedImage() {
        // Passes a null bitmap, because the picture travels through capturedBitmap instead.
        startActivity(CameraShowActivity.createIntent(getApplication(), null));
        finish();
    }

}
