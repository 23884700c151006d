package com.prirara.mouse.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;

/**
 * Reader to load photo and its EXIF information.
 */
public class PhotoReader {
    /**
     * Tags read only to be logged after the EXIF load; adding a tag here changes nothing but the
     * log line.
     */
    private static final String[] exifTags = {
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_SOFTWARE,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL
    };

    /**
     * Identity fields are fixed at construction; the mutable fields stay null until readExif fills
     * them.
     */
    public static final class PhotoInfo {

        public final long id;
        public final String path;
        public final long dateAdded;
        public final String displayName;

        public Bitmap bitmap;
        public ExifInterface exif;
        public String takeTime;
        public float[] latLong;
        public String phoneModel;

        public PhotoInfo(long id, String path, long dateAdded, String displayName) {
            this.id = id;
            this.path = path;
            this.dateAdded = dateAdded;
            this.displayName = displayName;
        }
    }

    /**
     * Find the newest photo under DCIM (screenshots excluded), logging every matching row.
     *
     * @param context The context.
     * @return The newest photo, or null if none was found
     */
    public static PhotoInfo findLatestPhoto(Context context) {
        PhotoInfo picInfo = null;
        // Rows come newest first, so the first row read is the newest DCIM photo; paths containing
        // a Screenshots folder are excluded.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DATE_ADDED,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.LATITUDE,
                        MediaStore.Images.ImageColumns.LONGITUDE
                },
                MediaStore.Images.Media.DATA + " LIKE ? AND " +
                        MediaStore.Images.Media.DATA + " NOT LIKE ?",
                new String[]{"%/DCIM/%", "%/Screenshots/%"},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.getCount() > 0) {
                // The loop visits every row only to log it, so the cost grows with the number of
                // matching images.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String path = cursor.getString(1);
                    long addedTime = cursor.getLong(2);
                    String displayName = cursor.getString(3);
                    String latitude = cursor.getString(4);
                    String longitude = cursor.getString(5);
                    Log.i("ZY_PhotoReader", "id=" + id + ", path=" + path
                            + ", time=" + addedTime + ", name=" + displayName
                            + ", lat=" + latitude + ", lon=" + longitude);
                    // Only the first row is kept, which is the newest given the DESC sort order.
                    if (picInfo == null) {
                        picInfo = new PhotoInfo(id, path, addedTime, displayName);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, including a missing permission, is logged and the method returns null
            // or whatever was found first.
            Log.w("ZY_PhotoReader", "" + ex.getMessage());
        }
        return picInfo;
    }

    /**
     * Load a photo with given Image ID provided by {@link MediaStore.Images.Media#_ID}
     *
     * @param context The context.
     * @param photo   The PhotoInfo which only needs {@link PhotoInfo#id}
     * @return The PhotoInfo carrying the photo information result
     */
    public static PhotoInfo readExif(Context context, PhotoInfo photo) {
        // Builds the content URI for this image from its MediaStore id; only photo.id is read
        // here.
        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + photo.id);
        // load bitmap
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            if (is != null) {
                photo.bitmap = BitmapFactory.decodeStream(is);
            } else {
                Log.w("ZY_PhotoReader", "InputStream is null for: " + uri);
            }
        } catch (Exception ex) {
            Log.w("ZY_PhotoReader", "" + ex.getMessage());
        }
        // load EXIF
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            if (is != null) {
                // The array is allocated before parsing, so it stays at 0,0 when the image has no
                // GPS tags or parsing throws.
                photo.latLong = new float[2];
                photo.exif = new ExifInterface(is);
                photo.exif.getLatLong(photo.latLong);
                // takeTime and phoneModel are null when the tag is absent.
                photo.takeTime = photo.exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                photo.phoneModel = photo.exif.getAttribute(ExifInterface.TAG_MODEL);
                Log.i("ZY_PhotoReader", "Create ExifInterface successfully."
                        + " takeTime='" + photo.takeTime + "'"
                        + ", latlon='" + photo.latLong[0] + "," + photo.latLong[1] + "'"
                        + ", phoneModel='" + photo.phoneModel);
                StringBuilder sb = new StringBuilder();
                for (String tag : exifTags) {
                    // Puts a separator before every entry except the first.
                    sb.append(sb.length() == 0 ? "" : ", ");
                    sb.append(tag).append("=").append(photo.exif.getAttribute(tag));
                }
                Log.i("ZY_PhotoReader", "ExifInterface: " + sb.toString());
            } else {
                Log.w("ZY_PhotoReader", "InputStream is null for: " + uri);
            }
        } catch (Exception ex) {
            Log.w("ZY_PhotoReader", "Create ExifInterface failed: " + ex.getMessage());
        }
        // The same instance is returned, filled in place; fields whose step failed stay null.
        return photo;
    }

    /**
     * Load the thumbnail of a photo with given Image ID provided by {@link MediaStore.Images.Media#_ID}
     *
     * @param context     The context.
     * @param photoID     The image ID
     * @param thumbWidth  The width the photo is scaled down towards
     * @param thumbHeight The height the photo is scaled down towards
     * @return The decoded thumbnail
     */
    public static Bitmap loadThumbnail(Context context, long photoID,
                                       int thumbWidth, int thumbHeight) {
        Bitmap bm = null;
        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + photoID);
        // load thumbnail
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            if (is != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads the photo's size first, then decodes it scaled down towards the
                // requested size.
                options.inJustDecodeBounds = true;
                try (InputStream bounds = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(bounds, null, options);
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = Math.min(options.outWidth / thumbWidth, options.outHeight / thumbHeight);
                // Returns null if the stream cannot be decoded or opening fails.
                bm = BitmapFactory.decodeStream(is, null, options);
            } else {
                Log.w("ZY_PhotoReader", "InputStream is null for: " + uri);
            }
        } catch (Exception ex) {
            Log.w("ZY_PhotoReader", "" + ex.getMessage());
        }
        return bm;
    }
}
