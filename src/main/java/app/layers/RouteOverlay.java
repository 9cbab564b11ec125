/*
 * Draws one encoded route as map lines on its own vector layer, which is built over a local data
 * source at construction. Each drawRoute call clears the previous route, decodes the polyline and
 * adds a wide border line followed by a narrow inner line. destroy releases the layer and then the
 * data source.
 */
package app.layers;

import com.rallevia.core.MapPos;
import com.rallevia.core.MapPosVector;
import com.rallevia.core.MapRange;
import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.graphics.Color;
import com.rallevia.layers.VectorLayer;
import com.rallevia.projections.Projection;
import com.rallevia.styles.LineEndType;
import com.rallevia.styles.LineJoinType;
import com.rallevia.styles.LineStyle;
import com.rallevia.styles.LineStyleBuilder;
import com.rallevia.vectorelements.Line;

import java.util.List;

import app.map.overlay.LatLng;
import app.util.AppUtils;
import app.util.PolylineDecoder;

public class RouteOverlay {
  public LocalVectorDataSource dataSource;
  public Projection projection;
  public VectorLayer layer;

  /**
   * The data source has to exist before createLayer runs, because the layer is built on it.
   */
  public RouteOverlay(Projection projection) {
    dataSource = new LocalVectorDataSource(projection);
    this.projection = projection;
    createLayer();
  }

  public void drawRoute(String encRoute) {
    clearRoute();

    // An empty route leaves the map with no route, since the old one has already been cleared.
    if (AppUtils.isEmpty(encRoute)) {
      return;
    }
    List<LatLng> decodedPolyline = PolylineDecoder.decodePolyline(encRoute);
    LineStyleBuilder styleBuilder = new LineStyleBuilder();
    styleBuilder.setColor(new Color(0xFFFFFFFF));
    styleBuilder.setLineJoinType(LineJoinType.LINE_JOIN_TYPE_ROUND);
    styleBuilder.setLineEndType(LineEndType.LINE_END_TYPE_ROUND);
    styleBuilder.setStretchFactor(2f);
    styleBuilder.setWidth(2f);
    LineStyle lineInner = styleBuilder.buildStyle();

    // Because the same builder is reused, the border style keeps the round joins, round ends and
    // stretch factor, and only the colour and the width change, from 2 to 6.
    styleBuilder.setColor(new Color(0xFF34B67A));
    styleBuilder.setWidth(6f);
    LineStyle lineBorder = styleBuilder.buildStyle();

    MapPosVector mapPositions = new MapPosVector();
    MapPosVector mapPositionsBorder = new MapPosVector();
    for (LatLng p : decodedPolyline) {
      // MapPos takes longitude as x and latitude as y; the inner line gets a z of 0.2 and the
      // border 0.1.
      mapPositions.add(projection.fromWgs84(new MapPos(p.longitude, p.latitude, 0.2f)));
      mapPositionsBorder.add(projection.fromWgs84(new MapPos(p.longitude, p.latitude, 0.1f)));
    }

    // The border line is added to the data source ahead of the inner line.
    Line lineB = new Line(mapPositionsBorder, lineBorder);
    dataSource.add(lineB);

    Line line = new Line(mapPositions, lineInner);
    dataSource.add(line);
  }

  public final void createLayer() {
    layer = new VectorLayer(dataSource);
    // The route shows only at zoom levels 5 through 24.
    layer.setVisibleZoomRange(new MapRange(5, 24));
    layer.setVisible(true);
  }

  public void destroy() {
    layer.delete();
    dataSource.delete();
  }

  public void clearRoute() {
    dataSource.clear();
  }

  public VectorLayer getLayer() {
    return layer;
  }
}
