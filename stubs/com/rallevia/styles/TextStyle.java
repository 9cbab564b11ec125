// Stand-in for the map SDK's TextStyle: the main settings a TextStyleBuilder held when built.
package com.rallevia.styles;

import com.rallevia.graphics.Color;

/**
 * Keeps only the font size, text field, placement priority, margins and the three extra colours.
 * The builder's other settings are not copied.
 */
public class TextStyle extends Style {
    private final float fontSize;
    private final String textField;
    private final int placementPriority;
    private final TextMargins textMargins;
    private final Color backgroundColor;
    private final Color strokeColor;
    private final Color borderColor;

    TextStyle(TextStyleBuilder b) {
        super(b.color);
        fontSize = b.fontSize;
        textField = b.textField;
        placementPriority = b.placementPriority;
        textMargins = b.textMargins;
        backgroundColor = b.backgroundColor;
        strokeColor = b.strokeColor;
        borderColor = b.borderColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getTextField() {
        return textField;
    }

    public int getPlacementPriority() {
        return placementPriority;
    }

    public TextMargins getTextMargins() {
        return textMargins;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }
}
