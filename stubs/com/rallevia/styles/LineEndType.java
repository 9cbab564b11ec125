// Stand-in for the map SDK's LineEndType: how line ends are drawn.
package com.rallevia.styles;

public enum LineEndType {
    LINE_END_TYPE_ROUND
}
