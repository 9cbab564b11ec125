/*
 * Holds every setting for one balloon popup: map position and anchor, placement and overlap flags,
 * outline and pointer-triangle sizes, colors, title and description text with their margins, and
 * optional left and right bitmaps. fromMap builds an instance from a loosely typed map. It decodes
 * image bytes into bitmaps, gives absent margin lists four zeros, and casts the other entries
 * directly. Once built, the options own both bitmaps: releaseBitmaps deletes them, and fromMap
 * deletes them itself when construction fails. All state lives in public fields, which the getters
 * return unchanged.
 */
package app.map.overlay;

import android.graphics.BitmapFactory;

import com.rallevia.graphics.Bitmap;
import com.rallevia.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BalloonPopupOptions {
    /**
     * Anchor values are stored as given; neither the constructor nor fromMap checks their range.
     */
    public double anchorX;
    public double anchorY;
    public double latitude;
    public double longitude;
    /**
     * Cast straight from the map in fromMap, so it must arrive as an Integer; a Long there would
     * throw ClassCastException.
     */
    public int placementPriority;
    public boolean scaleWithDPI;
    public boolean hideIfOverlapped;
    public boolean causeOverlap;
    /**
     * Color codes are kept as long because fromMap parses them with Long.parseLong; no conversion
     * to a color object happens in this class.
     */
    public long strokeColorCode;
    public int strokeWidth;
    public int triangleHeight;
    public int triangleWidth;
    public int cornerRadius;
    /**
     * fromMap always supplies a non-null list here, but the constructor accepts whatever it is
     * given, null included, and stores the reference itself.
     */
    public List<Integer> buttonMargins;
    public long centerBackgroundColorCode;
    public boolean visible;
    /**
     * Stored as given; no unit conversion or wrapping is done here.
     */
    public double rotation;
    public boolean titleWrap;
    public List<Integer> titleMargins;
    public int titleFontSize;
    public long titleColorCode;
    public String titleField;
    public boolean descriptionWrap;
    public List<Integer> descriptionMargins;
    public int descriptionFontSize;
    public long descriptionColorCode;
    public String descriptionField;
    public List<Integer> rightMargins;
    public long rightBackgroundColorCode;
    /**
     * Deleted by releaseBitmaps, or by fromMap when construction throws; null when no image bytes
     * were supplied.
     */
    public Bitmap rightBitmap;
    public List<Integer> leftMargins;
    public long leftBackgroundColorCode;
    public Bitmap leftBitmap;
    /**
     * Parsed through its string form in fromMap, so any integral boxed number is accepted.
     */
    public long balloonPopupId;
    public String metaKey;

    public BalloonPopupOptions(long balloonPopupId, String metaKey, double anchorX, double anchorY, double latitude,
                                double longitude, int placementPriority, boolean scaleWithDPI, boolean hideIfOverlapped,
                                boolean causeOverlap, long strokeColorCode, int strokeWidth, int triangleHeight,
                                int triangleWidth, int cornerRadius, List<Integer> buttonMargins, long centerBackgroundColorCode,
                                boolean visible, double rotation, boolean titleWrap, List<Integer> titleMargins, int titleFontSize,
                                long titleColorCode, String titleField, boolean descriptionWrap, List<Integer> descriptionMargins,
                                int descriptionFontSize, long descriptionColorCode, String descriptionField,
                                List<Integer> rightMargins, long rightBackgroundColorCode, Bitmap rightBitmap,
                                List<Integer> leftMargins, long leftBackgroundColorCode, Bitmap leftBitmap) {
        this.balloonPopupId = balloonPopupId;
        this.metaKey = metaKey;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.latitude = latitude;
        this.longitude = longitude;
        this.placementPriority = placementPriority;
        this.scaleWithDPI = scaleWithDPI;
        this.hideIfOverlapped = hideIfOverlapped;
        this.causeOverlap = causeOverlap;
        this.strokeColorCode = strokeColorCode;
        this.strokeWidth = strokeWidth;
        this.triangleHeight = triangleHeight;
        this.triangleWidth = triangleWidth;
        this.cornerRadius = cornerRadius;
        this.buttonMargins = buttonMargins;
        this.centerBackgroundColorCode = centerBackgroundColorCode;
        this.visible = visible;
        this.rotation = rotation;
        this.titleWrap = titleWrap;
        this.titleMargins = titleMargins;
        this.titleFontSize = titleFontSize;
        this.titleColorCode = titleColorCode;
        this.titleField = titleField;
        this.descriptionWrap = descriptionWrap;
        this.descriptionMargins = descriptionMargins;
        this.descriptionFontSize = descriptionFontSize;
        this.descriptionColorCode = descriptionColorCode;
        this.descriptionField = descriptionField;
        this.rightMargins = rightMargins;
        this.rightBackgroundColorCode = rightBackgroundColorCode;
        this.rightBitmap = rightBitmap;
        this.leftMargins = leftMargins;
        this.leftBackgroundColorCode = leftBackgroundColorCode;
        this.leftBitmap = leftBitmap;
    }

    /**
     * Returns null when the map or its "location" entry is null. Every other scalar is unboxed by
     * a direct cast, so a missing key throws NullPointerException. A value of the wrong boxed
     * type, such as an Integer where a double is expected, throws ClassCastException.
     */
    public static BalloonPopupOptions fromMap(Map<?, ?> balloonPopupParams) {
        if (balloonPopupParams == null) {
            return null;
        }
        // The unchecked cast succeeds at runtime only if the entry is a Map or null; its keys and
        // values are not checked until they are read below.
        Map<String, Object> locationMap = (Map<String, Object>) balloonPopupParams.get("location");
        if (locationMap == null) {
            return null;
        }
        // Both coordinates must be Double values. These casts run before any bitmap is decoded, so
        // a failure here leaves nothing to free.
        double latitude = (double) locationMap.get("latitude");
        double longitude = (double) locationMap.get("longitude");
        Bitmap rightBitmap = null;
        byte[] rightBitmapByteArray = (byte[]) balloonPopupParams.get("rightBitmapByteArray");
        // An absent or zero-length array leaves the bitmap null without decoding;
        // BitmapFactory.decodeByteArray itself returns null for bytes it cannot decode.
        if (rightBitmapByteArray != null && rightBitmapByteArray.length != 0) {
            android.graphics.Bitmap rightAndroidBitmap = BitmapFactory.decodeByteArray(rightBitmapByteArray, 0,
                    rightBitmapByteArray.length);
            rightBitmap = BitmapUtils.createBitmapFromAndroidBitmap(rightAndroidBitmap);
        }
        Bitmap leftBitmap = null;
        byte[] leftBitmapByteArray = (byte[]) balloonPopupParams.get("leftBitmapByteArray");
        if (leftBitmapByteArray != null && leftBitmapByteArray.length != 0) {
            android.graphics.Bitmap leftAndroidBitmap = BitmapFactory.decodeByteArray(leftBitmapByteArray, 0,
                    leftBitmapByteArray.length);
            leftBitmap = BitmapUtils.createBitmapFromAndroidBitmap(leftAndroidBitmap);
        }
        // Starts as four zeros. A present, non-null list replaces it as is, without checking its
        // length or that its elements are Integers, so a list of two values would pass through
        // unchanged.
        List<Integer> buttonMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (balloonPopupParams.containsKey("buttonMargins")) {
            Object buttonMarginsIntegerList = balloonPopupParams.get("buttonMargins");
            if (buttonMarginsIntegerList != null) {
                buttonMargins = (List<Integer>) buttonMarginsIntegerList;
            }
        }
        List<Integer> titleMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (balloonPopupParams.containsKey("titleMargins")) {
            Object titleMarginsIntegerList = balloonPopupParams.get("titleMargins");
            if (titleMarginsIntegerList != null) {
                titleMargins = (List<Integer>) titleMarginsIntegerList;
            }
        }
        List<Integer> descriptionMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (balloonPopupParams.containsKey("descriptionMargins")) {
            Object descriptionMarginsIntegerList = balloonPopupParams.get("descriptionMargins");
            if (descriptionMarginsIntegerList != null) {
                descriptionMargins = (List<Integer>) descriptionMarginsIntegerList;
            }
        }
        List<Integer> rightMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (balloonPopupParams.containsKey("rightMargins")) {
            Object rightMarginsIntegerList = balloonPopupParams.get("rightMargins");
            if (rightMarginsIntegerList != null) {
                rightMargins = (List<Integer>) rightMarginsIntegerList;
            }
        }
        List<Integer> leftMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (balloonPopupParams.containsKey("leftMargins")) {
            Object leftMarginsIntegerList = balloonPopupParams.get("leftMargins");
            if (leftMarginsIntegerList != null) {
                leftMargins = (List<Integer>) leftMarginsIntegerList;
            }
        }
        try {
            // Ids and color codes go through String.valueOf and Long.parseLong, which accepts any
            // boxed integer: Integer 42 becomes "42" and then 42L. An absent key becomes the text
            // "null" and throws NumberFormatException, as does a Double such as 1.0, whose text is
            // "1.0". The string fields also go through String.valueOf, so an absent metaKey,
            // titleField or descriptionField is stored as the text "null", not as null. The corner
            // radius comes from the "cornerRadiusInDP" key.
            return new BalloonPopupOptions(Long.parseLong(String.valueOf(balloonPopupParams.get("balloonPopupId"))),
                    String.valueOf(balloonPopupParams.get("metaKey")), (double) balloonPopupParams.get("anchorX"),
                    (double) balloonPopupParams.get("anchorY"), latitude, longitude,
                    (int) balloonPopupParams.get("placementPriority"), (boolean) balloonPopupParams.get("scaleWithDPI"),
                    (boolean) balloonPopupParams.get("hideIfOverlapped"), (boolean) balloonPopupParams.get("causeOverlap"),
                    Long.parseLong(String.valueOf(balloonPopupParams.get("strokeColorCode"))),
                    (int) balloonPopupParams.get("strokeWidth"), (int) balloonPopupParams.get("triangleHeight"),
                    (int) balloonPopupParams.get("triangleWidth"), (int) balloonPopupParams.get("cornerRadiusInDP"),
                    buttonMargins,
                    Long.parseLong(String.valueOf(balloonPopupParams.get("centerBackgroundColorCode"))),
                    (boolean) balloonPopupParams.get("visible"), (double) balloonPopupParams.get("rotation"),
                    (boolean) balloonPopupParams.get("titleWrap"), titleMargins,
                    (int) balloonPopupParams.get("titleFontSize"),
                    Long.parseLong(String.valueOf(balloonPopupParams.get("titleColorCode"))),
                    String.valueOf(balloonPopupParams.get("titleField")), (boolean) balloonPopupParams.get("descriptionWrap"),
                    descriptionMargins, (int) balloonPopupParams.get("descriptionFontSize"),
                    Long.parseLong(String.valueOf(balloonPopupParams.get("descriptionColorCode"))),
                    String.valueOf(balloonPopupParams.get("descriptionField")), rightMargins,
                    Long.parseLong(String.valueOf(balloonPopupParams.get("rightBackgroundColorCode"))), rightBitmap,
                    leftMargins, Long.parseLong(String.valueOf(balloonPopupParams.get("leftBackgroundColorCode"))),
                    leftBitmap);
        } catch (RuntimeException e) {
            // The options were never built, so they cannot free the bitmaps with releaseBitmaps.
            if (rightBitmap != null) {
                // Each side is checked separately because either bitmap is null when its byte
                // array was absent or empty.
                rightBitmap.delete();
            }
            if (leftBitmap != null) {
                leftBitmap.delete();
            }
            // Rethrowing hands the original exception to the caller after the cleanup above.
            throw e;
        }
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter these options; the same
     * holds for the other margin getters.
     */
    public List<Integer> getTitleMargins() {
        return titleMargins;
    }

    public int getTriangleHeight() {
        return triangleHeight;
    }

    public int getTriangleWidth() {
        return triangleWidth;
    }

    public boolean isCauseOverlap() {
        return causeOverlap;
    }

    public boolean isDescriptionWrap() {
        return descriptionWrap;
    }

    public boolean isHideIfOverlapped() {
        return hideIfOverlapped;
    }

    public boolean isScaleWithDPI() {
        return scaleWithDPI;
    }

    public boolean isTitleWrap() {
        return titleWrap;
    }

    public boolean isVisible() {
        return visible;
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    /**
     * Never null when built by fromMap, which defaults it to four zeros.
     */
    public List<Integer> getButtonMargins() {
        return buttonMargins;
    }

    public long getCenterBackgroundColorCode() {
        return centerBackgroundColorCode;
    }

    /**
     * Holds the value read from the "cornerRadiusInDP" key when built by fromMap.
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    public long getDescriptionColorCode() {
        return descriptionColorCode;
    }

    public String getDescriptionField() {
        return descriptionField;
    }

    public int getDescriptionFontSize() {
        return descriptionFontSize;
    }

    public List<Integer> getDescriptionMargins() {
        return descriptionMargins;
    }

    public long getBalloonPopupId() {
        return balloonPopupId;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getLeftBackgroundColorCode() {
        return leftBackgroundColorCode;
    }

    /**
     * The bitmap stays owned by these options; after releaseBitmaps this still returns the deleted
     * object, since the field is not cleared.
     */
    public Bitmap getLeftBitmap() {
        return leftBitmap;
    }

    public List<Integer> getLeftMargins() {
        return leftMargins;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * When built by fromMap from a map without "metaKey", this is the text "null".
     */
    public String getMetaKey() {
        return metaKey;
    }

    public int getPlacementPriority() {
        return placementPriority;
    }

    public long getRightBackgroundColorCode() {
        return rightBackgroundColorCode;
    }

    public Bitmap getRightBitmap() {
        return rightBitmap;
    }

    public List<Integer> getRightMargins() {
        return rightMargins;
    }

    public double getRotation() {
        return rotation;
    }

    public long getStrokeColorCode() {
        return strokeColorCode;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public long getTitleColorCode() {
        return titleColorCode;
    }

    public String getTitleField() {
        return titleField;
    }

    /**
     * Deletes each bitmap that is present and skips a null one, as fromMap leaves for missing or
     * empty image bytes; the fields themselves are not cleared.
     */
    public void releaseBitmaps() {
        if (leftBitmap != null) {
            leftBitmap.delete();
        }
        if (rightBitmap != null) {
            rightBitmap.delete();
        }
    }
}
