/*
 * Keeps the lines shown on one vector data source, grouped by meta key and then by line id, so a
 * whole group or everything can be taken off the map. Every public method returns at once on a
 * cluster layer. The add methods build LineElements and pass them through putElement, which keeps
 * the index and the data source in step. clear and clearLayer remove lines from the data source
 * before dropping them from the index.
 */
package app.lines;

import android.os.Handler;
import android.os.Looper;

import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.projections.Projection;
import com.rallevia.vectorelements.Line;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.layers.data.LayerType;
import app.map.overlay.LineOptions;

public class LineLayer {


	public final Projection projection;

	public final LocalVectorDataSource dataSource;

	/**
	 * The outer key is a LineOptions meta key and the inner key a line id. putElement adds each
	 * stored Line to dataSource and the clear methods remove it, so index and data source stay
	 * matched.
	 */
	public final Map<String, Map<Long, LineElement>> elementsByLayer = new ConcurrentHashMap<>();

	public final LayerType layerType;

	public LineLayer(MethodChannel eventDispatcher, Projection projection, LocalVectorDataSource localVectorDataSource, int layerIndex, LayerType layerType) {
		this.projection = projection;
		this.dataSource = localVectorDataSource;

		new Handler(Looper.getMainLooper());
		this.layerType = layerType;
	}


	/**
	 * This method is not synchronized itself; the public add methods hold the lock when they call
	 * it. A line whose id is already in its group replaces the old one, and the old Line is
	 * removed from dataSource first. Re-sending id 7 therefore leaves one line on the map, not
	 * two.
	 */
	public final void putElement(String layerName, LineElement lineElement) {
		if (layerType == LayerType.B_CLUSTER_LAYER) {
			// Not supported for cluster layer
			return;
		}

		if (!elementsByLayer.containsKey(layerName)) {
			elementsByLayer.put(layerName, new ConcurrentHashMap<>());
		}
		Map<Long, LineElement> lineElementMap = elementsByLayer.get(layerName);
		if (lineElementMap == null) {
			return;
		}

		Long lineId = lineElement.getId();

		if (lineElementMap.containsKey(lineId)) {
			// Remove previous line element
			LineElement oldElement = lineElementMap.get(lineId);
			if (oldElement != null) {
				Line oldLine = oldElement.getLine();
				dataSource.remove(oldLine);
			}
		}

		lineElementMap.put(lineId, lineElement);

		dataSource.add(lineElement.getLine());
	}


	synchronized public void addElements(List<LineOptions> data) {
		if (layerType == LayerType.B_CLUSTER_LAYER) {
			// Not supported for cluster layer
			return;
		}

		// A null or empty list is a no-op, and null entries inside the list are skipped.
		if (data == null || data.size() == 0) {
			return;
		}

		int dataSize = data.size();
		for (int i = 0; i < dataSize; ++i) {
			LineOptions el = data.get(i);
			if (el != null) {
				LineElement lineElement = new LineElement(el, projection);
				putElement(lineElement.getLayerName(), lineElement);
			}
		}
	}

	synchronized public void addElement(LineOptions data) {
		if (layerType == LayerType.B_CLUSTER_LAYER) {
			// Not supported for cluster layer
			return;
		}

		LineElement lineElement = new LineElement(data, projection);
		putElement(lineElement.getLayerName(), lineElement);
	}


	synchronized public void clear() {
		if (layerType == LayerType.B_CLUSTER_LAYER) {
			// Not supported for cluster layer
			return;
		}

		if (elementsByLayer.size() == 0) {
			return;
		}

		Set<Map.Entry<String, Map<Long, LineElement>>> entrySet = elementsByLayer.entrySet();

		for (Map.Entry<String, Map<Long, LineElement>> elementsByLayerEntry : entrySet) {
			Map<Long, LineElement> elementMap = elementsByLayerEntry.getValue();
			Set<Map.Entry<Long, LineElement>> elementMapEntries = elementMap.entrySet();
			for (Map.Entry<Long,LineElement> elementMapEntry : elementMapEntries) {
				Line previousLine = elementMapEntry.getValue().getLine();

				dataSource.remove(previousLine);
			}

			elementMap.clear();
		}


		elementsByLayer.clear();
	}


	/**
	 * An unknown key or a group with no lines returns without change, and an empty group stays in
	 * the index. Otherwise every line of the group leaves the data source, and then the group is
	 * dropped.
	 */
	synchronized public void clearLayer(String metaKey) {
		if (layerType == LayerType.B_CLUSTER_LAYER) {
			// Not supported for cluster layer
			return;
		}

		if (elementsByLayer.size() == 0 || !elementsByLayer.containsKey(metaKey)) {
			return;
		}

		Map<Long,LineElement> elementMap = elementsByLayer.get(metaKey);
		if (elementMap == null || elementMap.size() == 0 ) return;

		Set<Map.Entry<Long, LineElement>> elementMapEntries = elementMap.entrySet();

		for (Map.Entry<Long,LineElement> elementMapEntry : elementMapEntries) {
			Line previousLine = elementMapEntry.getValue().getLine();

			dataSource.remove(previousLine);
		}

		elementMap.clear();

		elementsByLayer.remove(metaKey);

	}

}
