/*
 * Checks the messages the plugin sends to Dart on view 1's channel when the user taps elements,
 * clusters or the map, moves or rotates the map, or presses the compass and location buttons. Host
 * simulates each gesture, and sent() picks the last matching outgoing line. Every assertion
 * compares exact text, including the JSON key order.
 */
package vn.garridex.bplugin.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rallevia.core.MapPos;
import com.rallevia.ui.MapView;

import org.junit.Test;

public class MapEventsTest extends MapTestBase {

    /**
     * Prefix of every line sent to Dart on map 1; the method name follows it.
     */
    private static final String LAYER1 = "> plugins.flutter.io/bmap_1 ";

    @Test
    public void tapsOnElementsAreReportedToDart() {
        addVectorLayer(1, marker(1, "shop", 21, 105, true), "", point(2, "bus", 21, 105), text(3, "name", 21, 105, "Hanoi"),
                popup(4, "info", 21, 105, "hi", true));
        host.tapElement(1, 1);
        assertEquals(LAYER1 + "map#markers#onPressed {\"metaKey\": \"shop\", \"markerId\": 1, \"layerIndex\": 1}", sent("map#markers#onPressed"));
        host.tapElement(1, 2);
        assertEquals(LAYER1 + "map#points#onPressed {\"pointId\": 2, \"metaKey\": \"bus\", \"layerIndex\": 1}", sent("map#points#onPressed"));
        host.tapElement(1, 3);
        assertEquals(LAYER1 + "map#texts#onPressed {\"textId\": 3, \"metaKey\": \"name\", \"layerIndex\": 1}", sent("map#texts#onPressed"));
        host.tapElement(1, 4);
        assertEquals(LAYER1 + "map#balloonPopups#onPressed {\"balloonPopupId\": 4, \"metaKey\": \"info\", \"layerIndex\": 1}",
                sent("map#balloonPopups#onPressed"));
    }

    /**
     * Two distant markers fall into one cluster of size 2. Tapping that cluster zooms the camera
     * from 12 to 13.5 and centres on the first marker without reporting a press. Once the layer
     * holds a single marker, tapping reports that marker.
     */
    @Test
    public void tapOnAClusterZoomsInAndTapOnItsOnlyElementIsReported() {
        addClusterLayer(2, 2, marker(10, "c", 21, 105, true) + "," + marker(11, "c", 22, 106, true), "", "");
        host.tapCluster(1, 2);
        assertEquals(13.5f, map.mapView.getZoom(), 0);
        assertAt(21, 105, map.mapView.getFocusPos());
        assertNull(sent("map#markers#onPressed"));

        call("map#markers#clearAllAndAddNewMarkers", "{layerIndex:2,markerListInfo:[" + marker(12, "c", 23, 107, true) + "]}");
        host.tapCluster(1, 2);
        assertEquals(LAYER1 + "map#markers#onPressed {\"metaKey\": \"c\", \"markerId\": 12, \"layerIndex\": 2}", sent("map#markers#onPressed"));
    }

    @Test
    public void mapTapsAndMovesAreReportedAndTheCompassTurnsWithTheMap() {
        host.tapMap(1, 21.5, 105.5);
        assertEquals(LAYER1 + "map#onPressed {\"latitude\": 21.5, \"clickType\": 0, \"longitude\": 105.5}", sent("map#onPressed"));

        MapView view = map.mapView;
        // Records the message count first, so a report shows up as a change in size.
        int moves = host.received.size();
        // MapPos takes longitude, then latitude. A 0.001 degree shift in longitude at latitude 21
        // is about 100 m.
        view.setFocusPos(view.getOptions().getBaseProjection().fromWgs84(new MapPos(105.801, 21.0)), 0);
        host.moved(1);
        assertEquals("a move under 1 km is not reported", moves, host.received.size());
        view.setFocusPos(view.getOptions().getBaseProjection().fromWgs84(new MapPos(106.0, 21.2)), 0);
        host.settle();
        assertEquals(LAYER1 + "map#onMapMoved {\"latitude\": 21.2, \"longitude\": 106.0}", sent("map#onMapMoved"));

        host.rotate(1, 45);
        assertEquals(45f, map.uiController.compassButton.rotation, 0);
    }

    /**
     * ARGS starts the camera with bearing 30, so a compass click must bring both the map rotation
     * and the button rotation back to 0.
     */
    @Test
    public void compassButtonResetsRotationAndLocationButtonAsksDartForTheUser() {
        host.clickCompass(1);
        assertEquals(0f, map.mapView.getMapRotation(), 0);
        assertEquals(0f, map.uiController.compassButton.rotation, 0);
        host.clickLocation(1);
        assertEquals(LAYER1 + "map#requestUserLocation null", sent("map#requestUserLocation"));
    }
}
