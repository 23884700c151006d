/*
 * After the base class reports the storage read permission as granted, this activity looks up the
 * newest photo on the I/O scheduler. If none exists, it prompts the user to take one, offering the
 * camera app when it can find one. If a photo exists, the info is kept in pendingInfo. On Android
 * Q and later it asks for ACCESS_MEDIA_LOCATION under request code 21; on a grant it reads the
 * EXIF data in the background. It then opens PhotoShowActivity and finishes, with or without EXIF.
 */
package com.prirara.mouse;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirara.mouse.dialog.DialogUtils;
import com.prirara.mouse.util.ActivityCallback;
import com.prirara.mouse.util.PhotoReader;
import com.prirara.mouse.util.PhotoReader.PhotoInfo;
import com.prirara.mouse.util.WorkerScheduler;

import java.util.List;

import rx.Observable;

public class PhotoPermissionActivity extends BaseGrantPermissionActivity {

    /**
     * Always true, so only the SDK level decides whether the media-location request is made.
     */
    private static final Boolean mediaLocationRequired = true;

    /**
     * At most one dialog is tracked. It is dismissed before a new one is shown and again on
     * destroy, and cleared once the user answers it.
     */
    private Dialog dialog;
    /**
     * Carries the looked-up photo across the asynchronous permission request, so
     * onRequestPermissionsResult can still use it.
     */
    private PhotoInfo pendingInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    @NonNull
    @Override
    protected PermissionInfo getPermissionInfo() {
        // The same has-permission description string is passed twice. The requested permission is
        // READ_EXTERNAL_STORAGE only.
        return new PermissionInfo(
                getString(R.string.read_photo),
                getString(R.string.read_photo_description1),
                getString(R.string.read_photo_description2_no_permission),
                getString(R.string.read_photo_description2_has_permission),
                getString(R.string.read_photo_description2_has_permission),
                new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },
                getString(R.string.request_read_photo_permission)
        );
    }

    @Override
    protected void onPermissionsGranted() {
        // onInfoLoaded gets null when no photo is found. That null selects the take-photo dialog
        // instead of the EXIF path.
        Observable.just(0)
                .map(ignored -> queryPhotoInfo(ignored))
                .subscribeOn(WorkerScheduler.IoSingleSchedulerHolder.ioSingleScheduler)
                .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                .subscribe(new ActivityCallback<PhotoPermissionActivity, PhotoInfo>(this){
                    @Override
                    protected void onResult(@NonNull PhotoPermissionActivity target, @Nullable PhotoInfo result) {
                        target.onInfoLoaded(result);
                    }
                });
    }

    private PhotoInfo queryPhotoInfo(Integer ignored) {
        return PhotoReader.findLatestPhoto(getApplication());
    }

    private void onInfoLoaded(@Nullable PhotoInfo info){
        if(info == null){
            if(dialog != null){
                dialog.dismiss();
                dialog = null;
            }
            Log.i("ZY_PhotoPermissionActivity", "Show TakePhotoDialog");
            String packageName = queryCameraPackage();
            String title = getString(R.string.read_photo_please_take_photo);
            // With no camera package, the dialog has only an OK button (cancel is null). Its
            // positive result then does nothing in onTakePhotoDialogResult.
            String ok = packageName != null ? getString(R.string.read_photo_go_to_take_photo) : getString(R.string.ok);
            String cancel = packageName != null ? getString(android.R.string.cancel) : null;
            dialog = DialogUtils.showDialog(this, title, null, ok, cancel, positive -> {
                onTakePhotoDialogResult(packageName, positive);
            });
        }else{
            pendingInfo = info;
            if(mediaLocationRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                requestPermissions(new String[]{ Manifest.permission.ACCESS_MEDIA_LOCATION }, 21);
            }else{
                processPhotoInfo(info);
            }
        }
    }

    private void onTakePhotoDialogResult(String packageName, Boolean result){
        dialog = null;
        Log.i("ZY_PhotoPermissionActivity", "TakePhotoDialog result. positive="+result);
        // The continue control is re-enabled whatever the user chose, so the flow can be retried
        // after taking a photo.
        setContinueEnabled(true);
        if(result && packageName != null){
            jumpToSystemCamera(packageName);
        }
    }

    // Picks a camera app, preferring one from a com.android.* package
    private String queryCameraPackage(){
        // The query picks the last matching package that starts with com.android. and otherwise
        // the first non-null package. For example, [x.cam, com.android.camera2] gives
        // com.android.camera2, and [x.cam, y.cam] gives x.cam. It returns null when nothing
        // matches or the query throws.
        String packageName = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try{
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
            for(ResolveInfo info : resolveInfoList){
                String pkg = info.activityInfo.packageName;
                if(pkg == null){
                    continue;
                }
                if(packageName == null){
                    packageName = pkg;
                }
                if(pkg.startsWith("com.android.")){
                    packageName = pkg;
                }
            }
        }catch(Exception e){
            Log.e("ZY_PhotoPermissionActivity", "QuerySystemCamera: "+e.getMessage());
        }
        return packageName;
    }

    private void jumpToSystemCamera(String packageName){
        if(packageName == null){
            return;
        }
        try {
            Log.i("ZY_PhotoPermissionActivity", "jumpToSystemCamera: " + packageName);
            PackageManager pm = getPackageManager();
            // Any exception from fetching or starting the launch intent is logged, and the user
            // stays on this screen.
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            startActivity(intent);
        }catch(Exception e){
            Log.e("ZY_PhotoPermissionActivity", "jumpToSystemCamera: "+e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 21, the media-location request from onInfoLoaded, is handled here;
        // other codes go only to the superclass.
        if(21 == requestCode){
            PhotoInfo info = pendingInfo;
            // An empty grantResults array, as from a cancelled request, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if(granted){
                if(info != null) {
                    processPhotoInfo(info);
                }
            }else{
                Log.i("ZY_PhotoPermissionActivity", "Permission denied for: ACCESS_MEDIA_LOCATION");
                // On denial the photo is still shown, but with the info from the first lookup and
                // without the readExif enrichment.
                openPhotoShow(info);
            }
        }
    }

    private void processPhotoInfo(PhotoInfo info){
        // The EXIF read runs on the I/O scheduler. Its result, null or not, goes straight to
        // openPhotoShow.
        Observable.just(0)
                .map(ignored -> enrichPhotoInfo(info, ignored))
                .subscribeOn(WorkerScheduler.IoSingleSchedulerHolder.ioSingleScheduler)
                .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                .subscribe(new ActivityCallback<PhotoPermissionActivity, PhotoInfo>(this){
                    @Override
                    protected void onResult(@NonNull PhotoPermissionActivity target, @Nullable PhotoInfo result) {
                        target.openPhotoShow(result);
                    }
                });
    }

    private PhotoInfo enrichPhotoInfo(PhotoInfo info, Integer ignored){
        return PhotoReader.readExif(getApplication(), info);
    }

    /**
     * A null info sends photo ID 0 and null extras. finish() removes this screen, so going back
     * from the photo view skips it.
     */
    private void openPhotoShow(PhotoInfo info) {
        startActivity(PhotoShowActivity.createIntent(
                getApplication(),
                info != null ? info.id : 0,
                info != null ? info.latLong : null,
                info != null ? info.takeTime : null,
                info != null ? info.phoneModel : null
        ));
        finish();
    }
}
