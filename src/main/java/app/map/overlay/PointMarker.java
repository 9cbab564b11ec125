/*
 * Describes one point marker on the map, built from a loosely typed map by fromMap, which also
 * decodes optional image bytes into a native bitmap through the Android decoder. The marker then
 * owns that bitmap until releaseBitmap frees it.
 */
package app.map.overlay;

import android.graphics.BitmapFactory;

import com.rallevia.graphics.Bitmap;
import com.rallevia.utils.BitmapUtils;

import java.util.Map;

public class PointMarker {
    public long pointId;
    public String metaKey;
    public double size;
    public double clickSize;
    public double latitude;
    public double longitude;
    public Bitmap bitmap;
    public long colorCode;

    public PointMarker(long pointId, String metaKey, double size,
                       double clickSize, double latitude, double longitude, Bitmap bitmap, long colorCode) {
        this.pointId = pointId;
        this.metaKey = metaKey;
        this.size = size;
        this.clickSize = clickSize;
        this.latitude = latitude;
        this.longitude = longitude;
        this.bitmap = bitmap;
        this.colorCode = colorCode;
    }

    /**
     * Returns null when the map or its "location" entry is missing; other missing or mistyped
     * values throw. Latitude, longitude, size and clickSize must be boxed Double. pointId and
     * colorCode go through String.valueOf and are then parsed, so Integer, Long or a numeric
     * string all work, while a missing id becomes "null" and throws NumberFormatException.
     */
    public static PointMarker fromMap(Map<?, ?> pointMarkerMap) {
        if(pointMarkerMap == null) return null;
        Map<String, Object> locationMap = (Map) pointMarkerMap.get("location");
        if(locationMap == null) return null;
        double latitude = (double) locationMap.get("latitude");
        double longitude = (double) locationMap.get("longitude");
        Bitmap bitmap = null;
        byte[] byteArray = ((byte[]) pointMarkerMap.get("bitmapByteArray"));
        // A null or empty byte array leaves the marker without a bitmap.
        if(byteArray != null && byteArray.length != 0) {
            android.graphics.Bitmap bmp = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(bmp);
        }
       try {
           return new PointMarker(
                    Long.parseLong(String.valueOf(pointMarkerMap.get("pointId"))),
                    String.valueOf(pointMarkerMap.get("metaKey")),
                    (double) pointMarkerMap.get("size"),
                    (double) pointMarkerMap.get("clickSize"),
                    latitude,
                    longitude,
                    bitmap,
                    Long.parseLong(String.valueOf(pointMarkerMap.get("colorCode")))
                    );
       } catch (RuntimeException e) {
           // The point was never built, so it cannot free the bitmap with releaseBitmap.
           if(bitmap != null) bitmap.delete();
           throw e;
       }
    }

    public Bitmap getBitmap() { return bitmap; }

    public double getClickSize() { return clickSize; }

    public long getColorCode() { return colorCode; }

    public long getPointId() { return pointId; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getMetaKey() { return metaKey; }

    public double getSize() { return size; }

    /**
     * Clearing the field makes a second call do nothing, and getBitmap returns null afterwards.
     */
    public void releaseBitmap() {
        if(bitmap == null) return;
        bitmap.delete();
        bitmap = null;
    }
}
