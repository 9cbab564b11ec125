// Stand-in for the map SDK's VectorElementEventListener: receives clicks on a layer's elements.
package com.rallevia.layers;

import com.rallevia.ui.VectorElementClickInfo;

public class VectorElementEventListener {
    // Returns true when the click was handled.
    public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
        return false;
    }

    // Nothing native to free.
    public synchronized void delete() {
    }
}
