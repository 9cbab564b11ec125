/*
 * Computes the great-circle distance in meters between two latitude/longitude points, using the
 * haversine formula on a sphere of radius 6371 km. The LatLng overload forwards to the float
 * version.
 */
package app.util;

import app.map.overlay.LatLng;

public class GeoUtils {
    public static float distanceBetween(float lat_a, float lng_a, float lat_b, float lng_b) {
        double earthRadius = 6371;//kilometers
        double dLat = toRadians(lat_b - lat_a);
        double dLng = toRadians(lng_b - lng_a);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double halfChordSquared = sindLat * sindLat
                + Math.cos(toRadians(lat_a)) * Math.cos(toRadians(lat_b)) * sindLng * sindLng;
        double centralAngle = 2 * Math.atan2(Math.sqrt(halfChordSquared), Math.sqrt(1 - halfChordSquared));
        float distance = (float) (earthRadius * centralAngle);
        // Converts kilometers to meters. Example: one degree of latitude gives 6371 × π/180 ≈
        // 111.19 km, returned as about 111195 m.
        return distance * 1000;
    }

    public static float distanceBetween(LatLng latlngA, LatLng latlngB) {
        return distanceBetween(latlngA.latitude, latlngA.longitude, latlngB.latitude, latlngB.longitude);
    }

    public static double toRadians(double input) {
        return input * Math.PI / 180;
    }
}
