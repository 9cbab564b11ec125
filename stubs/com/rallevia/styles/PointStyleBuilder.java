// Stand-in for the map SDK's PointStyleBuilder: collects point settings into a PointStyle.
package com.rallevia.styles;

import com.rallevia.graphics.Bitmap;

public class PointStyleBuilder extends StyleBuilder {
    Bitmap bitmap;
    float size;
    float clickSize;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setClickSize(float clickSize) {
        this.clickSize = clickSize;
    }

    public PointStyle buildStyle() {
        return new PointStyle(this);
    }
}
