/*
 * Location step of the permission check. In onPermissionsGranted it registers for updates on each
 * enabled provider, picks the newest last known fix, and shows its coordinates in a dialog. With
 * no fix at all, it opens result code 8 instead and closes. Confirming the dialog opens question
 * 0. The location manager and dialog are kept in fields so that onDestroy can remove the updates
 * and dismiss a dialog that is still open.
 */
package com.prirara.mouse;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prirara.mouse.dialog.DialogUtils;
import com.prirara.mouse.util.EmptyLocationListener;

public class LocationPermissionActivity extends BaseGrantPermissionActivity {

    /**
     * A single listener is registered with every provider, so one removeUpdates call in onDestroy
     * clears them all.
     */
    private final EmptyLocationListener locationListener = new EmptyLocationListener();
    private LocationManager locationManager;
    private Dialog dialog;

    @NonNull
    @Override
    protected PermissionInfo getPermissionInfo() {
        return new PermissionInfo(getString(R.string.access_location),
                getString(R.string.access_location_desc),
                getString(R.string.access_location_desc_no_permission),
                getString(R.string.access_location_desc_has_permission),
                getString(R.string.access_location_desc_has_permission),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                getString(R.string.request_access_location_permission));
    }

    @Override
    protected void onPermissionsGranted() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (locationManager != null) {
            // Asking for updates wakes the providers; the newest last known fix is what is shown.
            for (String provider : locationManager.getProviders(true)) {
                try {
                    // Updates every 1000 ms with no minimum distance. Registration comes before
                    // the last-known read for each provider.
                    locationManager.requestLocationUpdates(provider, 1000L, 0f, locationListener);
                    Location location = locationManager.getLastKnownLocation(provider);
                    // The newest fix wins by time; on a tie, the earlier provider's fix is kept.
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                } catch (SecurityException e) {
                    // A provider that refuses is logged and skipped; the others are still tried.
                    Log.w("ZY_LocationPermissionActivity", provider + ": " + e.getMessage());
                }
            }
        }

        if (newest == null) {
            startActivity(CommonSimulateResultActivity.createIntentForCode(getApplication(), 8));
            finish();
            return;
        }
        dialog = DialogUtils.showDialog(this, getString(R.string.access_location_result),
                getString(R.string.access_location_lat_lng, newest.getLatitude(), newest.getLongitude()),
                getString(R.string.ok), null, this::onLocationConfirmed);
    }

    private void onLocationConfirmed(Boolean positive) {
        // The field is cleared first, so onDestroy does not dismiss the dialog again.
        dialog = null;
        // A non-positive answer leaves the user on this screen.
        if (positive) {
            startActivity(CommonAskActivity.createIntent(getApplication(), 0));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Stops the updates registered in onPermissionsGranted; this is skipped when that
            // never ran.
            locationManager.removeUpdates(locationListener);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
