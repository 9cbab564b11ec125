// Stand-in for the map SDK's MapView options: projection, DPI, rotation gestures, zoom range, watermark.
package com.rallevia.ui;

import android.content.Context;

import com.rallevia.core.MapRange;
import com.rallevia.projections.EPSG3857;
import com.rallevia.projections.Projection;

/**
 * The base projection is a fixed EPSG3857 and the DPI is read once from the display's densityDpi.
 * Rotation starts enabled, the zoom range starts at 0 to 24, and both watermark alignments start
 * at 0.
 */
public class Options {
    private final Projection baseProjection = new EPSG3857();
    private final float dpi;
    private boolean rotatable = true;
    private MapRange zoomRange = new MapRange(0, 24);
    private float watermarkAlignmentX;
    private float watermarkAlignmentY;

    Options(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public Projection getBaseProjection() {
        return baseProjection;
    }

    public float getDPI() {
        return dpi;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public MapRange getZoomRange() {
        return zoomRange;
    }

    // MapView clamps every zoom it is given to this range.
    public void setZoomRange(MapRange zoomRange) {
        this.zoomRange = zoomRange;
    }

    public float getWatermarkAlignmentX() {
        return watermarkAlignmentX;
    }

    public void setWatermarkAlignmentX(float alignmentX) {
        this.watermarkAlignmentX = alignmentX;
    }

    public float getWatermarkAlignmentY() {
        return watermarkAlignmentY;
    }

    public void setWatermarkAlignmentY(float alignmentY) {
        this.watermarkAlignmentY = alignmentY;
    }
}
