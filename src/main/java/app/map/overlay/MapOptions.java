/*
 * Holds the settings for a map view, parsed from a nested "options" map of loosely typed values
 * and then read or changed through plain accessors. The constructor first calls resetDefaults so
 * every field has a value, then overwrites only the keys that are present with a non-null value;
 * an absent "options" map leaves all defaults. The camera zoom range is merged key by key rather
 * than replaced. The fields are public, so the setters are not the only way to change them.
 */
package app.map.overlay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapOptions {
    public boolean mapEnabled;
    public boolean compassEnabled;
    public boolean targetEnabled;
    public int addsOnMapButtonPosition;
    public boolean rotateGesturesEnabled;
    /**
     * Holds float zoom bounds under the keys "minZoom" and "maxZoom"; any other key passed to
     * setMinMaxCameraZoom is stored here too.
     */
    public Map<String, Float> minMaxCameraZoom;
    public String mapTileServer;
    public int mapType;
    public String mapLanguage;
    /**
     * Null means no padding was given; when set, it is the caller's list itself, not a copy.
     */
    public List<Double> padding;
    public int watermarkPosition;
    public String border;
    public boolean offlineMap;
    public String offlineMapDatabaseAssetFileName;

    /**
     * Reads the settings from call's "options" key, so call itself must be non-null. Each value is
     * cast to the field's exact boxed type, so an Integer under a boolean key, or a Long under an
     * int key, throws ClassCastException and no object is returned.
     */
    public MapOptions(Map<String, Object> call) {
        resetDefaults();
        Map<String, Object> optionsCall = (Map) call.get("options");
        // With no "options" entry, every field keeps the value set by resetDefaults.
        if(optionsCall == null) return;
        if(optionsCall.containsKey("mapEnabled")) {
            Object mapEnabledObject = optionsCall.get("mapEnabled");
            // A key that is present with a null value is treated like a missing key and keeps the
            // default; the same holds for every key below.
            if(mapEnabledObject != null)
                this.mapEnabled = (boolean)mapEnabledObject;
        }
        if(optionsCall.containsKey("compassEnabled")) {
            Object compassEnabledObject = optionsCall.get("compassEnabled");
            if(compassEnabledObject != null)
                this.compassEnabled = (boolean)compassEnabledObject;
        }
        if(optionsCall.containsKey("targetEnabled")) {
            Object targetEnabledObject = optionsCall.get("targetEnabled");
            if(targetEnabledObject != null)
                this.targetEnabled = (boolean)targetEnabledObject;
        }
        if(optionsCall.containsKey("addsOnMapButtonPosition")) {
            Object addsOnMapButtonPositionObject = optionsCall.get("addsOnMapButtonPosition");
            if(addsOnMapButtonPositionObject != null)
                this.addsOnMapButtonPosition = (int)addsOnMapButtonPositionObject;
        }
        if(optionsCall.containsKey("rotateGesturesEnabled")) {
            Object rotateGesturesEnabledObject = optionsCall.get("rotateGesturesEnabled");
            if(rotateGesturesEnabledObject != null)
                this.rotateGesturesEnabled = (boolean)rotateGesturesEnabledObject;
        }
        // The received entries override the default range one by one, as Float.
        if(optionsCall.containsKey("minMaxCameraZoom")) {
            Object minMaxCameraZoomObject = optionsCall.get("minMaxCameraZoom");
            if(minMaxCameraZoomObject != null)
                setMinMaxCameraZoom((Map) minMaxCameraZoomObject);
        }
        if(optionsCall.containsKey("mapTileServer")) {
            Object mapTileServerObject = optionsCall.get("mapTileServer");
            if(mapTileServerObject != null) {
                // Unlike the other keys, any value type is accepted here through String.valueOf,
                // and an empty result is skipped so the default server stays; for example "" keeps
                // the default while 42 becomes "42".
                String mapTileServer = String.valueOf(mapTileServerObject);
                if(mapTileServer.length() != 0)
                    this.mapTileServer = mapTileServer;
            }
        }
        if(optionsCall.containsKey("mapType")) {
            Object mapTypeObject = optionsCall.get("mapType");
            if(mapTypeObject != null)
                this.mapType = (int)mapTypeObject;
        }
        if(optionsCall.containsKey("mapLanguage")) {
            Object mapLanguageObject = optionsCall.get("mapLanguage");
            // Unlike the tile server, an empty language string is accepted and stored.
            if(mapLanguageObject != null)
                this.mapLanguage = (String)mapLanguageObject;
        }
        if(optionsCall.containsKey("padding")) {
            Object paddingObject = optionsCall.get("padding");
            // The cast is unchecked: a list with non-Double elements is stored without error and
            // fails only when an element is later read as Double.
            if(paddingObject != null)
                this.padding = (List<Double>) paddingObject;
        }
        if(optionsCall.containsKey("watermarkPosition")) {
            Object watermarkPositionObject = optionsCall.get("watermarkPosition");
            if(watermarkPositionObject != null)
                this.watermarkPosition = (int)watermarkPositionObject;
        }
        if(optionsCall.containsKey("border")) {
            Object borderObject = optionsCall.get("border");
            if(borderObject != null)
                this.border = (String)borderObject;
        }
        if(optionsCall.containsKey("offlineMap")) {
            Object offlineMapObject = optionsCall.get("offlineMap");
            if(offlineMapObject != null)
                this.offlineMap = (boolean)offlineMapObject;
        }
        if(optionsCall.containsKey("offlineMapDatabaseAssetFileName")) {
            Object offlineMapDatabaseAssetFileNameObject = optionsCall.get("offlineMapDatabaseAssetFileName");
            if(offlineMapDatabaseAssetFileNameObject != null)
                this.offlineMapDatabaseAssetFileName = (String)offlineMapDatabaseAssetFileNameObject;
        }

    }

    /**
     * Being final, this cannot be overridden, so the constructor always runs this version before
     * parsing. It builds a new zoom map each time, so a map handed out earlier by
     * getMinMaxCameraZoom is not touched, and padding returns to null.
     */
    public final void resetDefaults() {
        padding = null;
        mapEnabled = true;
        compassEnabled = true;
        targetEnabled = true;
        addsOnMapButtonPosition = 1;
        rotateGesturesEnabled = true;
        minMaxCameraZoom = new HashMap<String, Float>();
        minMaxCameraZoom.put("minZoom",0.0f);
        minMaxCameraZoom.put("maxZoom",24.0f);
        mapTileServer = "https://map-tiles.example/data/vietnam.json";
        border = "";
        mapType = 0;
        mapLanguage = "en";
        watermarkPosition = 0;
        offlineMap = false;
        offlineMapDatabaseAssetFileName = "";
    }

    public void setMapEnabled(boolean mapEnabled) { this.mapEnabled = mapEnabled; }

    public String getBorder() { return border; }

    public void setRotateGesturesEnabled(boolean rotateGestures) { this.rotateGesturesEnabled = rotateGestures; }

    public void setTargetEnabled(boolean targetEnabled) { this.targetEnabled = targetEnabled; }

    public int getMapType() { return mapType; }

    /**
     * Returns the live map, so any change a caller makes to it changes these options.
     */
    public Map<String, Float> getMinMaxCameraZoom() { return minMaxCameraZoom; }

    public String getOfflineMapDatabaseAssetFileName() { return offlineMapDatabaseAssetFileName; }

    public List<Double> getPadding() { return padding; }

    public int getWatermarkPosition() { return watermarkPosition; }

    public boolean isCompassEnabled() { return compassEnabled; }

    public boolean isMapEnabled() { return mapEnabled; }

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }

    public boolean isTargetEnabled() { return targetEnabled; }

    public boolean isOfflineMap() { return offlineMap; }

    public int getAddsOnMapButtonPosition() { return addsOnMapButtonPosition; }

    public void setWatermarkPosition(int watermarkPosition) { this.watermarkPosition = watermarkPosition; }

    public String getMapLanguage() { return mapLanguage; }

    public String getMapTileServer() { return mapTileServer; }

    public void setMapType(int mapType) { this.mapType = mapType; }

    public void setOfflineMap(boolean offlineMap) { this.offlineMap = offlineMap; }

    public void setMapLanguage(String language) { mapLanguage = language; }

    public void setCompassEnabled(boolean compassEnabled) { this.compassEnabled = compassEnabled; }

    public void setAddsOnMapButtonPosition(int addsOnMapButtonPosition) { this.addsOnMapButtonPosition = addsOnMapButtonPosition; }

    /** A key the map leaves out keeps its current zoom; numbers of any boxed type are kept as Float. */
    public void setMinMaxCameraZoom(Map<String, ?> minMaxCameraZoom){
        // Working on a copy leaves the field unchanged if a value is not a Number
        // (ClassCastException) or is null (NullPointerException), and a map returned earlier by
        // the getter stays as it was. Example: from the defaults, input {"maxZoom": 18} gives
        // {"minZoom": 0.0, "maxZoom": 18.0}.
        Map<String, Float> range = new HashMap<>(this.minMaxCameraZoom);
        for (Map.Entry<String, ?> entry : minMaxCameraZoom.entrySet()) range.put(entry.getKey(), ((Number) entry.getValue()).floatValue());
        this.minMaxCameraZoom = range;
    }

    public void setBorder(String border) { this.border = border; }

    public void setPadding(List<Double> padding) { this.padding = padding; }
}
