// Stand-in for the map SDK's TileLayer: the base of the layers drawn from a TileDataSource.
package com.rallevia.layers;

import com.rallevia.datasources.TileDataSource;

public abstract class TileLayer extends Layer {
    private final TileDataSource dataSource;
    private boolean preloading;

    protected TileLayer(TileDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TileDataSource getDataSource() {
        return dataSource;
    }

    public boolean isPreloading() {
        return preloading;
    }

    public void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }
}
