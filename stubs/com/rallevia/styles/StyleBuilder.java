// Stand-in for the map SDK's StyleBuilder: the base of the style builders.
package com.rallevia.styles;

import com.rallevia.graphics.Color;

public class StyleBuilder {
    Color color = new Color(0xFFFFFFFF);

    public void setColor(Color color) {
        this.color = color;
    }
}
