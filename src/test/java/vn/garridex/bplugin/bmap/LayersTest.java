/*
 * Exercises the plugin's layer and element calls end to end. Each test sends JSON-like arguments
 * through call() on map view 1, then reads the native objects back through map.layerManager and
 * mapView.getLayers() to check that every argument reached the right layer or style property. The
 * view already holds three layers before a test adds any, so added layers start at view position
 * 3. Element order matters throughout, because several calls replace an element by removing it and
 * appending it again, and the id lists assert that order.
 */
package vn.garridex.bplugin.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallevia.core.MapPos;
import com.rallevia.datasources.BitmapOverlayRasterTileDataSource;
import com.rallevia.datasources.PersistentCacheTileDataSource;
import com.rallevia.layers.ClusteredVectorLayer;
import com.rallevia.layers.RasterTileLayer;
import com.rallevia.layers.TileSubstitutionPolicy;
import com.rallevia.layers.VectorLayer;
import com.rallevia.styles.BillboardOrientation;
import com.rallevia.styles.LineJoinType;
import com.rallevia.ui.Layers;
import com.rallevia.vectorelements.BalloonPopup;
import com.rallevia.vectorelements.Line;
import com.rallevia.vectorelements.Marker;
import com.rallevia.vectorelements.Point;
import com.rallevia.vectorelements.Text;
import com.rallevia.vectorelements.VectorElement;
import com.rallevia.vectorelements.VectorElementVector;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.layers.LayerBuilder;

public class LayersTest extends MapTestBase {

    /**
     * Walks the layer's data source in stored order and keeps only elements of the requested
     * class. The insertion order that the id assertions depend on is kept, and a mixed layer
     * yields only the matching kind.
     */
    private <T extends VectorElement> List<T> of(Class<T> type, int layerIndex) {
        List<T> found = new ArrayList<>();
        for (VectorElement e : elements(layerIndex)) if (type.isInstance(e)) found.add(type.cast(e));
        return found;
    }

    private List<Long> idsOf(Class<? extends VectorElement> type, int layerIndex) {
        // The copy into a new ArrayList is needed because ids takes a List<VectorElement>, and a
        // List<T> is not assignable to it even though T extends VectorElement.
        return ids(new ArrayList<>(of(type, layerIndex)));
    }

    /**
     * Joins element fragments with commas so they can sit inside the square brackets of a list
     * argument. One item comes back unchanged, and no items give an empty string, which makes an
     * empty list.
     */
    private static String list(String... items) {
        return String.join(",", items);
    }

    /**
     * Adds a raster overlay layer (type 2) that stretches the shared PNG over four geographic
     * corners and caches its tiles persistently under the name overlay. The other numbers are all
     * distinct, so the test can check that each one lands on its own layer or data source
     * property.
     */
    private String addRasterLayer(int index) {
        // Template for one corner: latitude, longitude, then that corner's pixel position in the
        // bitmap, from (0,0) at the top left to (2,2) at the bottom right.
        String corner = "{latitude:%s,longitude:%s,screenPosX:%s,screenPosY:%s}";
        return call("map#layers#addLayer", "{layerIndex:" + index + ",layerTypeIndex:2,layerData:{" + VISIBILITY
                + ",bitmapByteArray:" + PNG + ",priority:5,synchronizedRefresh:true,preLoading:false,zoomLevelBias:0.5,"
                + "tileSubstitutionPolicyIndex:1,textureCacheCapacityInBytes:1000000,generatedTilesMinZoom:10,"
                + "generatedTilesMaxZoom:18,cullDelayMilliSeconds:100,persistentCacheTile:true,persistentCacheName:'overlay',"
                + "topLeftPoint:" + String.format(corner, 21.1, 105.7, 0, 0) + ",topRightPoint:" + String.format(corner, 21.1, 105.9, 2, 0)
                + ",bottomLeftPoint:" + String.format(corner, 20.9, 105.7, 0, 2)
                + ",bottomRightPoint:" + String.format(corner, 20.9, 105.9, 2, 2) + "}}");
    }

    /**
     * Builds one layer of each kind at indices 1, 2 and 3, which land at view positions 3, 4 and
     * 5. It then hides two of them, removes one and finally removes all. After the raster layer is
     * removed the count is 5 (three base layers plus vector and cluster). removeAllLayers returns
     * the view to the three base layers and leaves no builder registered.
     */
    @Test
    public void addsVectorClusterAndRasterLayersThenSetsStatusAndRemovesThem() {
        Layers layers = map.mapView.getLayers();
        assertEquals("< success null", addVectorLayer(1, marker(1, "shop", 21, 105, true), line(2, "road", 21, 105),
                point(3, "bus", 21, 105), text(4, "name", 21, 105, "Hanoi"), popup(5, "info", 21, 105, "hi", true)));
        VectorLayer vector = map.layerManager.getLayer(1).vectorLayer;
        assertSame(vector, layers.get(3));
        // Opacity 0.5 and visibleMaxZoom 20 come from the shared VISIBILITY fragment. The listener
        // exists because that fragment sets enableOnClicked to true.
        assertEquals(0.5f, vector.getOpacity(), 0);
        assertEquals(20f, vector.getVisibleZoomRange().getMax(), 0);
        assertNotNull(vector.getVectorElementEventListener());
        // Every element kind shares one data source, ordered markers, lines, points, texts,
        // popups, which is why ids 1 to 5 come back in that sequence.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), ids(elements(1)));

        assertEquals("< success null", addClusterLayer(2, 2, list(marker(10, "c", 21, 105, true), marker(11, "c", 21.1, 105.1, true),
                marker(12, "c", 21.2, 105.2, true)), "", ""));
        ClusteredVectorLayer cluster = map.layerManager.getLayer(2).clusterLayer;
        assertSame(cluster, layers.get(4));
        // These come from the fixed maxClusterZoom, minClusterPixelDistance and
        // setAnimatedClusters arguments in addClusterLayer.
        assertEquals(15f, cluster.getMaximumClusterZoom(), 0);
        assertEquals(50f, cluster.getMinimumClusterDistance(), 0);
        assertTrue(cluster.isAnimatedClusters());
        assertEquals(3, elements(2).size());

        assertEquals("< success null", addRasterLayer(3));
        RasterTileLayer raster = (RasterTileLayer) layers.get(5);
        // The raster layer's source is a persistent cache that wraps the bitmap overlay source.
        // The cache file is the persistentCacheName plus .db, in the app's files directory.
        PersistentCacheTileDataSource cache = (PersistentCacheTileDataSource) raster.getDataSource();
        assertEquals(new File(map.context.getFilesDir(), "overlay.db").getAbsolutePath(), cache.getDatabasePath());
        BitmapOverlayRasterTileDataSource overlay = (BitmapOverlayRasterTileDataSource) cache.getDataSource();
        assertEquals(10, overlay.getMinZoom());
        assertEquals(18, overlay.getMaxZoom());
        assertEquals(2, overlay.getBitmap().getWidth());
        // The first map position is the bottom-left corner even though topLeftPoint is sent first.
        // Bitmap y is flipped against the 2-pixel height (y = 2 - screenPosY), so the bottom-left
        // corner's screenPosY 2 becomes 0, and the second pose at y 2 is one whose screenPosY was
        // 0.
        assertAt(20.9, 105.7, overlay.getMapPoses().get(0));
        assertEquals("bottom-left pixel with y flipped", 0, overlay.getBitmapPoses().get(0).getY(), 0);
        assertEquals(2, overlay.getBitmapPoses().get(1).getY(), 0);
        // tileSubstitutionPolicyIndex 1 selects the visible-tiles policy. The next three checks
        // match textureCacheCapacityInBytes, priority and cullDelayMilliSeconds one for one.
        assertEquals(TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE, raster.getTileSubstitutionPolicy());
        assertEquals(1000000, raster.getTextureCacheCapacity());
        assertEquals(5, raster.getUpdatePriority());
        assertEquals(100, raster.getCullDelay());

        // setStatus toggles visibility on the native layer whatever its kind, as the raster and
        // vector checks both show.
        assertEquals("< success null", call("map#layers#setStatus", "{layerIndex:3,layerStatus:false}"));
        assertFalse(raster.isVisible());
        call("map#layers#setStatus", "{layerIndex:1,layerStatus:false}");
        assertFalse(vector.isVisible());

        // removeLayer takes the bare layer index as its argument rather than an object. The
        // clearAll calls in later tests use the same form.
        assertEquals("< success null", call("map#layers#removeLayer", "3"));
        assertNull(map.layerManager.getLayer(3));
        assertEquals(5, layers.count());
        assertEquals("< success null", call("map#layers#removeAllLayers", null));
        assertEquals(3, layers.count());
        assertTrue(map.layerManager.layerBuilders.isEmpty());
    }

    /**
     * A second addLayer at an index already in use is ignored. The first builder stays registered,
     * and only one layer has been added to the three base layers, giving a count of 4.
     */
    @Test
    public void addingALayerAtAnIndexInUseKeepsTheFirst() {
        addVectorLayer(1, marker(1, "shop", 21, 105, true), "", "", "", "");
        LayerBuilder first = map.layerManager.getLayer(1);
        addVectorLayer(1, "", "", "", "", "");
        assertSame(first, map.layerManager.getLayer(1));
        assertEquals(4, map.mapView.getLayers().count());
    }

    /**
     * With skipOldMarkers true, addMarkers ignores ids already on the layer, while
     * addOrUpdateOneMarker replaces an element by id.
     */
    @Test
    public void markersOnAVectorLayer() {
        addVectorLayer(1, "", "", "", "", "");
        call("map#markers#addMarkers", "{layerIndex:1,skipOldMarkers:true,markerListInfo:[" + list(marker(1, "shop", 21, 105, true),
                marker(2, "shop", 21.1, 105.1, true), marker(3, "atm", 21.2, 105.2, true)) + "]}");
        // Every style value checked here is fixed in MapTestBase.marker. billboardOrientationIndex
        // 1 selects face-camera-ground orientation, and width 2 is the width of the shared PNG.
        // The metadata entry is keyed by metaKey and holds the marker id as a string.
        Marker first = of(Marker.class, 1).get(0);
        assertAt(21, 105, first.getPos());
        assertEquals(30f, first.getStyle().getSize(), 0);
        assertEquals(0.5f, first.getStyle().getAnchorPointX(), 0);
        assertEquals(0xFFFF0000, first.getStyle().getColor().getARGB());
        assertEquals(BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA_GROUND, first.getStyle().getOrientationMode());
        assertEquals(2, first.getStyle().getBitmap().getWidth());
        assertEquals(15f, first.getRotation(), 0);
        assertEquals("1", first.getMetaDataElement("shop").getString());

        // Re-sending id 1 at a new position changes nothing, because skipOldMarkers is true.
        call("map#markers#addMarkers", "{layerIndex:1,skipOldMarkers:true,markerListInfo:[" + marker(1, "shop", 22, 106, true) + "]}");
        assertAt(21, 105, of(Marker.class, 1).get(0).getPos());
        // The update removes id 2 and appends it at its new position, so the order becomes 1, 3, 2
        // and the moved marker is now the third element.
        assertEquals("< success null", call("map#markers#addOrUpdateOneMarker", "{layerIndex:1,markerInfo:" + marker(2, "shop", 22, 106, true) + "}"));
        assertEquals(Arrays.asList(1L, 3L, 2L), idsOf(Marker.class, 1));
        assertAt(22, 106, of(Marker.class, 1).get(2).getPos());

        // Only marker 3 was added with metaKey atm, so it alone is removed.
        assertEquals("< success null", call("map#markers#clearByMetaKey", "{layerIndex:1,metaKey:'atm'}"));
        assertEquals(Arrays.asList(1L, 2L), idsOf(Marker.class, 1));
        // clearAllAndAddNewMarkers empties the layer, then adds only the visible entries. Marker 5
        // is sent with visible false.
        assertEquals("< success null", call("map#markers#clearAllAndAddNewMarkers", "{layerIndex:1,markerListInfo:["
                + list(marker(4, "shop", 21, 105, true), marker(5, "shop", 21, 105, false)) + "]}"));
        assertEquals("invisible ones dropped", Arrays.asList(4L), idsOf(Marker.class, 1));
        assertEquals("< success null", call("map#markers#clearAll", "1"));
        assertTrue(elements(1).isEmpty());
    }

    /**
     * With skipOldPoints false, addPoints replaces a known id instead of ignoring it. Point
     * fragments carry no visible field, so every point sent is kept.
     */
    @Test
    public void pointsOnAVectorLayer() {
        addVectorLayer(1, "", "", "", "", "");
        call("map#points#addPoints", "{layerIndex:1,skipOldPoints:false,pointListInfo:[" + list(point(1, "bus", 21, 105),
                point(2, "bus", 21.1, 105.1), point(3, "stop", 21.2, 105.2)) + "]}");
        Point first = of(Point.class, 1).get(0);
        assertAt(21, 105, first.getPos());
        assertEquals(10f, first.getStyle().getSize(), 0);
        assertEquals(12f, first.getStyle().getClickSize(), 0);
        // Id 1 is replaced and moved to the end, ahead of id 4, which is appended next, giving 2,
        // 3, 1, 4.
        call("map#points#addPoints", "{layerIndex:1,skipOldPoints:false,pointListInfo:[" + point(1, "bus", 22, 106) + "]}");
        assertAt(22, 106, of(Point.class, 1).get(2).getPos());
        assertEquals("< success null", call("map#points#addOrUpdateOnePoint", "{layerIndex:1,pointInfo:" + point(4, "bus", 23, 107) + "}"));
        assertEquals(Arrays.asList(2L, 3L, 1L, 4L), idsOf(Point.class, 1));

        // Points 1, 2 and 4 share metaKey bus, leaving only point 3.
        assertEquals("< success null", call("map#points#clearByMetaKey", "{layerIndex:1,metaKey:'bus'}"));
        assertEquals(Arrays.asList(3L), idsOf(Point.class, 1));
        assertEquals("< success null", call("map#points#clearAllAndAddNewPoints", "{layerIndex:1,pointListInfo:["
                + list(point(5, "bus", 21, 105), point(6, "stop", 21, 105)) + "]}"));
        assertEquals(Arrays.asList(5L, 6L), idsOf(Point.class, 1));
        assertEquals("< success null", call("map#points#clearAll", "1"));
        assertTrue(elements(1).isEmpty());
    }

    @Test
    public void linesOnAVectorLayer() {
        addVectorLayer(1, "", "", "", "", "");
        call("map#lines#addLines", "{layerIndex:1,lineListInfo:[" + list(line(1, "road", 21, 105), line(2, "rail", 22, 106)) + "]}");
        Line first = of(Line.class, 1).get(0);
        assertAt(21, 105, first.getPoses().get(0));
        assertAt(22, 106, first.getPoses().get(1));
        assertEquals(3f, first.getStyle().getWidth(), 0);
        // lineJoinTypeIndex 2 selects the miter join. Colour, width and stretch factor come from
        // the fixed line fragment.
        assertEquals(1.5f, first.getStyle().getStretchFactor(), 0);
        assertEquals(0xFF0000FF, first.getStyle().getColor().getARGB());
        assertEquals(LineJoinType.LINE_JOIN_TYPE_MITER, first.getStyle().getLineJoinType());
        assertEquals("< success null", call("map#lines#addOrUpdateOneLine", "{layerIndex:1,lineInfo:" + line(1, "road", 10, 100) + "}"));
        assertEquals(Arrays.asList(2L, 1L), idsOf(Line.class, 1));
        assertAt(10, 100, of(Line.class, 1).get(1).getPoses().get(0));

        assertEquals("< success null", call("map#lines#clearByMetaKey", "{layerIndex:1,metaKey:'rail'}"));
        assertEquals(Arrays.asList(1L), idsOf(Line.class, 1));
        assertEquals("< success null", call("map#lines#clearAll", "1"));
        assertTrue(elements(1).isEmpty());
    }

    /**
     * Text fragments differ only in id, key, position and text. The style values checked here are
     * the fixed ones in MapTestBase.text.
     */
    @Test
    public void textsOnAVectorLayer() {
        addVectorLayer(1, "", "", "", "", "");
        call("map#texts#addTexts", "{layerIndex:1,textListInfo:[" + list(text(1, "name", 21, 105, "Hanoi"),
                text(2, "road", 22, 106, "QL1")) + "]}");
        Text first = of(Text.class, 1).get(0);
        assertEquals("Hanoi", first.getText());
        assertAt(21, 105, first.getPos());
        assertEquals(14f, first.getStyle().getFontSize(), 0);
        assertEquals(0xFFFFFFFF, first.getStyle().getBorderColor().getARGB());
        // With backgroundColorCode -1 the style has no background colour. textMargins [1,2,3,4]
        // puts 4 at the bottom, the last entry.
        assertNull(first.getStyle().getBackgroundColor());
        assertEquals(4f, first.getStyle().getTextMargins().getBottom(), 0);
        // Updating text 1 re-appends it at the end of the layer with the new string.
        assertEquals("< success null", call("map#texts#addOrUpdateOneText", "{layerIndex:1,textInfo:" + text(1, "name", 21, 105, "Ha Noi") + "}"));
        assertEquals(Arrays.asList(2L, 1L), idsOf(Text.class, 1));
        assertEquals("Ha Noi", of(Text.class, 1).get(1).getText());

        assertEquals("< success null", call("map#texts#clearByMetaKey", "{layerIndex:1,metaKey:'road'}"));
        assertEquals(Arrays.asList(1L), idsOf(Text.class, 1));
        assertEquals("< success null", call("map#texts#clearAll", "1"));
        assertTrue(elements(1).isEmpty());
    }

    /**
     * Popups follow the marker pattern: updates re-append by id, and clearAllAndAddNew drops
     * invisible entries. Here skipOldBalloonPopups is false.
     */
    @Test
    public void balloonPopupsOnAVectorLayer() {
        addVectorLayer(1, "", "", "", "", "");
        call("map#balloonPopups#addBalloonPopups", "{layerIndex:1,skipOldBalloonPopups:false,balloonPopupListInfo:["
                + list(popup(1, "info", 21, 105, "one", true), popup(2, "warn", 22, 106, "two", true)) + "]}");
        BalloonPopup first = of(BalloonPopup.class, 1).get(0);
        assertEquals("one", first.getTitle());
        // MapTestBase.popup builds the description as "about " plus the title. Only a left bitmap
        // is sent, so the right image stays null.
        assertEquals("about one", first.getDescription());
        assertAt(21, 105, first.getPos());
        assertNotNull(first.getStyle().getLeftImage());
        assertNull(first.getStyle().getRightImage());
        assertEquals("< success null", call("map#balloonPopups#addOrUpdateOneBalloonPopup", "{layerIndex:1,balloonPopupInfo:"
                + popup(1, "info", 21, 105, "uno", true) + "}"));
        assertEquals(Arrays.asList(2L, 1L), idsOf(BalloonPopup.class, 1));

        assertEquals("< success null", call("map#balloonPopups#clearByMetaKey", "{layerIndex:1,metaKey:'warn'}"));
        assertEquals(Arrays.asList(1L), idsOf(BalloonPopup.class, 1));
        assertEquals("< success null", call("map#balloonPopups#clearAllAndAddNewBalloonPopups", "{layerIndex:1,balloonPopupListInfo:["
                + list(popup(3, "info", 21, 105, "three", true), popup(4, "info", 21, 105, "four", false)) + "]}"));
        assertEquals("invisible ones dropped", Arrays.asList(3L), idsOf(BalloonPopup.class, 1));
        assertEquals("< success null", call("map#balloonPopups#clearAll", "1"));
        assertTrue(elements(1).isEmpty());
    }

    /**
     * On a cluster layer, elements are added in batches of clusterSize (here 2), kept separately
     * per element kind. Three markers make batches of 2 and 1, and two points make a single batch
     * of 2. The data source still lists every element in the order added.
     */
    @Test
    public void elementsOnAClusterLayerGoInBatches() {
        addClusterLayer(2, 2, "", "", "");
        LayerBuilder layer = map.layerManager.getLayer(2);
        call("map#markers#addMarkers", "{layerIndex:2,skipOldMarkers:false,markerListInfo:[" + list(marker(1, "c", 21, 105, true),
                marker(2, "c", 21, 105, true), marker(3, "c", 21, 105, true)) + "]}");
        call("map#points#addPoints", "{layerIndex:2,skipOldPoints:false,pointListInfo:[" + list(point(11, "p", 21, 105), point(12, "p", 21, 105)) + "]}");
        call("map#balloonPopups#addBalloonPopups", "{layerIndex:2,skipOldBalloonPopups:false,balloonPopupListInfo:["
                + popup(21, "b", 21, 105, "one", true) + "]}");
        assertEquals(Arrays.asList(1L, 2L, 3L, 11L, 12L, 21L), ids(elements(2)));
        assertEquals(Arrays.asList(2L, 1L), sizes(layer.getMarkerLayer().clusterVectors));
        assertEquals(Arrays.asList(2L), sizes(layer.getPointLayer().vectorGroups));

        // Vector-only calls leave a cluster layer as it is; lines and texts have no manager here.
        call("map#markers#addOrUpdateOneMarker", "{layerIndex:2,markerInfo:" + marker(4, "c", 21, 105, true) + "}");
        call("map#markers#clearByMetaKey", "{layerIndex:2,metaKey:'c'}");
        // The line call still answers success even though nothing is added to the layer.
        assertEquals("< success null", call("map#lines#addOrUpdateOneLine", "{layerIndex:2,lineInfo:" + line(31, "l", 21, 105) + "}"));
        assertEquals(6, elements(2).size());

        // Invisible marker 7 is dropped, so the two visible markers fill a single batch of 2, and
        // the earlier marker batches are gone.
        call("map#markers#clearAllAndAddNewMarkers", "{layerIndex:2,markerListInfo:[" + list(marker(5, "c", 21, 105, true),
                marker(6, "c", 21, 105, true), marker(7, "c", 21, 105, false)) + "]}");
        call("map#points#clearAllAndAddNewPoints", "{layerIndex:2,pointListInfo:[" + point(13, "p", 21, 105) + "]}");
        call("map#balloonPopups#clearAllAndAddNewBalloonPopups", "{layerIndex:2,balloonPopupListInfo:[" + popup(22, "b", 21, 105, "two", true) + "]}");
        assertEquals(Arrays.asList(5L, 6L, 13L, 22L), ids(elements(2)));
        assertEquals(Arrays.asList(2L), sizes(layer.getMarkerLayer().clusterVectors));
        // A short batch is still added when the last popup is skipped as already known.
        call("map#balloonPopups#addBalloonPopups", "{layerIndex:2,skipOldBalloonPopups:true,balloonPopupListInfo:["
                + list(popup(23, "b", 21, 105, "three", true), popup(22, "b", 21, 105, "two", true)) + "]}");
        assertEquals(Arrays.asList(5L, 6L, 13L, 22L, 23L), ids(elements(2)));

        // Each kind is cleared separately, and the layer is empty only after all three calls.
        call("map#markers#clearAll", "2");
        call("map#points#clearAll", "2");
        call("map#balloonPopups#clearAll", "2");
        assertTrue(elements(2).isEmpty());
    }

    /**
     * VectorElementVector.size() returns a long, hence the list of Long that the assertions
     * compare against.
     */
    private static List<Long> sizes(List<VectorElementVector> batches) {
        List<Long> sizes = new ArrayList<>();
        for (VectorElementVector batch : batches) sizes.add(batch.size());
        return sizes;
    }

    /**
     * With clusterSize 10 each kind fits in one batch. elements(2) lists markers 1 and 2 at
     * positions 0 and 1, points 11 to 13 at 2 to 4, and popups 21 and 22 at 5 and 6. The cluster
     * builder is called directly with hand-made groups.
     */
    @Test
    public void clusterElementsShowTheCountOrKeepTheSingleElement() {
        addClusterLayer(2, 10, list(marker(1, "c", 21, 105, true), marker(2, "c", 21, 105, true)),
                list(point(11, "p", 21, 105), point(12, "p", 21, 105), point(13, "p", 21, 105)),
                list(popup(21, "b", 21, 105, "one", true), popup(22, "b", 21, 105, "two", true)));
        ClusteredVectorLayer layer = map.layerManager.getLayer(2).clusterLayer;
        List<VectorElement> all = elements(2);
        // All elements sit at the same place, so the first one's centre serves as the cluster
        // position for every group.
        MapPos at = all.get(0).getGeometry().getCenterPos();

        // A group of two markers becomes a new marker whose metadata counts its members. Its size
        // 30 matches bitmapSize in addClusterLayer, and its bitmap is generated rather than taken
        // from either member. Swapping the members returns the same style instance.
        Marker markers = (Marker) layer.getClusterElementBuilder().buildClusterElement(at, group(all.get(0), all.get(1)));
        assertEquals(2, markers.getMetaDataElement("cluster_marker").getLong());
        assertEquals(30f, markers.getStyle().getSize(), 0);
        assertEquals(-2, markers.getStyle().getPlacementPriority());
        assertEquals("count drawn on the circle-dot icon", 64, markers.getStyle().getBitmap().getWidth());
        assertSame("style cached by count", markers.getStyle(),
                ((Marker) layer.getClusterElementBuilder().buildClusterElement(at, group(all.get(1), all.get(0)))).getStyle());

        // A group of one is not wrapped: the result keeps the member's own style, id and metadata.
        Marker single = (Marker) layer.getClusterElementBuilder().buildClusterElement(at, group(all.get(0)));
        assertSame(((Marker) all.get(0)).getStyle(), single.getStyle());
        assertEquals(1, single.getId());
        assertEquals(1, single.getMetaDataElement("c").getLong());

        // Points and popups follow the same rule, each with its own count key. A popup cluster
        // shows the count as its title, while a single popup keeps its own title and description.
        Point points = (Point) layer.getClusterElementBuilder().buildClusterElement(at, group(all.get(2), all.get(3), all.get(4)));
        assertEquals(3, points.getMetaDataElement("cluster_point").getLong());
        BalloonPopup popups = (BalloonPopup) layer.getClusterElementBuilder().buildClusterElement(at, group(all.get(5), all.get(6)));
        assertEquals("2", popups.getTitle());
        BalloonPopup one = (BalloonPopup) layer.getClusterElementBuilder().buildClusterElement(at, group(all.get(5)));
        assertEquals("one", one.getTitle());
        assertEquals("about one", one.getDescription());
        assertEquals(2, popups.getMetaDataElement("cluster_balloon_popup").getLong());
        assertEquals(0xFFFFFF00, popups.getStyle().getColor().getARGB());
    }

    /**
     * Copies the elements into a native vector in argument order, the form buildClusterElement
     * takes.
     */
    private static VectorElementVector group(VectorElement... elements) {
        VectorElementVector vector = new VectorElementVector();
        for (VectorElement e : elements) vector.add(e);
        return vector;
    }
}
