/*
 * Tests the photo check and the file check, plus two photo helpers. setUp runs before each test
 * and prepares a fixed state. It resets the API client, removes the network, and registers a
 * provider under the media authority that serves the rows in photos. It also grants the storage
 * and media location permissions. addPhoto writes a JPEG, optionally tags it with EXIF data, adds
 * its row, and registers its bytes under the image's content URI. runPhotoCheck then drives the
 * permission screen through request code 21 to the photo screen with its image loaded.
 */
package com.prirara.mouse;

import static com.prirara.mouse.TestSupport.app;
import static com.prirara.mouse.TestSupport.click;
import static com.prirara.mouse.TestSupport.setNetwork;
import static com.prirara.mouse.TestSupport.start;
import static com.prirara.mouse.TestSupport.text;
import static com.prirara.mouse.TestSupport.waitForStarted;
import static com.prirara.mouse.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.prirara.mouse.util.CoordinateConverter;
import com.prirara.mouse.util.PhotoReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The photo check (newest DCIM photo and its EXIF) and the file check (write, read, delete). */
@RunWith(RobolectricTestRunner.class)
public class PhotoFileCheckTest {

    /** The device's media store: the photos it lists, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The list is static so the provider instance Robolectric creates and the tests share the
         * same rows. setUp clears it because it outlives each test.
         */
        static final List<Object[]> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row in photos must give exactly these six values in this order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_added",
                    "_display_name", "latitude", "longitude"});
            // The selection and sort order are ignored, so every row comes back in insertion
            // order.
            photos.forEach(cursor::addRow);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApiClient();
        // The geocoding service can't be reached here: with no network the client asks only its cache.
        setNetwork(null);
        MediaStoreProvider.photos.clear();
        // The provider is registered under the media authority, so media store queries made by the
        // screens reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    private static void addPhoto(long id, boolean withExif) throws Exception {
        addPhoto(id, withExif, 64, 48);
    }

    private static void addPhoto(long id, boolean withExif, int width, int height) throws Exception {
        File jpeg = File.createTempFile("photo", ".jpg");
        // Writes an all-black JPEG of the given size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        if (withExif) {
            ExifInterface exif = new ExifInterface(jpeg.getPath());
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:01 10:20:30");
            exif.setAttribute(ExifInterface.TAG_MODEL, "pixel 8");
            // Each value is degrees, minutes, seconds as rationals. 39°54' gives 39.9 and 116°24'
            // gives 116.4, which the photo screen shows later.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "39/1,54/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "116/1,24/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            // saveAttributes rewrites the file, so the bytes read next include the tags.
            exif.saveAttributes();
        }
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        // The row's latitude and longitude are null, so the file's EXIF is the only place the
        // coordinates come from.
        MediaStoreProvider.photos.add(new Object[]{id, "/sdcard/DCIM/Camera/p" + id + ".jpg", 1000L, "p.jpg", null, null});
        // The supplier builds a new stream on every open, so each read of the image starts from
        // its first byte.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), () -> new ByteArrayInputStream(bytes));
    }

    /** Runs the photo check from its continue button to the photo screen. */
    private static PhotoShowActivity runPhotoCheck() {
        PhotoPermissionActivity activity = start(PhotoPermissionActivity.class);
        click(activity, R.id.btn_continue);
        // The media location request comes after continue without a fixed delay, so the test polls
        // for it.
        waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(21, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(21, new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // waitForStarted gives back the recorded intent, and starting the photo screen with it
        // passes along whatever extras the check set.
        PhotoShowActivity shown = start(PhotoShowActivity.class, waitForStarted(PhotoShowActivity.class));
        ImageView image = shown.findViewById(R.id.image);
        waitUntil(() -> image.getDrawable() != null);
        return shown;
    }

    @Test
    public void photoShowsItsExifWithoutTheUnreachableAddress() throws Exception {
        addPhoto(7, true);
        PhotoShowActivity shown = runPhotoCheck();
        // info1 disappearing marks the address lookup giving up, since there is no network and the
        // cache is empty.
        waitUntil(() -> shown.findViewById(R.id.info1).getVisibility() == View.GONE);
        assertEquals("2024/05/01 10:20:30", text(shown, R.id.info));
        // Longitude comes first, then latitude, joined by a full-width comma.
        assertEquals("116.4，39.9", text(shown, R.id.info2));
        // The model from EXIF is shown with its first letter capitalised.
        assertEquals("Pixel 8", text(shown, R.id.info3));
        assertEquals(View.GONE, shown.findViewById(R.id.exif_error).getVisibility());
        click(shown, R.id.btn_continue);
        // From the photo screen, continue leads to question index 2.
        assertEquals(2, shadowOf(app()).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void photoWithoutExifShowsTheErrorAndLeadsToResultZero() throws Exception {
        addPhoto(8, false);
        PhotoShowActivity shown = runPhotoCheck();
        // A photo with no EXIF shows the error view, and continue then goes straight to the ok
        // result.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.exif_error).getVisibility());
        click(shown, R.id.btn_continue);
        assertEquals(R.string.simulate_read_photo_result_ok, shadowOf(app()).getNextStartedActivity().getIntExtra("desc1", 0));
    }

    @Test
    public void noPhotoAsksTheUserToTakeOne() {
        click(start(PhotoPermissionActivity.class), R.id.btn_continue);
        // With the photos list empty, continue shows a dialog instead of the photo screen.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相册中没有照片，请先拍一张", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void fileIsWrittenReadBackAndDeleted() {
        FilePermissionActivity activity = start(FilePermissionActivity.class);
        click(activity, R.id.btn_continue);
        Intent show = waitForStarted(FileShowActivity.class);
        // Both extras report success, and the file no longer exists once the check has run.
        assertTrue(show.getBooleanExtra("copyFileSuccess", false));
        assertTrue(show.getBooleanExtra("deleteFileSuccess", false));
        assertFalse(new File(FilePermissionActivity.privacyFilePath).exists());

        FileShowActivity shown = start(FileShowActivity.class, show);
        click(shown, R.id.btn_continue);
        assertEquals(3, shadowOf(app()).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void fileWarningExplainsTheWarning() {
        // Question 3 is the file question. Answering has not opens a result screen whose second
        // line is the file warning text.
        click(start(CommonAskActivity.class, CommonAskActivity.createIntent(app(), 3)), R.id.btn_has_not);
        CommonSimulateResultActivity result = start(CommonSimulateResultActivity.class,
                shadowOf(app()).getNextStartedActivity());
        assertEquals(app().getString(R.string.simulate_operate_file_result_warning2), text(result, R.id.desc2));
    }

    @Test
    public void photoCoordinatesKeepLatitudeAndLongitudeApart() {
        // Inside the converted region the output stays within 0.01 degrees of the input. Swapping
        // latitude and longitude would fail both checks.
        CoordinateConverter.LatLng beijing = CoordinateConverter.transform(39.9, 116.4);
        assertEquals(39.9, beijing.getLatitude(), 0.01);
        assertEquals(116.4, beijing.getLongitude(), 0.01);
        // For a point outside that region the input comes back exactly, hence a delta of 0.
        CoordinateConverter.LatLng paris = CoordinateConverter.transform(48.85, 2.35);
        assertEquals(48.85, paris.getLatitude(), 0);
        assertEquals(2.35, paris.getLongitude(), 0);
    }

    @Test
    public void photoThumbnailIsDecodedNearTheRequestedSize() throws Exception {
        addPhoto(9, false, 640, 480);
        // A 640 by 480 photo asked for at 160 by 120 decodes to a width of exactly 160, a quarter
        // of the original.
        assertEquals(160, PhotoReader.loadThumbnail(app(), 9, 160, 120).getWidth());
    }
}
