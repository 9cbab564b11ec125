// Stand-in for the map SDK's Marker: a bitmap billboard.
package com.rallevia.vectorelements;

import com.rallevia.core.MapPos;
import com.rallevia.styles.MarkerStyle;

public class Marker extends Billboard {
    private final MarkerStyle style;

    public Marker(MapPos pos, MarkerStyle style) {
        super(pos);
        this.style = style;
    }

    public MarkerStyle getStyle() {
        return style;
    }
}
