/*
 * Shows the clipboard explanation with no runtime permission to request. The null permission list
 * makes the base class treat the screen as granted from the start, which hides the request button,
 * leaves the empty button text unused and enables continue. Continue opens ClipboardShowActivity
 * and finishes this screen.
 */
package com.prirara.mouse;

import android.content.Intent;

import androidx.annotation.NonNull;

public class ClipboardPermissionActivity extends BaseGrantPermissionActivity {

    @NonNull
    @Override
    protected PermissionInfo getPermissionInfo() {
        return new PermissionInfo(getString(R.string.read_write_clipboard),
                getString(R.string.clipboard_description1),
                getString(R.string.clipboard_description2_no_permission),
                getString(R.string.clipboard_description2_has_permission),
                getString(R.string.clipboard_description2_has_permission),
                null, "");
    }

    @Override
    protected void onPermissionsGranted() {
        startActivity(new Intent(getApplication(), ClipboardShowActivity.class));
        finish();
    }
}
