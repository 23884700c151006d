/*
 * Copies a bundled text asset into app storage on a background thread, then offers it to other
 * apps through a chooser while queueing a follow-up question screen. Once the base class reports
 * granted permissions, onPermissionsGranted runs the copy on the IO scheduler. The resulting MIME
 * type comes back on the main thread, where openCopiedFile builds a view intent for the copied
 * file's content URI.
 */
package com.prirara.mouse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.prirara.mouse.util.ActivityCallback;
import com.prirara.mouse.util.WorkerScheduler;

import java.io.FileOutputStream;
import java.io.InputStream;

import rx.Observable;

public class DisguisePermissionActivity extends BaseGrantPermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("ZY_DisguisePermissionActivity", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.i("ZY_DisguisePermissionActivity", "onDestroy");
        super.onDestroy();
    }

    @NonNull
    @Override
    protected PermissionInfo getPermissionInfo() {
        return new PermissionInfo(getString(R.string.disguise),
                getString(R.string.disguise_desc),
                getString(R.string.disguise_desc_no_permission),
                getString(R.string.disguise_desc_has_permission),
                getString(R.string.disguise_desc_has_permission),
                null, "");
    }

    /**
     * The Application, not the activity, is captured for the background work. The result is
     * delivered through ActivityCallback, which is given this activity and passes it to onResult.
     */
    @Override
    protected void onPermissionsGranted() {
        Application application = getApplication();
        Observable.just(0)
                .map(integer -> copyAssetAndGetMimeType(application, integer))
                .subscribeOn(WorkerScheduler.IoSchedulerHolder.ioScheduler)
                .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                .subscribe(new ActivityCallback<DisguisePermissionActivity, String>(this) {
                    @Override
                    protected void onResult(DisguisePermissionActivity activity, String mimeType) {
                        activity.openCopiedFile(mimeType);
                    }
                });
    }

    /**
     * Returns the MIME type guessed from the copied file's extension, or null when opening,
     * reading or writing fails; the integer from the stream is ignored.
     */
    private static String copyAssetAndGetMimeType(Application application, @SuppressWarnings("unused") Integer n) {
        String outFilePathString = null;
        long cTime = SystemClock.elapsedRealtime();
        try {
            String outName = "privacy_demo.txt";
            outFilePathString = application.getFilesDir() + "/" + outName;
            try (InputStream inputStream = application.getAssets().open(outName);
                 FileOutputStream outputStream = new FileOutputStream(outFilePathString)) {
                byte[] buffer = new byte[1024];
                int outLen;
                // read returns -1 at end of stream, so the loop stops there; each chunk of up to
                // 1024 bytes is written with its actual length.
                while ((outLen = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, outLen);
                }
                outputStream.flush();
                // The type is guessed from the file name only, so for the txt extension it is
                // typically text/plain.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(outFilePathString);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                long cost = SystemClock.elapsedRealtime() - cTime;
                Log.i("ZY_DisguisePermissionActivity", "Copy file succeed. cost=" + cost + ", mimeType=" + mimeType);
                return mimeType;
            }
        } catch (Exception e) {
            Log.e("ZY_DisguisePermissionActivity", "Copy file error: " + e.getMessage());
            return null;
        }
    }

    private void openCopiedFile(String mimeType) {
        // A null or empty type, which is how a failed copy arrives, ends here without starting
        // anything.
        if (mimeType == null || mimeType.length() <= 0) {
            Log.e("ZY_DisguisePermissionActivity", "onCopyFileResult error");
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent.setDataAndType(Uri.parse("content://com.prirara.mouse/files/privacy_demo.txt"),
                mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The question screen is started before the chooser, so the chooser sits on top and the
        // question shows once the chooser or the chosen app is left. If the chooser start throws
        // after the first start succeeded, the question screen stays open and this activity is not
        // finished.
        Intent intent = Intent.createChooser(shareIntent, "选择打开方式", null);
        try {
            startActivity(new Intent(getApplication(), DisguiseAskAppActivity.class));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.w("ZY_DisguisePermissionActivity", "Open file error: " + e.getMessage());
        }
    }
}
