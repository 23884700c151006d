/*
 * Drives a one-screen permission flow. Subclasses supply the texts and the permission list through
 * getPermissionInfo, which onCreate reads once before building the UI, and they receive
 * onPermissionsGranted when the user taps continue. The granted flag combines a plain permission
 * check with an app-op check, and updateUi maps it and the skip flag onto the two descriptions and
 * the two buttons. Tapping the request button asks the system with request code 1. The result
 * handler then recomputes granted and, when the answer looks automatic or app ops still block the
 * permission, sends the user to a settings screen.
 */
package com.prirara.mouse;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import flyme.support.v7.app.ActionBar;

import java.util.Arrays;

abstract public class BaseGrantPermissionActivity extends BaseActivity {

    private static final String TAG = "ZY_BaseGrantPermissionActivity";

    /**
     * Immutable set of UI strings plus the runtime permissions to request; a null permissions
     * array means nothing needs requesting, so the screen starts out granted.
     */
    protected static final class PermissionInfo {
        final String title;
        final String description;
        final String descriptionNoPermission;
        final String descriptionHasPermission;
        final String descriptionGranted;
        @Nullable final String[] permissions;
        final String requestButtonText;

        protected PermissionInfo(String title, String description, String descriptionNoPermission,
                                 String descriptionHasPermission, String descriptionGranted,
                                 @Nullable String[] permissions, String requestButtonText) {
            this.title = title;
            this.description = description;
            this.descriptionNoPermission = descriptionNoPermission;
            this.descriptionHasPermission = descriptionHasPermission;
            this.descriptionGranted = descriptionGranted;
            this.permissions = permissions;
            this.requestButtonText = requestButtonText;
        }
    }

    private PermissionInfo permissionInfo;
    private TextView descText;
    private TextView descText2;
    private TextView requestButton;
    private View continueButton;

    /**
     * granted holds the latest check; permanentlyDenied is set only by the continue button, and it
     * switches updateUi to its third state.
     */
    private boolean granted;
    private boolean permanentlyDenied;
    /**
     * requestedWithRationale and requestStartTime are captured just before each request and read
     * in onRequestPermissionsResult to tell an instant, dialog-less denial from a real one.
     */
    private boolean requestedWithRationale;
    private long requestStartTime;

    /**
     * Called once from onCreate before setContentView, so implementations must not touch this
     * screen's views.
     */
    @NonNull
    protected abstract PermissionInfo getPermissionInfo();

    /**
     * Invoked each time continue is tapped, after the UI has switched to its final state; the
     * shown subclasses either open the next screen or start the camera here.
     */
    protected abstract void onPermissionsGranted();

    /**
     * Lets subclasses change the continue button directly; any later updateUi call sets it again
     * from the flags.
     */
    protected void setContinueEnabled(boolean enabled) {
        continueButton.setEnabled(enabled);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionInfo = getPermissionInfo();
        setContentView(R.layout.activity_grant_permission);
        ActionBar actionBar = j();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.a(permissionInfo.title);
        }

        View root = findViewById(R.id.root);
        assert root != null;
        descText = root.findViewById(R.id.desc_1);
        descText2 = root.findViewById(R.id.desc_2);
        requestButton = root.findViewById(R.id.btn_request_permission);
        continueButton = root.findViewById(R.id.btn_continue);
        requestButton.setOnClickListener(this::onRequestClicked);
        continueButton.setOnClickListener(this::onContinueClicked);

        // Both checks must pass, because a permission can be granted yet blocked through app ops:
        // CAMERA granted with getOpResult returning -2 leaves granted false.
        boolean hasPermission = hasAllPermissions();
        int opResult = getOpResult();
        Log.i(TAG, "hasPermission=" + hasPermission + ", opResult=" + opResult);
        granted = hasPermission && opResult != PermissionChecker.PERMISSION_DENIED_APP_OP;
        updateUi();
    }

    private void onRequestClicked(View v) {
        requestPermissionsFromUser();
    }

    private void onContinueClicked(View v) {
        onUserSkipped();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Three states: not granted shows the request button and keeps continue disabled; granted
     * shows the has-permission text with continue enabled; after continue was tapped, the request
     * button stays hidden and continue is disabled again, so a second tap is blocked.
     */
    private void updateUi() {
        boolean has = granted;
        boolean denied = permanentlyDenied;
        PermissionInfo info = permissionInfo;
        if (!has) {
            descText.setText(info.description);
            descText2.setText(info.descriptionNoPermission);
            requestButton.setText(permissionInfo.requestButtonText);
            requestButton.setVisibility(View.VISIBLE);
            continueButton.setEnabled(false);
        } else if (!denied) {
            descText.setText(info.description);
            descText2.setText(info.descriptionHasPermission);
            requestButton.setVisibility(View.GONE);
            continueButton.setEnabled(true);
        } else {
            descText.setText(info.description);
            descText2.setText(info.descriptionGranted);
            requestButton.setVisibility(View.GONE);
            continueButton.setEnabled(false);
        }
    }

    /**
     * Does nothing when there are no permissions. The rationale state is sampled before asking so
     * the result handler can compare it with the state afterwards, and request code 1 must match
     * the check in onRequestPermissionsResult.
     */
    private void requestPermissionsFromUser() {
        if (permissionInfo.permissions != null) {
            requestedWithRationale = isPermanentlyDenied();
            requestStartTime = SystemClock.elapsedRealtime();
            requestPermissions(permissionInfo.permissions, 1);
        }
    }

    private void onUserSkipped() {
        permanentlyDenied = true;
        updateUi();
        onPermissionsGranted();
    }

    /**
     * Returns true as soon as any permission has shouldShowRequestPermissionRationale false, which
     * Android also reports for a permission never requested yet; a null or empty list gives false.
     */
    private boolean isPermanentlyDenied() {
        String[] permissions = permissionInfo.permissions;
        if (permissions == null || permissions.length <= 0) {
            return false;
        }

        for (String permission : permissions) {
            boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permission);
            Log.i(TAG, permission + " always denied=" + !shouldShowRequestPermissionRationale);
            if (!shouldShowRequestPermissionRationale) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null or empty list counts as fully granted; otherwise each permission must pass
     * checkSelfPermission.
     */
    private boolean hasAllPermissions() {
        String[] permissions = permissionInfo.permissions;
        if (permissions == null || permissions.length <= 0) {
            return true;
        }

        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    // Returns -2 if any permission is denied through app ops, -1 if any is denied, otherwise 0
    private int getOpResult() {
        String[] permissions = permissionInfo.permissions;
        if (permissions == null || permissions.length <= 0) {
            return 0;
        }

        // null means no denial has been seen yet. An app-op denial always overwrites, while a
        // plain denial only fills an empty slot, so both [DENIED, DENIED_APP_OP] and
        // [DENIED_APP_OP, DENIED] yield -2.
        Integer result = null;
        for (String permission : permissions) {
            int status = PermissionChecker.checkSelfPermission(getApplication(), permission);
            if (status == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                result = status;
            } else if (status == PermissionChecker.PERMISSION_DENIED) {
                if (result == null) {
                    result = status;
                }
            }
        }

        return result != null ? result : 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Milliseconds of elapsed realtime since requestPermissionsFromUser; opResult is re-read
        // so the decision uses the state after the dialog.
        long cost = SystemClock.elapsedRealtime() - requestStartTime;
        int opResult = getOpResult();
        Log.i(TAG,"onRequestPermissionsResult. cost=" + cost + ", permissions="
                + Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults)
                + ", opResult=" + opResult);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1 == requestCode) {
            // Every permission must be granted. An empty result counts as denied.
            boolean result = grantResults.length > 0;
            // For example, grantResults [0, -1] ends false because the second entry is not
            // PERMISSION_GRANTED.
            for (int grantResult : grantResults) {
                result = result && grantResult == PackageManager.PERMISSION_GRANTED;
            }
            // Same rule as in onCreate: a granted dialog answer still counts as not granted while
            // app ops deny the permission.
            granted = result && opResult != PermissionChecker.PERMISSION_DENIED_APP_OP;
            updateUi();
            // On denial, settings open only if the rationale was off both before and after the
            // request and the answer came in under 400 ms; a 120 ms denial qualifies, a 2000 ms
            // one does not.
            if (!result) {
                // A very fast denial means the system did not show the dialog at all
                if (requestedWithRationale && isPermanentlyDenied() && cost < 400) {
                    jumpToPermissionSettings();
                }
            } else if (opResult == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                jumpToPermissionSettings();
            }
        }
    }

    /**
     * Tries the vendor permission-controller action first. If starting it throws, for example
     * because no activity handles that action, it falls back to the standard application details
     * settings for this package.
     */
    private void jumpToPermissionSettings() {
        boolean needJump;
        try {
            startActivity(new Intent("com.meizu.flyme.permissioncontroller.SHOW_APPSEC")
                    .putExtra("style_full_lite", false)
                    .putExtra("packageName", getPackageName()));
            needJump = false;
            Log.i(TAG, "Jumped to flyme permission controller");
        } catch (Exception e) {
            Log.w(TAG, "jumpToPermissionSetting: " + e.getMessage());
            needJump = true;
        }

        if (needJump) {
            try {
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);
                Log.i(TAG, "Jumped to app details settings");
            } catch (Exception e) {
                Log.e(TAG, "jumpToPermissionSetting error: " + e.getMessage());
            }
        }
    }
}
