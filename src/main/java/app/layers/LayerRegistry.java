/*
 * Keeps one LayerBuilder per layer index. addLayer builds and registers a layer only for an index
 * not yet in use. removeLayer disposes a layer before dropping it, and clear disposes every layer
 * and empties the map.
 */
package app.layers;

import android.content.Context;

import com.rallevia.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.layers.data.LayerData;

public class LayerRegistry {

    public final Context context;
    public final MapView mapView;
    public final Map<Integer, LayerBuilder> layerBuilders;
    public final MethodChannel channel;

    public LayerRegistry(Context context, MapView mapView, MethodChannel channel) {
        this.context = context;
        this.mapView = mapView;
        this.layerBuilders = new ConcurrentHashMap<>();
        this.channel = channel;
    }

    public synchronized void addLayer(int layerIndex, LayerData layerData) {

        // A repeated index is ignored rather than replaced, so rebuilding a layer takes a
        // removeLayer call first.
        if (layerBuilders.containsKey(layerIndex)) {
            return;
        }
        LayerBuilder layerBuilder = new LayerBuilder(
                this.context,
                this.mapView,
                this.channel,
                layerData,
                layerIndex
        );
        layerBuilders.put(layerIndex, layerBuilder);
    }


    public synchronized void removeLayer(int layerIndex) {
        final LayerBuilder layer = layerBuilders.get(layerIndex);
        if (layer == null) {
            return;
        }
        layer.dispose();
        layerBuilders.remove(layerIndex);
    }


    public synchronized void clear() {
        for (Map.Entry<Integer, LayerBuilder> l : layerBuilders.entrySet()) {
            final LayerBuilder layer = l.getValue();
            if (layer != null) {
                layer.dispose();
            }
        }
        layerBuilders.clear();
    }

    /**
     * Not synchronized; the ConcurrentHashMap lookup returns null for an unknown index.
     */
    public LayerBuilder getLayer(int layerIndex){
        return layerBuilders.get(layerIndex);
    }

}
