// Stand-in for the map SDK's persistent tile cache; it keeps the wrapped source and the database path.
package com.rallevia.datasources;

public class PersistentCacheTileDataSource extends TileDataSource {
    private final TileDataSource dataSource;
    private final String databasePath;

    public PersistentCacheTileDataSource(TileDataSource dataSource, String databasePath) {
        super(dataSource.getMinZoom(), dataSource.getMaxZoom());
        this.dataSource = dataSource;
        this.databasePath = databasePath;
    }

    public TileDataSource getDataSource() {
        return dataSource;
    }

    public String getDatabasePath() {
        return databasePath;
    }
}
