// Stand-in for the map SDK's base map vector tile layer: keeps its source, style and languages.
package com.rallevia.layers;

import com.rallevia.datasources.TileDataSource;

public class CartoVectorTileLayer extends TileLayer {
    private final CartoBaseMapStyle style;
    private String language;
    private String fallbackLanguage;

    public CartoVectorTileLayer(TileDataSource dataSource, CartoBaseMapStyle style) {
        super(dataSource);
        this.style = style;
    }

    public CartoBaseMapStyle getStyle() {
        return style;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The language is only stored and changes no labels here, unlike the SDK's layer.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFallbackLanguage() {
        return fallbackLanguage;
    }

    public void setFallbackLanguage(String fallbackLanguage) {
        this.fallbackLanguage = fallbackLanguage;
    }
}
