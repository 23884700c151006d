/*
 * Shows the photo left in CameraPermissionActivity.capturedBitmap and lets the user answer with
 * one of two buttons. Each button opens CommonSimulateResultActivity with a fixed code, 2 or 3,
 * and closes this screen.
 */
package com.prirara.mouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import flyme.support.v7.app.ActionBar;

public class CameraShowActivity extends BaseActivity {

    /**
     * The bitmap extra is added even when null and onCreate never reads it, so callers must set
     * capturedBitmap before starting this activity.
     */
    public static Intent createIntent(Context context, @Nullable Bitmap bitmap) {
        return new Intent(context, CameraShowActivity.class)
                .putExtra("bitmap", bitmap);
    }

    private ImageView imageView;
    private View hadButton;
    private View hasNotButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_show);
        ActionBar actionBar = j();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.a(R.string.record_video_audio_done);
        }

        View root = findViewById(R.id.root);
        assert root != null;
        imageView = root.findViewById(R.id.image);
        hadButton = root.findViewById(R.id.btn_had);
        hasNotButton = root.findViewById(R.id.btn_has_not);
        hadButton.setOnClickListener(this::onHadClicked);
        hasNotButton.setOnClickListener(this::onHasNotClicked);

        // Read from the static field; if it is null, the image view simply shows nothing.
        Bitmap bitmap = CameraPermissionActivity.capturedBitmap;
        imageView.setImageBitmap(bitmap);

    }

    private void onHadClicked(View v) {
        startActivity(CommonSimulateResultActivity.createIntentForCode(getApplication(), 2));
        finish();
    }

    private void onHasNotClicked(View v) {
        startActivity(CommonSimulateResultActivity.createIntentForCode(getApplication(), 3));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

}
