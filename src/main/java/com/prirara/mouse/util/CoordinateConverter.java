/*
 * Offsets a latitude/longitude pair by a fixed polynomial-and-sine formula when it lies inside a
 * bounding box, and returns it unchanged outside. transform checks the box, then computes
 * metre-scale offsets from the point's distance to 105 degrees east and 35 degrees north. It
 * converts those offsets to degrees using EARTH_RADIUS and ECCENTRICITY_SQUARED.
 */
package com.prirara.mouse.util;

public class CoordinateConverter {

    public static double PI = Math.PI;
    public static double EARTH_RADIUS = 6378245.0;
    public static double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    public static class LatLng {
        private double latitude;
        private double longitude;
        private boolean outOfChina;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setOutOfChina(boolean outOfChina) {
            this.outOfChina = outOfChina;
        }
    }

    public static LatLng transform(double latEarth, double lngEarth) {
        LatLng latLng = new LatLng();
        double dLat;
        double dLng;
        if (isOutOfChina(latEarth, lngEarth)) {
            // Outside the box no offset is applied and the input coordinates are copied through as
            // they are.
            latLng.setOutOfChina(false);
            latLng.setLatitude(latEarth);
            latLng.setLongitude(lngEarth);
        } else {
            dLat = transformLatitude(lngEarth - 105.0, latEarth - 35.0);
            dLng = transformLongitude(lngEarth - 105.0, latEarth - 35.0);
            // magic is 1 - e²·sin²φ. The latitude offset is divided by the meridian radius
            // a(1-e²)/magic^1.5 and the longitude offset by the parallel radius a/√magic·cosφ,
            // each scaled by π/180, turning metres into degrees.
            double radLat = latEarth / 180.0 * PI;
            double magic = Math.sin(radLat);
            magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((EARTH_RADIUS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
            dLng = (dLng * 180.0) / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * PI);
            latLng.setOutOfChina(true);
            latLng.setLatitude(latEarth + dLat);
            latLng.setLongitude(lngEarth + dLng);
        }
        return latLng;
    }

    /**
     * x and y are degrees east of 105 and north of 35. The result is a northward offset combining
     * a quadratic term with sine terms of several periods; transformLongitude builds the eastward
     * one the same way.
     */
    private static double transformLatitude(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin((y / 3.0) * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin((y / 12.0) * PI) + 320 * Math.sin((y * PI) / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLongitude(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin((x / 3.0) * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin((x / 12.0) * PI) + 300.0 * Math.sin((x / 30.0) * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Example: 39.9, 116.4 lies within longitude 72.004 to 137.8347 and latitude 0.8293 to
     * 55.8271, so this returns false and the point gets shifted; longitude 140 returns true.
     */
    private static boolean isOutOfChina(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347) {
            return true;
        }
        return lat < 0.8293 || lat > 55.8271;
    }
}
