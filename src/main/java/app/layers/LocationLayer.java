/*
 * Holds a vector layer on its own LocalVectorDataSource with two markers: one placed from the
 * location map and a chevron placed from the direction map. The constructor creates the layer
 * before adding the markers to the data source. The layer is not added to any map here; callers
 * take it from getLayer.
 */
package app.layers;

import com.rallevia.core.MapRange;
import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.layers.VectorLayer;
import com.rallevia.projections.Projection;

import java.util.Map;

import app.icons.MapIcons;
import app.map.overlay.MarkerOptions;
import app.marker.MarkerElement;

public class LocationLayer {

    public MarkerElement userMarker;
    public MarkerElement chevronMarker;
    public LocalVectorDataSource dataSource;
    public VectorLayer layer;
    public Projection projection;


    public LocationLayer(
            Projection projection,
            Map<String, Double> location,
            Map<String, Double> direction
    ) {
        this.dataSource = new LocalVectorDataSource(projection);
        this.projection = projection;
        this.createLayer();
        this.addUserMarker(location);
        this.addChevronMarker(direction);
    }

    /**
     * A null map leaves both coordinates at 0.0 and the marker hidden. Otherwise the map must hold
     * "latitude" and "longitude", since unboxing a missing value throws NullPointerException. The
     * marker is shown only when both values are non-zero, so latitude 0.0 with longitude 12.5
     * stays hidden. Each call adds another marker and replaces the field without removing the
     * earlier marker from the data source.
     */
    public final void addChevronMarker(Map<String, Double> direction) {
        double lat = 0.0;
        double lon = 0.0;
        boolean isVisible = false;
        if (direction != null) {
            lat = direction.get("latitude");
            lon = direction.get("longitude");
            if (lat != 0.0 && lon != 0.0) {
                isVisible = true;
            } else {
                isVisible = false;
            }
        }
        final MarkerOptions options = new MarkerOptions(
                0L,
                "chevronLocationMarker",
                0.0,
                0.0,
                5,
                -1L,
                40.0,
                40.0,
                isVisible,
                lat,
                lon,
                0.0,
                MapIcons.getInstance().getChevronBitmap(),
                2,
                0,
                true,
                false
        );
        this.chevronMarker = new MarkerElement(options, projection);
        this.dataSource.add(chevronMarker.getMarker());
    }

    /**
     * Same null handling and visibility rule as addChevronMarker, but using the user marker bitmap
     * and field.
     */
    public final void addUserMarker(Map<String, Double> location) {

        double lat = 0.0;
        double lon = 0.0;
        boolean isVisible = false;
        if (location != null) {
            lat = location.get("latitude");
            lon = location.get("longitude");
            if (lat != 0.0 && lon != 0.0) {
                isVisible = true;
            } else {
                isVisible = false;
            }
        }
        final MarkerOptions options = new MarkerOptions(
                0L,
                "userLocationMarker",
                0.0,
                0.0,
                5,
                -1L,
                25.0,
                25.0,
                isVisible,
                lat,
                lon,
                0.0,
                MapIcons.getInstance().getUserMarkerBitmap(),
                2,
                0,
                true,
                false
        );
        this.userMarker = new MarkerElement(options, projection);
        this.dataSource.add(userMarker.getMarker());
    }

    public VectorLayer getLayer() {
        return this.layer;
    }

    public final void createLayer() {
        this.layer = new VectorLayer(this.dataSource);
        // The layer itself is visible across zoom 0 to 24, so hiding a marker relies on that
        // marker's own visibility flag.
        this.layer.setVisibleZoomRange(new MapRange(0f, 24f));
        this.layer.setVisible(true);
        this.layer.setUpdatePriority(1);

    }


    /**
     * Deletes the layer and then its data source; removing the layer from a map view is left to
     * the caller.
     */
    public void dispose() {
        this.layer.delete();
        this.dataSource.delete();
    }

    public MarkerElement getChevronMarker() {
        return this.chevronMarker;
    }

    public MarkerElement getUserMarker() {
        return this.userMarker;
    }
}
