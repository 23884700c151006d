/*
 * Implements every LocationListener callback with an empty body, so an instance can be registered
 * anywhere a listener is required and it accepts location, provider and status events without
 * acting on them.
 */
package com.prirara.mouse.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class EmptyLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(@NonNull Location location) {

    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {

    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
