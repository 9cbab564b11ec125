/*
 * Immutable screen coordinate pair for a raster corner, parsed from a map by key.
 */
package app.layers.data;

import java.util.Map;

public class RasterScreenPos {

    public final float screenPosX;
    public final float screenPosY;

    public RasterScreenPos(float screenPosX, float screenPosY) {
        this.screenPosX = screenPosX;
        this.screenPosY = screenPosY;
    }

    public float getScreenPosX() {
        return screenPosX;
    }

    public float getScreenPosY() {
        return screenPosY;
    }

    @Override
    public String toString() {
        return "BRasterScreenPos{" +
                "screenPosX=" + screenPosX +
                ", screenPosY=" + screenPosY +
                '}';
    }

    /**
     * Each coordinate is parsed from its string form, so an Integer 10 gives 10.0f; a missing key
     * becomes "null" and throws NumberFormatException.
     */
    public static RasterScreenPos fromMap(final Map<String, Object> data) {
        return new RasterScreenPos(Float.parseFloat(String.valueOf(data.get("screenPosX"))), Float.parseFloat(String.valueOf(data.get("screenPosY"))));
    }
}
