/*
 * Keeps the map text labels of one layer index, grouped first by layer name and then by text id,
 * and mirrors each stored label's Text into the shared LocalVectorDataSource so that it is drawn.
 * addLabel and addLabels build a PoiLabel from each TextMarker, register it through putLabel, and
 * add its Text to the data source only after that succeeds. clearLayer and clearAll remove the
 * Texts from the data source before dropping the entries. onTextPressed maps a pressed Text back
 * to its layer through the metadata key that PoiLabel writes, and reports it to the Flutter side
 * on the main thread. The public mutators are synchronized on the instance, and a B_CLUSTER_LAYER
 * manager ignores adding and clearing.
 */
package app.label;

import android.os.Handler;
import android.os.Looper;

import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.projections.Projection;
import com.rallevia.vectorelements.Text;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.layers.data.LayerType;
import app.map.overlay.TextMarker;

public class LabelManager {

    // A map of layername->PoiLabels
    public final Map<String, Map<Long, PoiLabel>> labelsByLayer = new ConcurrentHashMap<>();

    /**
     * Channel on which pressed-text events are sent; no result callback is passed, so no reply is
     * handled.
     */
    public final MethodChannel listener;

    public final Projection projection;

    public final LocalVectorDataSource dataSource;

    /**
     * Handler to post events to main thread
     */
    public final Handler handler;

    public final int layerIndex;
    public final LayerType layerType;

    public LabelManager(
            MethodChannel listener,
            Projection projection,
            LocalVectorDataSource dataSource,
            int layerIndex,
            LayerType layerType
    ) {
        this.listener = listener;
        this.projection = projection;
        this.dataSource = dataSource;
        this.handler = new Handler(Looper.getMainLooper());
        this.layerIndex = layerIndex;
        this.layerType = layerType;
    }


    /**
     * Stores the label under its layer name and id but never adds the new Text to the data source,
     * so callers must add it when this returns true. If id 7 is already stored, the old label's
     * Text is removed from the data source first and then the entry is replaced, so a re-sent
     * marker does not leave a stale copy drawn.
     */
    public final synchronized boolean putLabel(String layerName, PoiLabel poiLabel) {

        // only create map for first label of layer, for other labels use a getter

        if (labelsByLayer.containsKey(layerName) == false) {
            final Map<Long, PoiLabel> poiLabels = new ConcurrentHashMap<>();
            labelsByLayer.put(layerName, poiLabels);
        }

        // since we may have just created a new Map, get it again
        final Map<Long, PoiLabel> poiLabels = labelsByLayer.get(layerName);
        if (poiLabels == null) return false;

        final Long id = poiLabel.getId();

        if (poiLabels.containsKey(id)) {

            PoiLabel oldPoiLabel = poiLabels.get(id);

            if (oldPoiLabel != null) {
                final Text oldText = oldPoiLabel.getText();
                dataSource.remove(oldText);
            }
        }

        poiLabels.put(id, poiLabel);

        return true;
    }

    public synchronized void addLabels(List<TextMarker> markers) {

        if (layerType == LayerType.B_CLUSTER_LAYER) return;

        // A null or empty list is a no-op, and null entries inside the list are skipped.
        if (markers == null || markers.size() == 0) return;

        int size = markers.size();
        for (int i = 0; i < size; i++) {
            TextMarker marker = markers.get(i);
            if (marker == null) continue;

            PoiLabel poiLabel = new PoiLabel(marker, projection);
            final boolean success = putLabel(poiLabel.getLayerName(), poiLabel);
            if (success == true) {
                dataSource.add(poiLabel.getText());
            }
        }
    }

    public synchronized void addLabel(TextMarker marker) {

        // Unlike addLabels, a null marker is not checked here before the PoiLabel is built.
        if (layerType == LayerType.B_CLUSTER_LAYER) return;

        PoiLabel poiLabel = new PoiLabel(marker, projection);
        final boolean success = putLabel(poiLabel.getLayerName(), poiLabel);
        if (success == true) {
            dataSource.add(poiLabel.getText());
        }
    }

    public synchronized void clearAll() {

        if (labelsByLayer.size() == 0) return;

        if (layerType == LayerType.B_CLUSTER_LAYER) return;

        for (Map.Entry<String, Map<Long, PoiLabel>> eachLayer : labelsByLayer.entrySet()) {

            final Map<Long, PoiLabel> labelsMap = eachLayer.getValue();

            for (Map.Entry<Long, PoiLabel> eachLabel : labelsMap.entrySet()) {

                final PoiLabel poiLabel = eachLabel.getValue();
                final Text text = poiLabel.getText();
                dataSource.remove(text);
            }

            labelsMap.clear();
        }
        labelsByLayer.clear();
    }

    public synchronized void clearLayer(String layerName) {

        if (layerType == LayerType.B_CLUSTER_LAYER) return;

        if (labelsByLayer.size() == 0) return;

        if (labelsByLayer.containsKey(layerName) == false) return;

        final Map<Long, PoiLabel> labelsMap = labelsByLayer.get(layerName);

        if (labelsMap == null || labelsMap.size() == 0) return;

        for (Map.Entry<Long, PoiLabel> eachLabel : labelsMap.entrySet()) {

            final PoiLabel poiLabel = eachLabel.getValue();
            final Text text = poiLabel.getText();
            dataSource.remove(text);
        }

        labelsMap.clear();
        // The layer entry is dropped entirely, so the next putLabel for this name creates a fresh
        // inner map.
        labelsByLayer.remove(layerName);

    }

    public synchronized void onTextPressed(Text text) {

        if (labelsByLayer.size() == 0) return;

        if (text == null) return;

        // The metadata key on each Text equals its layer name, because PoiLabel uses
        // marker.getMetaKey() both as layerName and as the metadata key. The first layer name
        // found on the Text wins.
        for (String metaKey : labelsByLayer.keySet()) {

            if (text.containsMetaDataKey(metaKey)) {

                // The value is the text id stored as a decimal string, so "42" becomes 42L; a
                // non-numeric value would make parseLong throw.
                final long textId = Long.parseLong(text.getMetaDataElement(metaKey).getString());

                final Map<String, Object> clickData = new HashMap<>();
                clickData.put("layerIndex", layerIndex);
                clickData.put("textId", textId);
                clickData.put("metaKey", metaKey);

                // The map is filled outside the posted task, so the call carries the values read
                // while the lock was held.
                handler.post(() -> {
                    listener.invokeMethod("map#texts#onPressed", clickData, null);
                });

                break; // stop looping
            }
        }
    }

}
