/*
 * Tracks the markers of one map layer, grouped first by meta key and then by marker id, and
 * mirrors them into a LocalVectorDataSource. Vector layers add markers one at a time. Cluster
 * layers add them through addClusteredMarkers in batches of up to clusterCount, which are kept in
 * clusterVectors so clearAll can remove them batch by batch. After each entry is handled, the
 * options' bitmap is released. A pressed marker is traced back to its meta key and id and reported
 * over the MethodChannel on the main thread. Every method that touches the maps or the data source
 * is synchronized on the layer.
 */
package app.marker;

import android.os.Handler;
import android.os.Looper;

import com.rallevia.core.Variant;
import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.projections.Projection;
import com.rallevia.vectorelements.Marker;
import com.rallevia.vectorelements.VectorElementVector;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.map.overlay.MarkerOptions;
import app.layers.data.LayerType;

public class MarkerLayer {
    /**
     * Maps each meta key to a map from marker id to element. Both levels are concurrent maps, and
     * an inner map is created on first use of its key.
     */
    public final Map<String, Map<Long, MarkerElement>> markerMaps;
    public final MethodChannel channel;
    public final Projection projection;
    public final LocalVectorDataSource dataSource;
    public final Handler handler;
    public final int layerIndex;
    public final LayerType layerType;
    /**
     * Batches handed to the data source by addClusteredMarkers, in insertion order; only clearAll
     * reads them.
     */
    public final List<VectorElementVector> clusterVectors;

    public MarkerLayer(MethodChannel channel, Projection projection, LocalVectorDataSource dataSource, int layerIndex,
                       LayerType layerType) {
        markerMaps = new ConcurrentHashMap<>();
        this.channel = channel;
        this.projection = projection;
        this.dataSource = dataSource;
        // Bound to the main looper so press events reach the channel on the main thread, as
        // Flutter platform channels require.
        this.handler = new Handler(Looper.getMainLooper());
        this.layerIndex = layerIndex;
        this.layerType = layerType;
        this.clusterVectors = new ArrayList<>();
    }

    /**
     * Stores the element and replaces any element with the same id under this key. The replaced
     * element's marker is removed from the data source first, so the data source no longer holds
     * it. This method does not add the new marker to the data source; callers do that only when it
     * returns true.
     */
    public final synchronized boolean putMarker(String metaKey, MarkerElement markerElement) {
        if (!markerMaps.containsKey(metaKey)) {
            markerMaps.put(metaKey, new ConcurrentHashMap<>());
        }
        Map<Long, MarkerElement> markerMap = markerMaps.get(metaKey);
        if (markerMap == null) {
            return false;
        }
        if (markerMap.containsKey(markerElement.getId())) {
            MarkerElement markerElementFromMap = markerMap.get(markerElement.getId());
            if (markerElementFromMap != null) {
                Marker markerFromMap = markerElementFromMap.getMarker();
                dataSource.remove(markerFromMap);
            }
        }
        markerMap.put(markerElement.getId(), markerElement);
        return true;
    }

    /**
     * Returns null when an element with this id already exists under the same meta key, so
     * duplicates are skipped; the same id under a different key is a separate entry. The new
     * element is stored but not added to the data source.
     */
    public final synchronized MarkerElement createMarker(MarkerOptions markerData) {
        if (!markerMaps.containsKey(markerData.getMetaKey())) {
            markerMaps.put(markerData.getMetaKey(), new ConcurrentHashMap<>());
        }
        Map<Long, MarkerElement> markerMap = markerMaps.get(markerData.getMetaKey());
        if (markerMap == null) {
            return null;
        }
        Long markerId = markerData.getMarkerId();
        if (markerMap.containsKey(markerId)) {
            Object markerElement = markerMap.get(markerId);
            if (markerElement instanceof MarkerElement) {
                return null;
            }
        }
        MarkerElement markerElement = new MarkerElement(markerData, projection);
        markerMap.put(markerId, markerElement);
        return markerElement;
    }

    /**
     * skipOldMarkers chooses between skipping duplicate ids (createMarker) and replacing them
     * (putMarker). Null entries are skipped.
     */
    public synchronized void addMarkers(List<MarkerOptions> markerList, boolean skipOldMarkers) {
        // Cluster layers take markers only through addClusteredMarkers.
        if (layerType == LayerType.B_CLUSTER_LAYER) {
            return;
        }
        if (markerList == null || markerList.size() == 0) {
            return;
        }
        int markerListSize = markerList.size();
        for (int i = 0; i < markerListSize; i++) {
            MarkerOptions markerData = markerList.get(i);
            if (markerData == null) {
                continue;
            }
            if (skipOldMarkers) {
                MarkerElement markerElement = createMarker(markerData);
                if (markerElement != null) {
                    Marker marker = markerElement.getMarker();
                    dataSource.add(marker);
                }
            } else {
                MarkerElement markerElement = new MarkerElement(markerData, projection);
                if (putMarker(markerElement.getMetaKey(), markerElement)) {
                    Marker marker = markerElement.getMarker();
                    dataSource.add(marker);
                }
            }
            // Runs for every non-null entry, whether it was added or skipped as a duplicate.
            markerData.releaseBitmap();
        }
    }

    public synchronized void addClusteredMarkers(List<MarkerOptions> markerList, int clusterCount, boolean skipOldMarkers) {
        // Mirrors the cluster check in addMarkers: plain vector layers do not take batches.
        if (layerType == LayerType.B_VECTOR_LAYER) {
            return;
        }
        if (markerList == null || markerList.size() == 0) {
            return;
        }
        if (clusterCount <= 0) {
            return;
        }
        int markerListSize = markerList.size();
        VectorElementVector elements = new VectorElementVector();
        for (int i = 0; i < markerListSize; i++) {
            MarkerOptions markerData = markerList.get(i);
            if (markerData == null) {
                continue;
            }
            if (skipOldMarkers) {
                MarkerElement markerElement = createMarker(markerData);
                // With clusterCount 3 and five new markers, batches of 3 and 2 are flushed: the
                // third marker meets size 2 >= 2, and the fifth meets the last-index test. With
                // clusterCount 1, every marker forms its own batch.
                if (markerElement != null) {
                    // flush the batch once it is full or the list ends
                    if (elements.size() >= clusterCount - 1 || i >= markerListSize - 1) {
                        elements.add(markerElement.getMarker());
                        dataSource.addAll(elements);
                        clusterVectors.add(elements);
                        elements = new VectorElementVector();
                    } else {
                        elements.add(markerElement.getMarker());
                    }
                }
            } else {
                MarkerElement markerElement = new MarkerElement(markerData, projection);
                if (putMarker(markerElement.getMetaKey(), markerElement)) {
                    if (elements.size() >= clusterCount - 1 || i >= markerListSize - 1) {
                        elements.add(markerElement.getMarker());
                        dataSource.addAll(elements);
                        clusterVectors.add(elements);
                        elements = new VectorElementVector();
                    } else {
                        elements.add(markerElement.getMarker());
                    }
                }
            }
            markerData.releaseBitmap();
        }
        // add what is left when the last entries were skipped
        if (elements.size() > 0) {
            dataSource.addAll(elements);
            clusterVectors.add(elements);
        }
    }

    public synchronized void addMarker(MarkerOptions markerData) {
        if (layerType == LayerType.B_CLUSTER_LAYER) {
            return;
        }
        MarkerElement markerElement = new MarkerElement(markerData, projection);
        if (putMarker(markerElement.getMetaKey(), markerElement)) {
            Marker marker = markerElement.getMarker();
            dataSource.add(marker);
        }
        markerData.releaseBitmap();
    }

    /**
     * Cluster layers remove each stored batch from the data source in one call and then forget the
     * batches; vector layers remove every marker individually. Either way, all meta keys are
     * dropped at the end.
     */
    public synchronized void clearAll() {
        if (markerMaps.size() == 0) {
            return;
        }
        if (layerType == LayerType.B_CLUSTER_LAYER) {
            for (Map.Entry<String, Map<Long, MarkerElement>> entry : markerMaps.entrySet()) {
                Map<Long, MarkerElement> markerMap = entry.getValue();
                markerMap.clear();
            }
            for (int i = 0; i < clusterVectors.size(); i++) {
                VectorElementVector elements = clusterVectors.get(i);
                dataSource.removeAll(elements);
            }
            clusterVectors.clear();
        } else {
            for (Map.Entry<String, Map<Long, MarkerElement>> entry : markerMaps.entrySet()) {
                Map<Long, MarkerElement> markerMap = entry.getValue();
                for (Map.Entry<Long, MarkerElement> entryMap : markerMap.entrySet()) {
                    MarkerElement markerElement = entryMap.getValue();
                    Marker marker = markerElement.getMarker();
                    dataSource.remove(marker);
                }
                markerMap.clear();
            }
        }
        markerMaps.clear();
    }

    /**
     * Removes only the markers of one meta key from the data source and forgets that key. An
     * unknown key is ignored, and an empty group is left in place.
     */
    public synchronized void removeMarkersByKey(String metaKey) {
        if (layerType == LayerType.B_CLUSTER_LAYER) {
            return;
        }
        if (markerMaps.size() == 0) {
            return;
        }
        if (markerMaps.containsKey(metaKey)) {
            Map<Long, MarkerElement> markerMap = markerMaps.get(metaKey);
            if (markerMap == null || markerMap.size() == 0) {
                return;
            }
            for (Map.Entry<Long, MarkerElement> entry : markerMap.entrySet()) {
                MarkerElement markerElement = entry.getValue();
                Marker marker = markerElement.getMarker();
                dataSource.remove(marker);
            }
            markerMap.clear();
            markerMaps.remove(metaKey);
        }
    }

    /**
     * Checks each known meta key against the marker's metadata and reports the first match.
     * ConcurrentHashMap gives no fixed key order, so with several matching keys the one reported
     * may vary.
     */
    public synchronized void onMarkerPressed(Marker marker) {
        if (markerMaps.size() == 0) {
            return;
        }
        if (marker == null) {
            return;
        }
        for (String metaKey : markerMaps.keySet()) {
            if (marker.containsMetaDataKey(metaKey)) {
                Variant metaValue = marker.getMetaDataElement(metaKey);
                // The value is the id text written by MarkerElement, parsed back to a long.
                long markerId = Long.parseLong(metaValue.getString());

                Map<String, Object> arguments = new HashMap<>();
                arguments.put("layerIndex", layerIndex);
                arguments.put("markerId", markerId);
                arguments.put("metaKey", metaKey);
                // Posting to the main-looper handler moves the channel call onto the main thread,
                // whatever thread delivered the press; passing null ignores any reply.
                handler.post(() -> channel.invokeMethod("map#markers#onPressed", arguments, null));
                return;
            }
        }
    }
}
