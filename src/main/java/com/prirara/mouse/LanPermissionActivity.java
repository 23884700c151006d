/*
 * Checks the network type once the base class reports granted permissions. On Wi-Fi it opens
 * LanScanActivity; otherwise it shows a dialog offering to open Wi-Fi settings. Showing,
 * confirming and destroying share the single dialog reference, so at most one dialog is open and
 * none is left when the activity ends.
 */
package com.prirara.mouse;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prirara.mouse.dialog.DialogUtils;
import com.prirara.mouse.util.NetworkUtils;

public class LanPermissionActivity extends BaseGrantPermissionActivity {

    private Dialog wifiDialog;

    /**
     * Dismissing here keeps the dialog's window from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
    }

    @NonNull
    @Override
    protected PermissionInfo getPermissionInfo() {
        return new PermissionInfo(getString(R.string.lan),
                getString(R.string.lan_desc),
                getString(R.string.lan_desc_no_permission),
                getString(R.string.lan_desc_has_permission),
                getString(R.string.lan_desc_has_permission),
                null, "");
    }

    @Override
    protected void onPermissionsGranted() {
        String networkType = NetworkUtils.getNetworkType(getApplication());
        Log.i("ZY_LanPermissionActivity", "getNetworkType=" + networkType);
        // The comparison is exact and case-sensitive against the string from NetworkUtils, so any
        // other value, including null, counts as not on Wi-Fi.
        if (!"Wi-fi".equals(networkType)) {
            showConnectWifiDialog();
        } else {
            startActivity(new Intent(getApplication(), LanScanActivity.class));
            finish();
        }
    }

    private void showConnectWifiDialog() {
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
        Log.i("ZY_LanPermissionActivity", "Show ConnectWifiDialog.");
        wifiDialog = DialogUtils.showConfirm(this, getString(R.string.lan_no_wifi), null,
                getString(R.string.lan_go_to_connect_wifi), this::onConnectWifiConfirmed);
    }

    /**
     * Continue is enabled again for both answers; only a positive answer goes on to open settings.
     */
    private void onConnectWifiConfirmed(Boolean positive) {
        wifiDialog = null;
        Log.i("ZY_LanPermissionActivity", "Confirm ConnectWifiDialog. positive=" + positive);
        setContinueEnabled(true);
        if (!positive) {
            return;
        }
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            Log.w("ZY_LanPermissionActivity", "start wifi activity error: " + e.getMessage());
            // When the Wi-Fi settings screen cannot be started, the settings app's launch intent
            // is tried next; a failure there is only logged.
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage("com.android.settings"));
            } catch (Exception e1) {
                Log.w("ZY_LanPermissionActivity", "start settings error: " + e1.getMessage());
            }
        }
    }
}
