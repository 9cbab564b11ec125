/*
 * Loads five marker and icon images from the app's assets once and hands them out through a lazily
 * created shared instance. getInstance checks for null, then checks again inside a lock on the
 * class, so concurrent first calls build only one instance. Three getters make a new Android
 * bitmap from the stored bitmap on each call. The chevron and user-marker getters return the
 * stored bitmap objects themselves.
 */
package app.icons;

import com.rallevia.graphics.Bitmap;
import com.rallevia.utils.BitmapUtils;

public class MapIcons {

    public static MapIcons instance;

    public final Bitmap compassBitmap;
    public final Bitmap targetBitmap;
    public final Bitmap userMarkerBitmap;
    public final Bitmap chevronBitmap;
    public final Bitmap circleDotBitmap;

    public static MapIcons getInstance() {
        if (instance == null) {
            synchronized (MapIcons.class) {
                if (instance == null) {
                    instance = new MapIcons();
                }
            }
        }
        return instance;
    }

    /**
     * All five assets are read eagerly here, so the first getInstance call pays the whole loading
     * cost.
     */
    public MapIcons () {
        compassBitmap = BitmapUtils.loadBitmapFromAssets("icons/icon-compass-color.png");
        targetBitmap = BitmapUtils.loadBitmapFromAssets("icons/icon-target-color.png");
        userMarkerBitmap = BitmapUtils.loadBitmapFromAssets("icons/icon-markeruser-color.png");
        chevronBitmap = BitmapUtils.loadBitmapFromAssets("icons/icon-markerchevron-color.png");
        circleDotBitmap = BitmapUtils.loadBitmapFromAssets("icons/icon-marker-circle-dot.png");
    }

    public android.graphics.Bitmap getCompassIcon() {
        return BitmapUtils.createAndroidBitmapFromBitmap(compassBitmap);
    }


    public android.graphics.Bitmap getCircleDotIcon() {
        return BitmapUtils.createAndroidBitmapFromBitmap(circleDotBitmap);
    }

    public android.graphics.Bitmap getTargetIcon() {
        return BitmapUtils.createAndroidBitmapFromBitmap(targetBitmap);
    }

    public Bitmap getChevronBitmap() {
        return chevronBitmap;
    }

    public Bitmap getUserMarkerBitmap() {
        return userMarkerBitmap;
    }
}
