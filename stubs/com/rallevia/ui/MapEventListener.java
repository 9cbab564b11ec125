// Stand-in for the map SDK's MapEventListener: receives map taps and camera moves.
package com.rallevia.ui;

public class MapEventListener {
    public void onMapClicked(MapClickInfo mapClickInfo) {
    }

    public void onMapMoved() {
    }

    // Nothing native to free.
    public synchronized void delete() {
    }
}
