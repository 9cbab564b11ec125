// Stand-in for the map SDK's VectorElementClickInfo: a tap on a vector element; the host builds it to report a tap.
package com.rallevia.ui;

import com.rallevia.core.MapPos;
import com.rallevia.layers.VectorLayer;
import com.rallevia.vectorelements.VectorElement;

public class VectorElementClickInfo {
    private final ClickType clickType;
    private final VectorElement vectorElement;
    private final MapPos clickPos;
    private final VectorLayer layer;

    // clickPos is in the base projection's coordinates; layer is the layer holding the element.
    public VectorElementClickInfo(ClickType clickType, VectorElement vectorElement, MapPos clickPos, VectorLayer layer) {
        this.clickType = clickType;
        this.vectorElement = vectorElement;
        this.clickPos = clickPos;
        this.layer = layer;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public VectorElement getVectorElement() {
        return vectorElement;
    }

    public MapPos getClickPos() {
        return clickPos;
    }

    public VectorLayer getLayer() {
        return layer;
    }
}
