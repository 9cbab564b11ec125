// Stand-in for the map SDK's bitmap overlay tile source: a bitmap pinned to map positions.
package com.rallevia.datasources;

import com.rallevia.core.MapPosVector;
import com.rallevia.core.ScreenPosVector;
import com.rallevia.graphics.Bitmap;
import com.rallevia.projections.Projection;

/**
 * No tiles are produced here; the bitmap and both position lists are only kept for the getters,
 * whereas the SDK's source draws the bitmap onto tiles.
 */
public class BitmapOverlayRasterTileDataSource extends TileDataSource {
    private final Bitmap bitmap;
    private final Projection projection;
    private final MapPosVector mapPoses;
    private final ScreenPosVector bitmapPoses;

    public BitmapOverlayRasterTileDataSource(int minZoom, int maxZoom, Bitmap bitmap, Projection projection, MapPosVector mapPoses, ScreenPosVector bitmapPoses) {
        super(minZoom, maxZoom);
        this.bitmap = bitmap;
        this.projection = projection;
        this.mapPoses = mapPoses;
        this.bitmapPoses = bitmapPoses;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Projection getProjection() {
        return projection;
    }

    public MapPosVector getMapPoses() {
        return mapPoses;
    }

    public ScreenPosVector getBitmapPoses() {
        return bitmapPoses;
    }
}
