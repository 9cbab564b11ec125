// Stand-in for the map SDK's PointStyle: the settings a PointStyleBuilder held when built.
package com.rallevia.styles;

import com.rallevia.graphics.Bitmap;

public class PointStyle extends Style {
    private final Bitmap bitmap;
    private final float size;
    private final float clickSize;

    PointStyle(PointStyleBuilder b) {
        super(b.color);
        bitmap = b.bitmap;
        size = b.size;
        clickSize = b.clickSize;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getSize() {
        return size;
    }

    public float getClickSize() {
        return clickSize;
    }
}
