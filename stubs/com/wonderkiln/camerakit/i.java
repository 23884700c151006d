// Stand-in for the camera view library's image event: d() gives the picture.
package com.wonderkiln.camerakit;

import android.graphics.Bitmap;

public class i {
    private final Bitmap bitmap;

    i(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap d() {
        return bitmap;
    }
}
