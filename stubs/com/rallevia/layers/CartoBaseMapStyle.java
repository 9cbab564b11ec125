// Stand-in for the map SDK's base map styles.
package com.rallevia.layers;

public enum CartoBaseMapStyle {
    CARTO_BASEMAP_STYLE_DARKMATTER,
    CARTO_BASEMAP_STYLE_POSITRON,
    CARTO_BASEMAP_STYLE_VOYAGER
}
