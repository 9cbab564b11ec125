// Stand-in for the map SDK's Style: the base of the element styles; keeps the colour.
package com.rallevia.styles;

import com.rallevia.graphics.Color;

public class Style {
    private final Color color;

    protected Style(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
