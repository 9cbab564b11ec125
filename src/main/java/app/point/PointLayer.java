/*
 * Keeps the points shown on one vector data source, indexed by meta key and point id, and reports
 * presses on them over a Flutter method channel. A regular vector layer uses addElement and
 * addElements. A cluster layer uses addClusteredElements, which also records each batch it adds.
 * createElement leaves an existing id untouched while putElement replaces it, and in both cases
 * the caller adds the new Point to dataSource.
 */
package app.point;

import android.os.Handler;
import android.os.Looper;

import com.rallevia.core.Variant;
import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.projections.Projection;
import com.rallevia.vectorelements.Point;
import com.rallevia.vectorelements.VectorElementVector;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.layers.data.LayerType;
import app.map.overlay.PointMarker;

public class PointLayer {

	public final Projection projection;

	public final LocalVectorDataSource dataSource;

	/**
	 * The outer key is a meta key and the inner key a point id. These meta keys are also the
	 * metadata keys that onPointPressed searches for on a pressed Point.
	 */
	public final Map<String, Map<Long, PointElement>> elementsByLayer = new ConcurrentHashMap<>();

	/**
	 * Holds the batches handed to dataSource.addAll by addClusteredElements. clearAll on a cluster
	 * layer removes points only through these batches.
	 */
	public final List<VectorElementVector> vectorGroups;

	public final Handler handler;

	public final MethodChannel eventDispatcher;
	public final int layerIndex;
	public final LayerType layerType;

	public PointLayer(MethodChannel eventDispatcher, Projection projection, LocalVectorDataSource localVectorDataSource, int layerIndex, LayerType layerType) {
		this.eventDispatcher = eventDispatcher;
		this.projection = projection;
		this.dataSource = localVectorDataSource;

		// Bound to the main looper, so channel calls from onPointPressed run on the main thread
		// whatever thread reports the press.
		this.handler = new Handler(Looper.getMainLooper());
		this.layerIndex = layerIndex;
		this.layerType = layerType;

		this.vectorGroups = new ArrayList<>();

	}


	/**
	 * Replaces any point with the same id in the group and removes the old Point from dataSource,
	 * but does not add the new one. Callers add it only when this returns true.
	 */
	synchronized public final boolean putElement(String layerName, PointElement pointElement) {

		if (!elementsByLayer.containsKey(layerName)) {
			elementsByLayer.put(layerName, new ConcurrentHashMap<>());
		}
		Map<Long, PointElement> pointElementMap = elementsByLayer.get(layerName);
		if (pointElementMap == null) {
			return false;
		}

		Long pointId = pointElement.getId();

		if (pointElementMap.containsKey(pointId)) {
			// Remove the previous point with the same id from data source
			PointElement oldElement = pointElementMap.get(pointId);
			if (oldElement != null) {
				Point oldPoint = oldElement.getPoint();
				dataSource.remove(oldPoint);
			}
		}

		pointElementMap.put(pointId, pointElement);

		return true;
	}

	/**
	 * Registers a new element only when the id is absent from its meta-key group. For an id
	 * already present it returns null and leaves the existing point on the map, so callers check
	 * for null before adding.
	 */
	synchronized public final PointElement createElement(PointMarker data) {

		if (!elementsByLayer.containsKey(data.getMetaKey())) {
			elementsByLayer.put(data.getMetaKey(), new ConcurrentHashMap<>());
		}
		Map<Long, PointElement> pointElementMap = elementsByLayer.get(data.getMetaKey());
		if (pointElementMap == null) {
			return null;
		}

		Long pointId = data.getPointId();
		if (pointElementMap.containsKey(pointId)) {
			PointElement existingElement = pointElementMap.get(pointId);
			if (existingElement instanceof PointElement) {
				// Already on the map
				return null;
			}
		}

		PointElement pointElement = new PointElement(data, projection);
		pointElementMap.put(pointId, pointElement);

		return pointElement;
	}


	/**
	 * With skipOldPoints, points already present are left alone. Otherwise a marker with a known id
	 * replaces the old point. releaseBitmap runs only after the element has been built from the
	 * marker.
	 */
	synchronized public void addElements(List<PointMarker> data, boolean skipOldPoints) {
		if (layerType == LayerType.B_CLUSTER_LAYER) {
			// Not supported for cluster layer
			return;
		}

		if (data == null || data.size() == 0) {
			return;
		}

		int dataSize = data.size();
		for (int i = 0; i < dataSize; ++i) {
			PointMarker el = data.get(i);
			if (el != null) {
				// Suppose ids 1 and 2 arrive while 1 is already shown. With skipOldPoints only
				// point 2 is added; without it, point 1 is replaced and point 2 is added.
				if (skipOldPoints) {
					PointElement pointElement = createElement(el);
					if (pointElement != null) {
						dataSource.add(pointElement.getPoint());
					}
				} else {
					PointElement pointElement = new PointElement(el, projection);
					boolean res = putElement(pointElement.getLayerName(), pointElement);

					if (res) {
						dataSource.add(pointElement.getPoint());
					}
				}

				// Runs for every non-null marker, whether or not a point came of it.
				el.releaseBitmap();
			}
		}
	}


	/**
	 * Adds points to the data source in batches of clusterCount. Each batch is recorded in
	 * vectorGroups so clearAll() can remove it.
	 */
	synchronized public void addClusteredElements(List<PointMarker> data, int clusterCount, boolean skipOldPoints) {
		if (layerType == LayerType.B_VECTOR_LAYER) {
			// Not supported for a regular vector layer
			return;
		}

		if (data == null || data.size() == 0) {
			return;
		}

		if (clusterCount <= 0) return;

		int dataSize = data.size();
		VectorElementVector vectorGroup = new VectorElementVector();

		// Points are added to the data source in groups of clusterCount
		for (int i = 0; i < dataSize; ++i) {
			PointMarker dataEl = data.get(i);
			if (dataEl != null) {
				if (skipOldPoints) {
					PointElement pointElement = createElement(dataEl);
					if (pointElement != null) {
						// A point joins the open group while the group holds fewer than
						// clusterCount - 1 points and more entries follow; otherwise it closes the
						// group, which is added and recorded. With clusterCount 3 and seven
						// markers, groups flush after i = 2 and i = 5, and i = 6 flushes alone.
						// With clusterCount 1 every point forms its own group.
						if (vectorGroup.size() < (clusterCount - 1) && i < (dataSize - 1)) {
							vectorGroup.add(pointElement.getPoint());
						} else {
							vectorGroup.add(pointElement.getPoint());
							dataSource.addAll(vectorGroup);
							vectorGroups.add(vectorGroup);
							vectorGroup = new VectorElementVector();
						}
					}
				} else {
					PointElement pointElement = new PointElement(dataEl, projection);
					boolean res = putElement(pointElement.getLayerName(), pointElement);

					if (res) {
						if (vectorGroup.size() < (clusterCount - 1) && i < (dataSize - 1)) {
							vectorGroup.add(pointElement.getPoint());
						} else {
							vectorGroup.add(pointElement.getPoint());
							dataSource.addAll(vectorGroup);
							vectorGroups.add(vectorGroup);
							vectorGroup = new VectorElementVector();

						}
					}
				}

				dataEl.releaseBitmap();
			}
		}

		// Flush a group left over when the last entries were skipped
		if (vectorGroup.size() > 0) {
			dataSource.addAll(vectorGroup);
			vectorGroups.add(vectorGroup);
		}
	}

	synchronized public void addElement(PointMarker data) {
		if (layerType == LayerType.B_CLUSTER_LAYER) {
			// Not supported for cluster layer
			return;
		}

		PointElement pointElement = new PointElement(data, projection);
		boolean res = putElement(pointElement.getLayerName(), pointElement);

		if (res) {
			dataSource.add(pointElement.getPoint());
		}

		data.releaseBitmap();
	}


	/**
	 * A cluster layer empties the index maps and removes its points through the recorded groups. A
	 * regular layer removes each indexed point one by one.
	 */
	synchronized public void clearAll() {
		if (elementsByLayer.size() == 0) {
			return;
		}

		if (layerType == LayerType.B_CLUSTER_LAYER) {
			Set<Map.Entry<String, Map<Long, PointElement>>> entrySet = elementsByLayer.entrySet();

			for (Map.Entry<String, Map<Long, PointElement>> elementsByLayerEntry : entrySet) {
				Map<Long, PointElement> elementMap = elementsByLayerEntry.getValue();
				elementMap.clear();
			}
			// Cluster points are removed from the data source group by group
			for (int i = 0; i < vectorGroups.size(); i++) {
				dataSource.removeAll(vectorGroups.get(i));
			}
			vectorGroups.clear();
		} else {

			Set<Map.Entry<String, Map<Long, PointElement>>> entrySet = elementsByLayer.entrySet();

			for (Map.Entry<String, Map<Long, PointElement>> elementsByLayerEntry : entrySet) {
				Map<Long, PointElement> elementMap = elementsByLayerEntry.getValue();
				Set<Map.Entry<Long, PointElement>> elementMapEntries = elementMap.entrySet();

				for (Map.Entry<Long, PointElement> elementMapEntry : elementMapEntries) {
					Point previousPoint = elementMapEntry.getValue().getPoint();

					dataSource.remove(previousPoint);
				}

				elementMap.clear();
			}
		}

		elementsByLayer.clear();
	}


	/**
	 * Does nothing on a cluster layer, where points are cleared only all together. Otherwise an
	 * unknown key or an empty group is ignored. The group's points leave the data source before
	 * the group is dropped.
	 */
	synchronized public void clearLayer(String metaKey) {
		if (layerType == LayerType.B_CLUSTER_LAYER) {
			return;
		}

		if (elementsByLayer.size() == 0 || !elementsByLayer.containsKey(metaKey)) {
			return;
		}
		Map<Long, PointElement> elementMap = elementsByLayer.get(metaKey);
		if (elementMap == null || elementMap.size() == 0) return;

		Set<Map.Entry<Long, PointElement>> elementMapEntries = elementMap.entrySet();

		for (Map.Entry<Long, PointElement> elementMapEntry : elementMapEntries) {
			Point previousPoint = elementMapEntry.getValue().getPoint();

			dataSource.remove(previousPoint);
		}

		elementMap.clear();

		elementsByLayer.remove(metaKey);

	}


	/**
	 * Takes the first meta key in the index's iteration order that the pressed point carries as
	 * metadata, parses the stored id back to a long, and posts "map#points#onPressed" with
	 * layerIndex, pointId and metaKey. A point with no matching key sends nothing. The break
	 * limits each press to one event.
	 */
	synchronized public void onPointPressed(Point point) {
		if (elementsByLayer.size() == 0 || point == null) {
			return;
		}

		Set<String> metaKeys = elementsByLayer.keySet();

		for (String metaKey : metaKeys) {

			if (point.containsMetaDataKey(metaKey)) {
				Variant pointIdVariant = point.getMetaDataElement(metaKey);
				String pointIdStr = pointIdVariant.getString();
				long pointId = Long.parseLong(pointIdStr);

				Map<String, Object> params = new HashMap<>();
				params.put("layerIndex", layerIndex);
				params.put("pointId", pointId);
				params.put("metaKey", metaKey);

				handler.post(() -> eventDispatcher.invokeMethod("map#points#onPressed", params, null)
				);
				break;
			}
		}
	}
}
