// Stand-in for the map SDK's MapClickInfo: a tap on the map; the host builds it to report a tap.
package com.rallevia.ui;

import com.rallevia.core.MapPos;

public class MapClickInfo {
    private final ClickType clickType;
    private final MapPos clickPos;

    // clickPos is in the base projection's coordinates.
    public MapClickInfo(ClickType clickType, MapPos clickPos) {
        this.clickType = clickType;
        this.clickPos = clickPos;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public MapPos getClickPos() {
        return clickPos;
    }
}
