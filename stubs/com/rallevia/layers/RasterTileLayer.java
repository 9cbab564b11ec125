// Stand-in for the map SDK's RasterTileLayer: shows raster tiles from a TileDataSource.
package com.rallevia.layers;

import com.rallevia.datasources.TileDataSource;

/**
 * The setters below only store their values, and nothing here reads them, whereas the SDK's layer
 * uses them when it loads and draws tiles.
 */
public class RasterTileLayer extends TileLayer {
    private long textureCacheCapacity;
    private float zoomLevelBias;
    private TileSubstitutionPolicy tileSubstitutionPolicy;
    private boolean synchronizedRefresh;
    private int cullDelay;

    public RasterTileLayer(TileDataSource dataSource) {
        super(dataSource);
    }

    public long getTextureCacheCapacity() {
        return textureCacheCapacity;
    }

    public void setTextureCacheCapacity(long textureCacheCapacity) {
        this.textureCacheCapacity = textureCacheCapacity;
    }

    public float getZoomLevelBias() {
        return zoomLevelBias;
    }

    public void setZoomLevelBias(float zoomLevelBias) {
        this.zoomLevelBias = zoomLevelBias;
    }

    public TileSubstitutionPolicy getTileSubstitutionPolicy() {
        return tileSubstitutionPolicy;
    }

    public void setTileSubstitutionPolicy(TileSubstitutionPolicy tileSubstitutionPolicy) {
        this.tileSubstitutionPolicy = tileSubstitutionPolicy;
    }

    public boolean isSynchronizedRefresh() {
        return synchronizedRefresh;
    }

    public void setSynchronizedRefresh(boolean synchronizedRefresh) {
        this.synchronizedRefresh = synchronizedRefresh;
    }

    public int getCullDelay() {
        return cullDelay;
    }

    public void setCullDelay(int cullDelay) {
        this.cullDelay = cullDelay;
    }

    // No tiles are rendered, so there are no tile caches to clear.
    public void clearTileCaches(boolean all) {
    }
}
