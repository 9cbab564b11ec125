// Stand-in for the map SDK's online vector tile source; it keeps the source name and fetches nothing.
package com.rallevia.datasources;

public class CartoOnlineTileDataSource extends TileDataSource {
    private final String source;

    public CartoOnlineTileDataSource(String source) {
        super(0, 24);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
