/*
 * Exercises the permission screen shared by the file, clipboard and camera checks. Its two states
 * are checked: not granted, with the request button visible and continue disabled, and granted,
 * with the request button gone and continue enabled. Robolectric records permission requests
 * without showing a dialog, so each result is delivered by calling onRequestPermissionsResult with
 * request code 1. On a denial the screen opens the vendor permission action, falls back to the app
 * details settings, or opens nothing. Which one depends on whether a rationale applies and on what
 * resolves.
 */
package com.prirara.mouse;

import static com.prirara.mouse.TestSupport.app;
import static com.prirara.mouse.TestSupport.click;
import static com.prirara.mouse.TestSupport.start;
import static com.prirara.mouse.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The shared permission screen: its states, the request, and the jump to the settings. */
@RunWith(RobolectricTestRunner.class)
public class GrantPermissionTest {

    /**
     * The order matters, because assertArrayEquals compares the requested array element by
     * element.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * One denial per entry in STORAGE, so the results line up with the requested permissions.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void requestGrantThenContinue() {
        FilePermissionActivity activity = start(FilePermissionActivity.class);
        View request = activity.findViewById(R.id.btn_request_permission);
        View next = activity.findViewById(R.id.btn_continue);
        assertEquals("尚未授予存储权限，请先申请权限。", text(activity, R.id.desc_2));
        assertEquals("申请存储权限", text(activity, R.id.btn_request_permission));
        assertFalse(next.isEnabled());

        request.performClick();
        // The request is only recorded, so its code and permissions can be read back from the
        // shadow.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        // The permissions are granted in the shadow before the result arrives, so the real
        // permission state matches the results passed in.
        shadowOf(app()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, request.getVisibility());
        assertTrue(next.isEnabled());
        assertTrue(text(activity, R.id.desc_2).startsWith("已获得存储权限"));
    }

    @Test
    public void withNothingToAskStartsGrantedAndContinueRunsOnce() {
        ClipboardPermissionActivity activity = start(ClipboardPermissionActivity.class);
        View next = activity.findViewById(R.id.btn_continue);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_request_permission).getVisibility());
        assertTrue(next.isEnabled());
        // After the first click starts the clipboard screen, continue is disabled, which keeps the
        // check from starting twice.
        next.performClick();
        assertEquals(ClipboardShowActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(next.isEnabled());
    }

    @Test
    public void denialWithoutADialogOpensTheVendorSettings() {
        FilePermissionActivity activity = start(FilePermissionActivity.class);
        click(activity, R.id.btn_request_permission);
        // Clearing the starts recorded so far makes the next recorded start the one caused by the
        // denial.
        shadowOf(app()).clearNextStartedActivities();
        // No rationale is set, so shouldShowRequestPermissionRationale is false for both
        // permissions. The screen reads this as a denial made without a dialog.
        activity.onRequestPermissionsResult(1, STORAGE, DENIED);
        assertFalse(activity.findViewById(R.id.btn_continue).isEnabled());
        Intent settings = shadowOf(app()).getNextStartedActivity();
        // The vendor permission action is tried first, and it carries the app's package name as an
        // extra.
        assertEquals("com.meizu.flyme.permissioncontroller.SHOW_APPSEC", settings.getAction());
        assertEquals("com.prirara.mouse", settings.getStringExtra("packageName"));
    }

    @Test
    public void withoutTheVendorSettingsOpensTheAppDetails() {
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", "com.prirara.mouse", null));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new android.content.pm.ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "AppDetails";
        // A settings activity is registered for the app details intent so that this intent
        // resolves once activity checks are on, while the vendor action does not.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(details, settingsApp);

        FilePermissionActivity activity = start(FilePermissionActivity.class);
        click(activity, R.id.btn_request_permission);
        shadowOf(app()).clearNextStartedActivities();
        // From here on only intents that resolve can start; nothing handles the vendor's action.
        shadowOf(app()).checkActivities(true);
        // The vendor action cannot resolve, so the screen falls back to the app details settings
        // with a package: URI.
        activity.onRequestPermissionsResult(1, STORAGE, DENIED);
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.prirara.mouse", settings.getDataString());
    }

    @Test
    public void denialAfterARationaleStaysWithoutSettings() {
        // With a rationale set for both permissions, the denial counts as one the user answered in
        // a dialog. No settings screen opens, and the request button stays visible for another
        // try.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        FilePermissionActivity activity = start(FilePermissionActivity.class);
        click(activity, R.id.btn_request_permission);
        shadowOf(app()).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, STORAGE, DENIED);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_request_permission).getVisibility());
    }

    @Test
    public void grantedButDeniedByAnAppOpIsNotGrantedAndOpensSettings() {
        // The runtime permission is granted, but the camera app op is set to ignored. The screen
        // treats this as not granted and shows the request button.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        AppOpsManager appOps = app().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_IGNORED);
        CameraPermissionActivity activity = start(CameraPermissionActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_request_permission).getVisibility());

        click(activity, R.id.btn_request_permission);
        shadowOf(app()).clearNextStartedActivities();
        // Even a granted result leaves continue disabled while the app op still blocks the camera,
        // so the screen opens the vendor permission action.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.findViewById(R.id.btn_continue).isEnabled());
        assertEquals("com.meizu.flyme.permissioncontroller.SHOW_APPSEC",
                shadowOf(app()).getNextStartedActivity().getAction());
    }
}
