/*
 * Turns a LineOptions into a single map line. Its style fields are copied into a builder and each
 * location map is projected. The line then takes the options' visibility and id. LineLayer groups
 * the result by the meta key kept in layerName.
 */
package app.lines;

import com.rallevia.core.MapPos;
import com.rallevia.core.MapPosVector;
import com.rallevia.graphics.Color;
import com.rallevia.projections.Projection;
import com.rallevia.styles.LineStyleBuilder;
import com.rallevia.vectorelements.Line;

import java.util.List;
import java.util.Map;

import app.map.overlay.LineOptions;

/**
 * Builds one styled Line from a LineOptions, converting each location from WGS84 into the layer's
 * projection.
 */
public class LineElement {

	public LineStyleBuilder styleBuilder;
	public final Projection projection;

	public Line line;

	public String layerName;

	public LineElement(LineOptions data, Projection projection) {

		this.projection = projection;

		layerName = data.getMetaKey();

		styleBuilder = new LineStyleBuilder();
		// The long color code is cast to int, which keeps only its low 32 bits.
		styleBuilder.setColor(new Color((int) data.getColorCode()));
		styleBuilder.setLineJoinType(data.getLineJoinType());
		styleBuilder.setWidth((float) data.getWidth());
		styleBuilder.setStretchFactor((float) data.getStretchFactor());

		// Build points vector
		MapPosVector linePositionVector = new MapPosVector();
		List<Map<String, Double>> linePointsList = data.getLocations();

		// Each entry must hold both "longitude" and "latitude", because a missing key unboxes null
		// and throws NullPointerException. An empty list yields a line with no points.
		for (Map<String, Double> linePoint : linePointsList) {

			double longitude = linePoint.get("longitude");
			double latitude = linePoint.get("latitude");
			// MapPos takes longitude first, as x, then latitude as y.
			linePositionVector.add(projection.fromWgs84(new MapPos(longitude, latitude)));

		}

		line = new Line(linePositionVector, styleBuilder.buildStyle());

		line.setVisible(data.isVisible());

		line.setId(data.getLineId());
	}


	public Line getLine() {
		return line;
	}

	public long getId() {
		return line.getId();
	}

	public String getLayerName() {
		return layerName;
	}

}
