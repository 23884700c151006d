/*
 * Covers the location check. The permission screen requests fine and coarse location, then reads
 * the last known GPS fix when continue is pressed. With a fix, it shows a dialog with the
 * coordinates, and the dialog's positive button starts question 0. Each answer to that question
 * leads to a result screen identified by desc1. With no fix, the screen opens the safe result
 * directly, finishes itself, and leaves a location request registered with the GPS provider.
 */
package com.prirara.mouse;

import static com.prirara.mouse.TestSupport.app;
import static com.prirara.mouse.TestSupport.click;
import static com.prirara.mouse.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The location check: asks for location, shows the newest known fix, then question 0. */
@RunWith(RobolectricTestRunner.class)
public class LocationCheckTest {

    /**
     * The results passed back below follow this same order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Each call returns the same shadowed manager and turns GPS on again, so it can be called both
     * before and after the screen runs.
     */
    private static LocationManager locationManager() {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    @Test
    public void showsTheLocationThenAsksQuestionZero() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The dialog message must contain both numbers exactly as set here.
        fix.setTime(1000L);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationPermissionActivity activity = start(LocationPermissionActivity.class);
        TextView request = activity.findViewById(R.id.btn_request_permission);
        assertEquals(View.VISIBLE, request.getVisibility());
        assertEquals("申请位置权限", request.getText().toString());
        click(activity, R.id.btn_request_permission);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // The grant is made in the shadow first, then delivered with request code 1, the code the
        // screen expects.
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        click(activity, R.id.btn_continue);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("39.9") && message.contains("116.4"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(0, ask.getIntExtra("index", -1));

        CommonAskActivity question = start(CommonAskActivity.class, ask);
        click(question, R.id.btn_had);
        // Both answers start from the same question intent. The had answer leads to the ok result,
        // and has not leads to the warning.
        assertEquals(R.string.location_simulate_result_ok, shadowOf(app()).getNextStartedActivity().getIntExtra("desc1", 0));
        click(start(CommonAskActivity.class, ask), R.id.btn_has_not);
        assertEquals(R.string.location_simulate_result_warning, shadowOf(app()).getNextStartedActivity().getIntExtra("desc1", 0));
    }

    @Test
    public void withNoKnownLocationOpensTheSafeResult() {
        // GPS is enabled but no fix is set, so the last known location is null.
        locationManager();
        shadowOf(app()).grantPermissions(PERMISSIONS);
        LocationPermissionActivity activity = start(LocationPermissionActivity.class);
        click(activity, R.id.btn_continue);

        Intent result = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonSimulateResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(R.string.location_simulate_result_ok, result.getIntExtra("desc1", 0));
        assertTrue(activity.isFinishing());
        // The screen still asked GPS for updates even though it moved straight on to the result.
        assertFalse(shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
