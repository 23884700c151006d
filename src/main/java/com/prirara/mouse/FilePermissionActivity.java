/*
 * Writes a bundled demo file to the shared Download folder, reads it back and deletes it, then
 * reports the three outcomes to FileShowActivity. The file work runs on the IO scheduler and
 * leaves its results in instance fields. The main-thread step that follows reads them and starts
 * the next screen; the map-then-observeOn order sets the fields before onFileReady runs.
 */
package com.prirara.mouse;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prirara.mouse.util.FileUtils;
import com.prirara.mouse.util.WorkerScheduler;

import java.io.File;
import java.io.InputStream;

import rx.Observable;

public class FilePermissionActivity extends BaseGrantPermissionActivity {
    /**
     * Both paths are fixed when the class loads, built from the external storage root that
     * FileUtils returns.
     */
    private static final String downloadDir = FileUtils.getExternalStoragePath() + "/Download";
    public static final String privacyFilePath = downloadDir + File.separator + "privacy.demo";

    /**
     * Written on the IO thread by operateFile and read on the main thread by openFileShow; all
     * three start false.
     */
    private boolean copySuccess;
    private boolean fileEmpty;
    private boolean deleteSuccess;

    @NonNull
    @Override
    protected PermissionInfo getPermissionInfo() {
        return new PermissionInfo(getString(R.string.operate_file_bar_title),
                getString(R.string.operate_file_desc),
                getString(R.string.operate_file_desc_no_permission),
                getString(R.string.operate_file_desc_has_permission),
                getString(R.string.operate_file_desc_has_permission),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                getString(R.string.request_operate_file_permission));
    }

    @Override
    protected void onPermissionsGranted() {
        Log.e("FilePermissionActivity", "doAfterPermissionsGranted,operate file");
        Observable.just(0).map(this::prepareFileInBackground)
                .subscribeOn(WorkerScheduler.IoSchedulerHolder.ioScheduler)
                .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                .subscribe(this::onFileReady);
    }

    /**
     * Always returns null. The outcomes are kept in the copySuccess, fileEmpty and deleteSuccess
     * fields, which openFileShow reads.
     */
    private Object prepareFileInBackground(@SuppressWarnings("unused") Integer n) {
        operateFile();
        return null;
    }

    private void onFileReady(Object prepareResult) {
        openFileShow();
    }

    private void openFileShow() {
        // fileEmpty is passed in the accessFileSuccess position of createIntent.
        startActivity(FileShowActivity.createIntent(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE, copySuccess, fileEmpty, deleteSuccess));
        finish();
    }

    private void operateFile() {
        // Any exception skips the remaining steps, so those flags keep their earlier values; for
        // example, if the asset cannot be opened, all three stay false.
        try {
            InputStream stream = getAssets().open("privacy.demo");
            copySuccess = FileUtils.writeFile(privacyFilePath, stream);

            File privacyFile = new File(privacyFilePath);
            String privacy = FileUtils.readFileToString(privacyFile);
            fileEmpty = TextUtils.isEmpty(privacy);

            deleteSuccess = FileUtils.deleteFile(privacyFile);

            Log.e("FilePermissionActivity", "复制文件：" + copySuccess + ",文件内容 =" + privacy + ",删除文件：" + deleteSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
