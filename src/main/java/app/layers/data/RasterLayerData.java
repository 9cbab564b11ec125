/*
 * Holds the settings of a raster layer built from a loosely typed map: an optional image, tile
 * generation and caching options, and four corner points that pair map coordinates with screen
 * positions. fromMap reads and converts each key and passes the values to the constructor, which
 * also normalises the cache name. Getters expose the settings, and getTileSubstitutionPolicy turns
 * the stored integer into a library policy. This layer has no vector overlays, so the five overlay
 * list getters return new empty lists.
 */
package app.layers.data;

import android.graphics.BitmapFactory;

import com.rallevia.graphics.Bitmap;
import com.rallevia.layers.TileSubstitutionPolicy;
import com.rallevia.utils.BitmapUtils;

import app.map.overlay.BalloonPopupOptions;
import app.map.overlay.LineOptions;
import app.map.overlay.MarkerOptions;
import app.map.overlay.PointMarker;
import app.map.overlay.TextMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RasterLayerData extends LayerData {
    /**
     * The graphics library's Bitmap type, not Android's; null when no image bytes were supplied.
     */
    public final Bitmap bitmap;
    public final int priority;
    public final float zoomLevelBias;
    public final long textureCacheCapacityInBytes;
    /**
     * Kept as a raw integer and mapped to a policy only when getTileSubstitutionPolicy is called.
     */
    public final int tileSubstitutionPolicyIndex;
    public final boolean synchronizedRefresh;
    public final boolean preLoading;
    public final boolean persistentCacheTile;
    public final String persistentCacheName;
    public final int generatedTilesMinZoom;
    public final int generatedTilesMaxZoom;
    public final int cullDelayMilliSeconds;
    /**
     * With the other three corners, each one's map position is paired with a screen position, as
     * parsed by RasterPoint.fromMap.
     */
    public final RasterPoint topLeftPoint;
    public final RasterPoint topRightPoint;
    public final RasterPoint bottomLeftPoint;
    public final RasterPoint bottomRightPoint;

    /**
     * persistentCacheName must be non-null because endsWith is called on it.
     */
    public RasterLayerData(
            final LayerVisibility visibility,
            final Bitmap bitmap,
            final int priority,
            final boolean synchronizedRefresh,
            final boolean preLoading,
            final float zoomLevelBias,
            final int tileSubstitutionPolicyIndex,
            final long textureCacheCapacityInBytes,
            int generatedTilesMinZoom,
            int generatedTilesMaxZoom,
            final RasterPoint topLeftPoint,
            final RasterPoint topRightPoint,
            final RasterPoint bottomLeftPoint,
            final RasterPoint bottomRightPoint,
            final int cullDelayMilliSeconds,
            final boolean persistentCacheTile,
            final String persistentCacheName) {
        super(visibility);
        this.bitmap = bitmap;
        this.priority = priority;
        this.synchronizedRefresh = synchronizedRefresh;
        this.preLoading = preLoading;
        this.zoomLevelBias = zoomLevelBias;
        this.tileSubstitutionPolicyIndex = tileSubstitutionPolicyIndex;
        this.textureCacheCapacityInBytes = textureCacheCapacityInBytes;
        this.generatedTilesMinZoom = generatedTilesMinZoom;
        this.generatedTilesMaxZoom = generatedTilesMaxZoom;
        this.topLeftPoint = topLeftPoint;
        this.topRightPoint = topRightPoint;
        this.bottomLeftPoint = bottomLeftPoint;
        this.bottomRightPoint = bottomRightPoint;
        this.cullDelayMilliSeconds = cullDelayMilliSeconds;
        this.persistentCacheTile = persistentCacheTile;
        // Guarantees the ".db" suffix: "tiles" becomes "tiles.db", while "tiles.db" is kept as is.
        if (!persistentCacheName.endsWith(".db")) {
            this.persistentCacheName = persistentCacheName + ".db";
        } else {
            this.persistentCacheName = persistentCacheName;
        }
    }

    /**
     * A null map gives null. Unlike the cluster layer, a missing or empty image leaves the bitmap
     * null instead of using a default. Numbers are parsed from their string form, so a missing
     * numeric key throws NumberFormatException, and a missing Boolean key throws
     * NullPointerException on unboxing.
     */
    public static RasterLayerData fromMap(final Map<?, ?> data) {
        if (data == null) return null;
        Bitmap bitmap = null;
        final byte[] byteArray = (byte[]) data.get("bitmapByteArray");
        if (byteArray != null && byteArray.length != 0) {
            // Decoded with BitmapFactory and converted once into the library's bitmap type.
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
        }
        return new RasterLayerData(
                LayerVisibility.fromMap(data),
                bitmap,
                Integer.parseInt(String.valueOf(data.get("priority"))),
                (Boolean) data.get("synchronizedRefresh"),
                (Boolean) data.get("preLoading"),
                Float.parseFloat(String.valueOf(data.get("zoomLevelBias"))),
                (Integer) data.get("tileSubstitutionPolicyIndex"),
                Long.parseLong(String.valueOf(data.get("textureCacheCapacityInBytes"))),
                Integer.parseInt(String.valueOf(data.get("generatedTilesMinZoom"))),
                Integer.parseInt(String.valueOf(data.get("generatedTilesMaxZoom"))),
                RasterPoint.fromMap((Map<String, Object>) data.get("topLeftPoint")),
                RasterPoint.fromMap((Map<String, Object>) data.get("topRightPoint")),
                RasterPoint.fromMap((Map<String, Object>) data.get("bottomLeftPoint")),
                RasterPoint.fromMap((Map<String, Object>) data.get("bottomRightPoint")),
                Integer.parseInt(String.valueOf(data.get("cullDelayMilliSeconds"))),
                (Boolean) data.get("persistentCacheTile"),
                String.valueOf(data.get("persistentCacheName")));
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.B_RASTER_LAYER;
    }

    /**
     * These five getters each build a fresh empty list per call, so additions are not kept.
     */
    @Override
    public List<MarkerOptions> getMarkers() {
        return new ArrayList<>();
    }

    @Override
    public List<PointMarker> getPoints() {
        return new ArrayList<>();
    }

    @Override
    public List<LineOptions> getPolylines() {
        return new ArrayList<>();
    }

    @Override
    public List<TextMarker> getTexts() {
        return new ArrayList<>();
    }

    @Override
    public List<BalloonPopupOptions> getBalloonPopups() {
        return new ArrayList<>();
    }

    /**
     * @return {@link Bitmap Bitmap}
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * @return {@link RasterPoint}
     */
    public RasterPoint getBottomLeftPoint() {
        return bottomLeftPoint;
    }

    /**
     * @return {@link RasterPoint}
     */
    public RasterPoint getBottomRightPoint() {
        return bottomRightPoint;
    }

    /**
     * @return The cull delay in milliseconds.
     */
    public int getCullDelayMilliSeconds() {
        return cullDelayMilliSeconds;
    }

    /**
     * @return The maximum zoom level of generated tiles.
     */
    public int getGeneratedTilesMaxZoom() {
        return generatedTilesMaxZoom;
    }

    /**
     * @return The minimum zoom level of generated tiles.
     */
    public int getGeneratedTilesMinZoom() {
        return generatedTilesMinZoom;
    }

    /**
     * @return The name of the persistent cache, always ending in ".db".
     */
    public String getPersistentCacheName() {
        return persistentCacheName;
    }

    /**
     * @return The layer priority.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @return The texture cache capacity in bytes.
     */
    public long getTextureCacheCapacityInBytes() {
        return textureCacheCapacityInBytes;
    }

    /**
     * @return The tile substitution policy.
     */
    public TileSubstitutionPolicy getTileSubstitutionPolicy() {
        // Index 0 gives ALL and 1 gives VISIBLE; every other value, negatives included, gives
        // NONE.
        switch (this.tileSubstitutionPolicyIndex) {
            case 0:
                return TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_ALL;
            case 1:
                return TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE;
            default:
                return TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_NONE;
        }
    }

    /**
     * @return {@link RasterPoint}
     */
    public RasterPoint getTopLeftPoint() {
        return topLeftPoint;
    }

    /**
     * @return {@link RasterPoint}
     */
    public RasterPoint getTopRightPoint() {
        return topRightPoint;
    }

    /**
     * @return The zoom level bias.
     */
    public float getZoomLevelBias() {
        return zoomLevelBias;
    }

    /**
     * @return Whether tiles are cached persistently.
     */
    public boolean isPersistentCacheTile() {
        return persistentCacheTile;
    }

    /**
     * @return Whether pre-loading is enabled.
     */
    public boolean isPreLoading() {
        return preLoading;
    }

    /**
     * @return Whether the refresh is synchronized.
     */
    public boolean isSynchronizedRefresh() {
        return synchronizedRefresh;
    }
}
