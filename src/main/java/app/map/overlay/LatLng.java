/*
 * A latitude and longitude pair stored as float, built directly or from a map with "latitude" and
 * "longitude" entries.
 */
package app.map.overlay;

import java.util.Map;

public class LatLng {
    public float latitude;
    public float longitude;

    public LatLng() {}

    /**
     * Reads each value through its string form, so Double, Integer or numeric strings all work; a
     * missing key yields "null" and throws NumberFormatException.
     */
    public static LatLng fromMap(Map<String, Object> latLngMap) {
        return new LatLng(Float.parseFloat(String.valueOf(latLngMap.get("latitude"))),
                Float.parseFloat(String.valueOf(latLngMap.get("longitude"))));
    }

    @Override
    public String toString() {
        return "BLatLng{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    public LatLng(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Narrows both values to float, which keeps roughly seven significant digits.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = (float) latitude;
        this.longitude = (float) longitude;
    }
}
