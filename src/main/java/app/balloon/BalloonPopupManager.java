/*
 * Tracks balloon popups for one map layer and keeps them in step with the layer's shared
 * LocalVectorDataSource. Options become BalloonPopupWrapper objects, which are recorded in a
 * two-level map (meta key, then popup id) and then added to the data source. Vector layers add
 * them one by one; cluster layers add them in addAll batches. The same map drives removal in
 * clearAll and clearLayer. In onPopupPressed it maps a pressed popup back to its id, which is then
 * reported to Flutter on the main thread.
 */
package app.balloon;

import android.os.Handler;
import android.os.Looper;

import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.projections.Projection;
import com.rallevia.vectorelements.BalloonPopup;
import com.rallevia.vectorelements.VectorElementVector;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.layers.data.LayerType;
import app.map.overlay.BalloonPopupOptions;

/**
 * Keeps popups per meta key and then per id, and adds them to a data source shared with the
 * layer's other managers. Entry points are synchronized. Cluster layers also record each added
 * batch in vectorBatches so that clearAll can remove them.
 */
public class BalloonPopupManager {

    public final MethodChannel channel;
    public final Projection projection;
    public final LocalVectorDataSource dataSource;
    public final Handler handler;
    /**
     * The outer key is the options' meta key, which is also the wrapper's layerName, and the inner
     * key is the popup id. Because putPopup and createPopup use the same keys, either path finds
     * popups stored by the other.
     */
    public final Map<String, Map<Long, BalloonPopupWrapper>> balloonsByLayer;
    public final int layerIndex;
    public final LayerType layerType;
    /**
     * A plain ArrayList that is touched only inside synchronized methods. Only addPopupBatches
     * fills it and only clearAll empties it.
     */
    public final List<VectorElementVector> vectorBatches;

    public BalloonPopupManager(
            MethodChannel channel,
            Projection projection,
            LocalVectorDataSource dataSource,
            int layerIndex,
            LayerType layerType
    ) {
        this.balloonsByLayer = new ConcurrentHashMap<>();
        this.channel = channel;
        this.projection = projection;
        this.dataSource = dataSource;
        // Bound to the main looper, so onPopupPressed can hand the channel call to the UI thread
        // whichever thread reports the press.
        this.handler = new Handler(Looper.getMainLooper());
        this.layerIndex = layerIndex;
        this.layerType = layerType;
        this.vectorBatches = new ArrayList<>();
    }


    /**
     * Stores popup under layerName, creating the inner map on first use. If the id is already
     * stored, the old popup is removed from the data source and its entry is overwritten. The new
     * popup is not added to the data source here; callers add it when true comes back. Returns
     * false only if the inner map cannot be read back.
     */
    public final synchronized boolean putPopup(String layerName, BalloonPopupWrapper popup) {
        if (!this.balloonsByLayer.containsKey(layerName)) {
            this.balloonsByLayer.put(layerName, new ConcurrentHashMap<>());
        }
        Map<Long, BalloonPopupWrapper> internalPopupMap = this.balloonsByLayer.get(layerName);
        if (internalPopupMap == null) {
            return false;
        }
        Long balloonPopupId = popup.getPopupId();

        // Replace an existing popup with the same id
        if (internalPopupMap.containsKey(balloonPopupId)) {
            BalloonPopupWrapper existingPopup = internalPopupMap.get(balloonPopupId);
            if (existingPopup != null) {
                BalloonPopup existing = existingPopup.getPopup();
                this.dataSource.remove(existing);
            }
        }
        internalPopupMap.put(balloonPopupId, popup);
        return true;
    }

    /**
     * Unlike putPopup, this keeps the first popup seen for an id. It returns null when the id is
     * already stored. Otherwise it builds and stores a new wrapper and returns it without touching
     * the data source, so a null result tells callers to skip the add.
     */
    public final synchronized BalloonPopupWrapper createPopup(BalloonPopupOptions options) {

        if (!this.balloonsByLayer.containsKey(options.getMetaKey())) {
            this.balloonsByLayer.put(options.getMetaKey(), new ConcurrentHashMap<>());
        }
        Map<Long, BalloonPopupWrapper> internalPopupMap = this.balloonsByLayer.get(options.getMetaKey());
        if (internalPopupMap == null) {
            return null;
        }
        Long balloonPopupId = options.getBalloonPopupId();

        // Skip popups whose id is already known
        if (internalPopupMap.containsKey(balloonPopupId)) {
            Object existingPopup = internalPopupMap.get(balloonPopupId);
            if (existingPopup instanceof BalloonPopupWrapper) {
                return null;
            }
        }
        BalloonPopupWrapper newPopup = new BalloonPopupWrapper(options, projection);
        internalPopupMap.put(balloonPopupId, newPopup);
        return newPopup;
    }

    /**
     * Adds popups one at a time, for non-cluster layers only. skipOldPopups decides what a
     * repeated id does: true keeps the stored popup (createPopup), while false replaces it
     * (putPopup removes the old one from the data source first). Null entries are skipped, and a
     * null or empty list does nothing.
     */
    public synchronized void addPopups(List<BalloonPopupOptions> options, boolean skipOldPopups) {
        if (layerType == LayerType.B_CLUSTER_LAYER) {
            return;
        }
        if (options == null || options.size() == 0) {
            return;
        }
        int size = options.size();
        for (int i = 0; i < size; i++) {
            BalloonPopupOptions o = options.get(i);
            if (o == null) {
                continue;
            }
            if (skipOldPopups) {
                BalloonPopupWrapper popup = createPopup(o);
                if(popup != null){
                    this.dataSource.add(popup.getPopup());
                }

            } else {
                BalloonPopupWrapper popup = new BalloonPopupWrapper(o, projection);
                boolean isPut = putPopup(popup.getLayerName(), popup);
                if (isPut) {
                    this.dataSource.add(popup.getPopup());
                }
            }
            // Released only after any wrapper has been built, because the wrapper constructor
            // reads the left and right bitmaps from these options. Options skipped as duplicates
            // are released as well.
            o.releaseBitmaps();
        }
        return;
    }

    /**
     * Ignored for vector layers. Groups popups into vectors of clusterSize and adds each group
     * with one addAll. Example: 5 options with clusterSize 2 give batches of 2, 2 and 1, with the
     * last batch flushed because i reached size - 1, or after the loop when the last options
     * were skipped.
     */
    public synchronized void addPopupBatches(
            List<BalloonPopupOptions> options,
            int clusterSize,
            boolean skipOldPopups
    ) {

        if (layerType == LayerType.B_VECTOR_LAYER) {
            return;
        }
        if (options == null || options.size() == 0 || clusterSize <= 0) {
            return;
        }
        int size = options.size();
        VectorElementVector vectorElementVector = new VectorElementVector();
        for (int i = 0; i < size; i++) {
            BalloonPopupOptions o = options.get(i);
            if (o == null) {
                continue;
            }
            // A batch is flushed to the data source when full or at the last option
            if (skipOldPopups) {
                final BalloonPopupWrapper popup = createPopup(o);
                if (popup != null) {
                    // The pending batch grows while it holds fewer than clusterSize - 1 popups and
                    // this is not the last option. Otherwise the popup completes the batch, which
                    // goes to the data source in one addAll and is remembered for clearAll. With
                    // clusterSize 1, clusterSize - 1 is 0, so every popup is flushed on its own.
                    if (vectorElementVector.size() < clusterSize - 1 && i < size - 1) {
                        vectorElementVector.add(popup.getPopup());
                    } else {
                        vectorElementVector.add(popup.getPopup());
                        this.dataSource.addAll(vectorElementVector);
                        this.vectorBatches.add(vectorElementVector);
                        // A fresh vector is needed because the flushed one stays referenced from
                        // vectorBatches.
                        vectorElementVector = new VectorElementVector();
                    }
                }

            } else {
                BalloonPopupWrapper popup = new BalloonPopupWrapper(o, projection);
                boolean isPut = putPopup(popup.getLayerName(), popup);
                if (isPut) {
                    if (vectorElementVector.size() < clusterSize - 1 && i < size - 1) {
                        vectorElementVector.add(popup.getPopup());
                    } else {
                        vectorElementVector.add(popup.getPopup());
                        this.dataSource.addAll(vectorElementVector);
                        vectorBatches.add(vectorElementVector);
                        vectorElementVector = new VectorElementVector();
                    }
                }
            }
            o.releaseBitmaps();
        }
        // Flush a batch left over when the last options were skipped
        if (vectorElementVector.size() > 0) {
            this.dataSource.addAll(vectorElementVector);
            this.vectorBatches.add(vectorElementVector);
        }
        return;
    }

    /**
     * Single-popup form of addPopups, where a repeated id replaces the stored popup. A null
     * options object throws NullPointerException inside the wrapper constructor. Cluster layers
     * return before anything is built or released.
     */
    public synchronized void addPopup(BalloonPopupOptions options) {

        if (layerType == LayerType.B_CLUSTER_LAYER) {
            return;
        }
        final BalloonPopupWrapper popup = new BalloonPopupWrapper(options, projection);
        boolean isPut = putPopup(popup.getLayerName(), popup);
        if (isPut) {
            this.dataSource.add(popup.getPopup());
        }
        options.releaseBitmaps();
    }

    /**
     * Returns at once when no meta key is stored, which also leaves vectorBatches untouched.
     * Cluster layers take popups out of the data source through the recorded batches with
     * removeAll; vector layers remove them one popup at a time. Both paths end with the outer map
     * empty.
     */
    public synchronized void clearAll() {
        if (balloonsByLayer.size() == 0) {
            return;
        }
        if (layerType == LayerType.B_CLUSTER_LAYER) {
            for (Map.Entry<String, Map<Long, BalloonPopupWrapper>> layerEntry
                    : this.balloonsByLayer.entrySet()) {
                Map<Long, BalloonPopupWrapper> popupMap = layerEntry.getValue();
                popupMap.clear();
            }
            for (int i = 0; i < this.vectorBatches.size(); i++) {
                this.dataSource.removeAll(this.vectorBatches.get(i));
            }
            this.vectorBatches.clear();

        } else {
            for (Map.Entry<String, Map<Long, BalloonPopupWrapper>> layerEntry
                    : this.balloonsByLayer.entrySet()) {
                Map<Long, BalloonPopupWrapper> popupMap = layerEntry.getValue();
                for (Map.Entry<Long, BalloonPopupWrapper> popupColl : popupMap.entrySet()) {
                    final BalloonPopupWrapper popup = popupColl.getValue();
                    final BalloonPopup balloonPopup = popup.getPopup();
                    this.dataSource.remove(balloonPopup);
                }
                popupMap.clear();
            }
        }
        balloonsByLayer.clear();
    }

    /**
     * Does nothing for cluster layers, whose popups leave the data source only through the batches
     * in clearAll.
     */
    public synchronized void clearLayer(String layerName) {
        if (layerType == LayerType.B_CLUSTER_LAYER) {
            return;
        }
        if (balloonsByLayer.size() == 0 || !balloonsByLayer.containsKey(layerName)) {
            return;
        }
        Map<Long, BalloonPopupWrapper> internalPopupMap = balloonsByLayer.get(layerName);
        if (internalPopupMap == null || internalPopupMap.size() == 0) {
            return;
        }
        for (Map.Entry<Long, BalloonPopupWrapper> popupColl : internalPopupMap.entrySet()) {
            final BalloonPopupWrapper popup = popupColl.getValue();
            final BalloonPopup balloonPopup = popup.getPopup();
            this.dataSource.remove(balloonPopup);
        }
        internalPopupMap.clear();
        // Dropping the key as well means the next put or create for this layer starts from a new
        // inner map.
        balloonsByLayer.remove(layerName);
    }

    public synchronized void onPopupPressed(final BalloonPopup balloonPopup) {

        if (balloonsByLayer.size() == 0) {
            return;
        }
        if (balloonPopup == null) {
            return;
        }
        // The wrapper tagged each popup with its meta key mapped to its id as a decimal string.
        // The first stored meta key the popup carries therefore gives both its layer key and its
        // id: the value "42" yields balloonPopupId 42. A non-numeric value makes Long.parseLong
        // throw NumberFormatException. Because of the break, only one match is reported.
        Set<String> metaKeys = balloonsByLayer.keySet();
        for (String metaKey : metaKeys) {
            if (balloonPopup.containsMetaDataKey(metaKey)) {
                String id = balloonPopup.getMetaDataElement(metaKey).getString();
                final long balloonPopupId = Long.parseLong(id);
                final Map<String, Object> reply = new HashMap<>();
                reply.put("layerIndex", layerIndex);
                reply.put("balloonPopupId", balloonPopupId);
                reply.put("metaKey", metaKey);

                // Flutter's MethodChannel has to be invoked on the platform main thread, so the
                // call is posted through the main-looper handler. The reply map is complete before
                // posting and is not changed afterwards.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("map#balloonPopups#onPressed", reply, null);
                    }
                });
                break;
            }
        }
    }


}
