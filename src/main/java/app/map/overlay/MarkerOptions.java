/*
 * Carries one map billboard marker's settings from a key/value message, through fromMap, to code
 * that reads them through the getters. fromMap decodes the optional image into a native library
 * Bitmap before building the marker, so a failed build has to free that Bitmap itself. Once the
 * marker is built, it owns the Bitmap until releaseBitmap. The fields are public and mutable, so a
 * marker can change after construction.
 */
package app.map.overlay;

import android.graphics.BitmapFactory;

import com.rallevia.graphics.Bitmap;
import com.rallevia.styles.BillboardOrientation;
import com.rallevia.styles.BillboardScaling;
import com.rallevia.utils.BitmapUtils;

import java.util.Map;

/**
 * Plain holder for one billboard marker's settings. Fields are public and also exposed through
 * getters, and the two index fields become library enums only when read.
 */
public class MarkerOptions {
    public long markerId;
    public String metaKey;
    public double anchorX;
    public double anchorY;
    public int placementPriority;
    public long colorCode;
    public double size;
    public double clickSize;
    public boolean visible;
    public double latitude;
    public double longitude;
    public double rotation;
    /**
     * Native library bitmap owned by this marker; null when the map had no image or after
     * releaseBitmap.
     */
    public Bitmap bitmap;
    public int billboardOrientationIndex;
    public int billboardScalingModeIndex;
    public boolean scaleWithDPI;
    public boolean hideIfOverlapped;

    /**
     * Stores every value as given and checks nothing. Parameter order matches the field order and
     * the order in which fromMap passes values, so a new field has to be added in all three
     * places.
     */
    public MarkerOptions(long markerId, String metaKey, double anchorX, double anchorY, int placementPriority, long colorCode,
                   double size, double clickSize, boolean visible, double latitude, double longitude, double rotation,
                   Bitmap bitmap, int billboardOrientationIndex, int billboardScalingModeIndex, boolean scaleWithDPI, boolean hideIfOverlapped) {
        this.markerId = markerId;
        this.metaKey = metaKey;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.placementPriority = placementPriority;
        this.colorCode = colorCode;
        this.size = size;
        this.clickSize = clickSize;
        this.visible = visible;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rotation = rotation;
        this.bitmap = bitmap;
        this.billboardOrientationIndex = billboardOrientationIndex;
        this.billboardScalingModeIndex = billboardScalingModeIndex;
        this.scaleWithDPI = scaleWithDPI;
        this.hideIfOverlapped = hideIfOverlapped;
    }

    /**
     * Builds a marker from a key/value map. A null map or a missing "location" entry yields null
     * rather than throwing. Every other key must be present with the exact boxed type, since casts
     * like (double) throw on null or on an Integer.
     */
    public static MarkerOptions fromMap(Map<?, ?> markerMap) {
        // A null map returns before any bitmap is decoded, so nothing needs freeing.
        if (markerMap == null) {
            return null;
        }
        // Unchecked raw cast: a location value that is not a Map throws ClassCastException here,
        // before any bitmap exists.
        Map<String, Object> locationMap = (Map) markerMap.get("location");
        if (locationMap == null) {
            return null;
        }
        // Coordinates are read before the image is decoded, so a bad latitude or longitude throws
        // without leaving a native bitmap behind.
        double latitude = (double) locationMap.get("latitude");
        double longitude = (double) locationMap.get("longitude");

        Bitmap bitmap = null;
        // An absent or empty byte array leaves the bitmap null. Otherwise the marker owns the
        // converted bitmap and must free it with releaseBitmap.
        byte[] byteArray = ((byte[]) markerMap.get("bitmapByteArray"));
        if (byteArray != null && byteArray.length != 0) {
            android.graphics.Bitmap bmp = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);
            // The converted library bitmap is what the marker keeps and later deletes; the Android
            // bitmap bmp is not stored.
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(bmp);
        }

        // Ids and color codes are parsed through String.valueOf, so a value boxed as Integer or
        // Long both work. A missing one becomes "null" and throws NumberFormatException, and a
        // missing metaKey is stored as the text "null".
        try {
            // Arguments are evaluated left to right, so the first missing or mistyped key,
            // starting with markerId, decides which exception reaches the caller.
            return new MarkerOptions(
                    Long.parseLong(String.valueOf(markerMap.get("markerId"))),
                    String.valueOf(markerMap.get("metaKey")),
                    (double) markerMap.get("anchorX"),
                    (double) markerMap.get("anchorY"),
                    (int) markerMap.get("placementPriority"),
                    Long.parseLong(String.valueOf(markerMap.get("colorCode"))),
                    (double) markerMap.get("size"),
                    (double) markerMap.get("clickSize"),
                    (boolean) markerMap.get("visible"),
                    latitude,
                    longitude,
                    (double) markerMap.get("rotation"),
                    bitmap,
                    (int) markerMap.get("billboardOrientationIndex"),
                    (int) markerMap.get("billboardScalingModeIndex"),
                    (boolean) markerMap.get("scaleWithDPI"),
                    (boolean) markerMap.get("hideIfOverlapped")
            );
        } catch (RuntimeException e) {
            // The marker was never built, so it cannot free the bitmap with releaseBitmap.
            if (bitmap != null) bitmap.delete();
            // ClassCastException, the NullPointerException from unboxing a missing value and
            // NumberFormatException are all RuntimeExceptions. Every failed cast or parse
            // therefore passes through this cleanup, and rethrowing keeps the original exception
            // for the caller.
            throw e;
        }
    }

    public double getAnchorX() { return anchorX; }

    public double getAnchorY() { return anchorY; }

    /**
     * Index 0 and 1 pick the two camera-facing modes. Any other value, negatives included, falls
     * back to ground orientation.
     */
    public BillboardOrientation getBillboardOrientation() {
        switch (billboardOrientationIndex){
            case 0: return BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA;
            case 1: return BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA_GROUND;
        }
        return BillboardOrientation.BILLBOARD_ORIENTATION_GROUND;
    }

    /**
     * Index 0 and 1 pick the two screen-size modes. Every other value falls back to world-size
     * scaling.
     */
    public BillboardScaling getBillboardScaling() {
        switch (billboardScalingModeIndex){
            case 0: return BillboardScaling.BILLBOARD_SCALING_CONST_SCREEN_SIZE;
            case 1: return BillboardScaling.BILLBOARD_SCALING_SCREEN_SIZE;
        }
        return BillboardScaling.BILLBOARD_SCALING_WORLD_SIZE;
    }

    /**
     * Returns the field itself, so a reference taken here is the same bitmap that releaseBitmap
     * deletes.
     */
    public Bitmap getBitmap() { return bitmap; }

    public double getClickSize() { return clickSize; }

    public long getColorCode() { return colorCode; }

    public long getMarkerId() { return markerId; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getMetaKey() { return metaKey; }

    public int getPlacementPriority() { return placementPriority; }

    public double getRotation() { return rotation; }

    public double getSize() { return size; }

    public boolean isHideIfOverlapped() { return hideIfOverlapped; }

    public boolean isScaleWithDPI() { return scaleWithDPI; }

    public boolean isVisible() { return visible; }

    /**
     * Frees the native bitmap once. Clearing the field makes repeat calls no-ops and makes
     * getBitmap return null afterwards.
     */
    public void releaseBitmap() {
        if(bitmap == null) return;
        bitmap.delete();
        bitmap = null;
    }
}
