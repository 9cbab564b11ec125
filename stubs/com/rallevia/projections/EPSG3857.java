// Stand-in for the map SDK's EPSG:3857 projection (spherical Mercator, R = 6378137 m).
package com.rallevia.projections;

import com.rallevia.core.MapPos;

public class EPSG3857 extends Projection {
    public static final double EARTH_RADIUS = 6378137.0;

    public EPSG3857() {
    }

    public EPSG3857(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    @Override
    public MapPos fromWgs84(MapPos wgs84) {
        double x = EARTH_RADIUS * Math.toRadians(wgs84.getX());
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(wgs84.getY()) / 2));
        return new MapPos(x, y, wgs84.getZ());
    }

    @Override
    public MapPos toWgs84(MapPos pos) {
        double lon = Math.toDegrees(pos.getX() / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(pos.getY() / EARTH_RADIUS)) - Math.PI / 2);
        return new MapPos(lon, lat, pos.getZ());
    }
}
