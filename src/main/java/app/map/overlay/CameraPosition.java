/*
 * Camera state of bearing, tilt, zoom and target coordinates, read from the "cameraPosition"
 * sub-map of an argument map. The constructor resets every field to its default first, so each
 * missing or null entry keeps that default. getBearing reports the bearing in a signed form, and
 * the setters change single fields afterwards.
 */
package app.map.overlay;

import java.util.Map;

public class CameraPosition {
    public float bearing;
    public float tilt;
    public float zoom;
    public double targetLatitude;
    public double targetLongitude;

    /**
     * arguments itself must not be null; when it lacks "cameraPosition", the defaults from reset
     * remain.
     */
    public CameraPosition(Map<String, Object> arguments) {
        reset();
        @SuppressWarnings("unchecked")
        Map<String, Object> cameraPositionMap = (Map<String, Object>) arguments.get("cameraPosition");
        if (cameraPositionMap == null) {
            return;
        }
        if (cameraPositionMap.containsKey("bearing")) {
            Object bearingObject = cameraPositionMap.get("bearing");
            if (bearingObject != null) {
                // Parsing the string form accepts any boxed number: Integer 45 gives "45" and then
                // 45.0f, while a non-numeric value throws NumberFormatException.
                bearing = Float.parseFloat(String.valueOf(bearingObject));
            }
        }
        if (cameraPositionMap.containsKey("tilt")) {
            Object tiltObject = cameraPositionMap.get("tilt");
            if (tiltObject != null) {
                tilt = Float.parseFloat(String.valueOf(tiltObject));
            }
        }
        if (cameraPositionMap.containsKey("zoom")) {
            Object zoomObject = cameraPositionMap.get("zoom");
            if (zoomObject != null) {
                zoom = Float.parseFloat(String.valueOf(zoomObject));
            }
        }
        if (cameraPositionMap.containsKey("target")) {
            Object targetLatLngObj = cameraPositionMap.get("target");
            if (targetLatLngObj != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> targetLatLngMap = (Map<String, Object>) targetLatLngObj;
                // Unlike the other entries these are cast directly, so both must be Double values;
                // a target map missing either one throws NullPointerException.
                targetLatitude = (double) targetLatLngMap.get("latitude");
                targetLongitude = (double) targetLatLngMap.get("longitude");
            }
        }
    }

    public float getBearing() {
        // Values from 0 to 180 pass unchanged; any other value becomes bearing minus 360, so 270
        // is reported as -90.
        if (bearing >= 0.0 && bearing <= 180.0) {
            return bearing;
        }
        return (float) -(360.0 - bearing);
    }

    /**
     * Final, so a subclass cannot change what the constructor runs before it parses the map.
     */
    public final void reset() {
        bearing = 0.0f;
        tilt = 90.0f;
        zoom = 16.0f;
        targetLatitude = 0.0;
        targetLongitude = 0.0;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public double getTargetLongitude() {
        return targetLongitude;
    }

    public float getTilt() {
        return tilt;
    }

    public float getZoom() {
        return zoom;
    }

    public double getTargetLatitude() {
        return targetLatitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setTargetLatitude(double targetLatitude) {
        this.targetLatitude = targetLatitude;
    }

    public void setTargetLongitude(double targetLongitude) {
        this.targetLongitude = targetLongitude;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }
}
