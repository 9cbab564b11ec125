// Stand-in for the map SDK's Text: a text billboard.
package com.rallevia.vectorelements;

import com.rallevia.core.MapPos;
import com.rallevia.styles.TextStyle;

public class Text extends Billboard {
    private final TextStyle style;
    private final String text;

    public Text(MapPos pos, TextStyle style, String text) {
        super(pos);
        this.style = style;
        this.text = text;
    }

    public TextStyle getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }
}
