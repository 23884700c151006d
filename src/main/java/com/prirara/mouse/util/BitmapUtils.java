/*
 * Shrinks a Bitmap toward a requested size. It re-encodes the image as JPEG in memory and reads
 * only the encoded bounds. It then picks a power-of-two inSampleSize through calculateInSampleSize
 * and nearestPowerOfTwo, and decodes the same bytes again with that factor.
 */
package com.prirara.mouse.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap scale(Bitmap bmp, int maxWidth, int maxHeight, boolean isNeedRecycle) {
        // Null or zero-sized input returns null before any encoding.
        if (isEmpty(bmp)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap;
        try (ByteArrayOutputStream buf = new ByteArrayOutputStream()) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, buf);
            byte[] bytes = buf.toByteArray();
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            // The pixels already live in bytes, so the source can be recycled before the final
            // decode; callers must not touch it afterwards.
            if (isNeedRecycle && !bmp.isRecycled()) {
                bmp.recycle();
            }
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Example: 4000x3000 against a 1000x1000 request exceeds 1,000,000 pixels, both ratios are
     * max(4, 3) = 4, and the sample size is 4. Both limits must be non-zero because the ratios
     * divide by them.
     */
    private static void calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int reqPixelsCount = reqWidth * reqHeight;
        final int maxPixels = 1080 * 1920;
        if (reqPixelsCount > maxPixels
                || options.outWidth * options.outHeight > reqPixelsCount) {
            final int widthRatio = Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight);
            final int heightRatio = Math.max(options.outWidth / reqHeight, options.outHeight / reqWidth);
            int inSampleSize = Math.max(widthRatio, heightRatio);
            if (inSampleSize == 1 && Math.max(options.outWidth, options.outHeight) < Math.max(reqWidth, reqHeight)) {
                inSampleSize = 1;
            } else {
                inSampleSize = nearestPowerOfTwo(inSampleSize);
                inSampleSize = Math.max(inSampleSize, 1);
            }
            options.inSampleSize = inSampleSize;
        } else {
            options.inSampleSize = 1;
        }
    }

    /**
     * Picks the closer of the two surrounding powers of two, with ties going up: 5 gives 4, and 6
     * gives 8.
     */
    private static int nearestPowerOfTwo(int n) {
        if (n <= 1) {
            return 1;
        } else {
            int p = Integer.highestOneBit(n);

            return (Math.abs((p << 1) - n) > Math.abs(n - p)) ? p : p << 1;
        }
    }

    private static boolean isEmpty(Bitmap bmp) {
        return bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0;
    }
}
