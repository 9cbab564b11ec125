// Stand-in for the map SDK's TileDataSource: the base of the tile sources (keeps the zoom range).
package com.rallevia.datasources;

public abstract class TileDataSource {
    private final int minZoom;
    private final int maxZoom;

    protected TileDataSource(int minZoom, int maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    // Nothing native to free.
    public void delete() {
    }
}
