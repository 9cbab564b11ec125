/*
 * Shared fixture and argument builders for the map tests. call() sends a method to view 1's
 * channel and returns the reply line, and sent() finds what the plugin sent back. The builders
 * produce arguments in the relaxed JSON that Host.parse accepts, with unquoted keys and
 * single-quoted strings. Each element fragment fixes all its style values so tests can assert
 * them, varying only id, metaKey, position and the flags passed in.
 */
package vn.garridex.bplugin.bmap;

import static org.junit.Assert.assertEquals;

import com.rallevia.core.MapPos;
import com.rallevia.projections.EPSG3857;
import com.rallevia.vectorelements.VectorElement;
import com.rallevia.vectorelements.VectorElementVector;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Boots the app through Host, creates map view 1 as Dart does, and builds the Dart-side arguments. */
@RunWith(RobolectricTestRunner.class)
public abstract class MapTestBase {
    /**
     * View type passed to createView. View 1's channel is this name plus _1, which call() and
     * sent() spell out directly.
     */
    static final String VIEW = "plugins.flutter.io/bmap";
    /**
     * Image data shared by the marker, popup and raster fragments; the tests read it back as a
     * bitmap 2 pixels wide.
     */
    static final String PNG = "'base64:iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGP4z8DwH4QZYAwAR8oH+WdZbrcAAAAASUVORK5CYII='";
    static final String BORDER = "_p~iF~ps|U_ulLnnqC_mqNvxq`@"; // (38.5,-120.2) (40.7,-120.95) (43.252,-126.453)
    /**
     * Creation arguments for map view 1. The camera starts at zoom 12 and bearing 30, which the
     * event tests rely on.
     */
    static final String ARGS = "{options:{mapType:1,mapLanguage:'vi',addsOnMapButtonPosition:3,border:'" + BORDER + "',"
            + "minMaxCameraZoom:{minZoom:2.0,maxZoom:18.0},padding:[10.0,20.0,30.0,40.0],watermarkPosition:2},"
            + "cameraPosition:{target:{latitude:21.0,longitude:105.8},zoom:12.0,bearing:30.0,tilt:60.0},license:'KEY',"
            + "myLocation:{latitude:21.01,longitude:105.81},chevronLocation:{latitude:0.0,longitude:0.0}}";
    /**
     * Visibility and click settings shared by every layer fragment. Tests read back opacity 0.5,
     * max zoom 20 and the presence of a click listener.
     */
    static final String VISIBILITY = "enableOnClicked:true,visible:true,visibleMaxZoom:20.0,visibleMinZoom:1.0,opacity:0.5";
    /**
     * Used only to turn projected positions back into latitude and longitude in assertAt.
     */
    static final EPSG3857 WGS = new EPSG3857();

    Host host;
    BMapController map;

    @Before
    public void boot() throws Exception {
        // Console output is discarded; the messages the tests check are read from host.received
        // instead.
        host = new Host(new PrintStream(OutputStream.nullOutputStream()));
        map = create(1, ARGS);
    }

    /**
     * Only id 1 is reachable through call() and sent(), whatever id is created here.
     */
    BMapController create(int id, String args) throws Exception {
        host.createView(VIEW, id, Host.parse(args));
        return host.map(id);
    }

    String call(String method, String args) {
        // Always targets map 1's channel. The arguments are parsed first, so a malformed fragment
        // fails before anything is sent.
        return host.call("plugins.flutter.io/bmap_1", method, parse(args));
    }

    static Object parse(String json) {
        try {
            return Host.parse(json);
        } catch (Exception e) {
            // Checked parse errors are rethrown unchecked with the offending text as the message,
            // so a bad fragment names itself in the failure.
            throw new IllegalArgumentException(json, e);
        }
    }

    /** The last line sent to Dart on map 1 for this method, or null. */
    String sent(String method) {
        String last = null;
        for (String line : host.received) {
            // The trailing space stops one method name from matching a longer one that starts with
            // it. Later lines overwrite earlier ones, so the newest match wins.
            if (line.startsWith("> plugins.flutter.io/bmap_1 " + method + " ")) last = line;
        }
        return last;
    }

    List<VectorElement> elements(int layerIndex) {
        // Reads the layer's whole data source, which serves both vector and cluster layers. A
        // layer must exist at layerIndex.
        return list(map.layerManager.getLayer(layerIndex).vectorSource.getAll());
    }

    static List<VectorElement> list(VectorElementVector vector) {
        List<VectorElement> list = new ArrayList<>();
        for (int i = 0; i < vector.size(); i++) list.add(vector.get(i));
        return list;
    }

    static List<Long> ids(List<VectorElement> elements) {
        List<Long> ids = new ArrayList<>();
        for (VectorElement e : elements) ids.add(e.getId());
        return ids;
    }

    static void assertAt(double lat, double lng, MapPos pos) {
        assertAt(lat, lng, pos, 1e-4);
    }

    static void assertAt(double lat, double lng, MapPos pos, double tolerance) {
        // y is latitude and x is longitude after conversion; the default tolerance is 1e-4
        // degrees.
        MapPos wgs = WGS.toWgs84(pos);
        assertEquals(lat, wgs.getY(), tolerance);
        assertEquals(lng, wgs.getX(), tolerance);
    }

    static String loc(double lat, double lng) {
        return "location:{latitude:" + lat + ",longitude:" + lng + "}";
    }

    /**
     * Fixed size 30, anchor 0.5, rotation 15 and orientation index 1 are the values the tests
     * assert.
     */
    static String marker(long id, String key, double lat, double lng, boolean visible) {
        return "{markerId:" + id + ",metaKey:'" + key + "',anchorX:0.5,anchorY:1.0,placementPriority:3,colorCode:4294901760,"
                + "size:30.0,clickSize:40.0,visible:" + visible + "," + loc(lat, lng) + ",rotation:15.0,billboardOrientationIndex:1,"
                + "billboardScalingModeIndex:0,scaleWithDPI:true,hideIfOverlapped:false,bitmapByteArray:" + PNG + "}";
    }

    static String point(long id, String key, double lat, double lng) {
        return "{pointId:" + id + ",metaKey:'" + key + "',size:10.0,clickSize:12.0," + loc(lat, lng) + ",colorCode:-1}";
    }

    /**
     * The second vertex is one degree further in both latitude and longitude.
     */
    static String line(long id, String key, double lat, double lng) {
        return "{lineId:" + id + ",metaKey:'" + key + "',width:3.0,visible:true,colorCode:4278190335,stretchFactor:1.5,"
                + "lineJoinTypeIndex:2,locations:[{latitude:" + lat + ",longitude:" + lng + "},{latitude:" + (lat + 1)
                + ",longitude:" + (lng + 1) + "}]}";
    }

    /**
     * textField carries the displayed string, and textMargins lists four values whose last is read
     * back as the bottom margin.
     */
    static String text(long id, String key, double lat, double lng, String field) {
        return "{textId:" + id + ",metaKey:'" + key + "'," + loc(lat, lng) + ",anchorX:0.0,anchorY:0.0,placementPriority:0,"
                + "colorCode:4278190080,backgroundColorCode:-1,borderColorCode:4294967295,borderWidth:1.0,breakLines:false,"
                + "fontSize:14.0,strokeColorCode:-1,strokeWidth:0.0,textField:'" + field + "',textMargins:[1,2,3,4],"
                + "billboardOrientationIndex:0,billboardScalingModeIndex:0,scaleWithDPI:true,hideIfOverlapped:false,"
                + "causeOverlap:false,setFlippable:false,renderScale:1.0,visible:true,rotation:0.0}";
    }

    /**
     * The description is always "about " plus the title. Only a left bitmap is sent, and visible
     * decides whether the clearAllAndAddNew calls keep it.
     */
    static String popup(long id, String key, double lat, double lng, String title, boolean visible) {
        return "{balloonPopupId:" + id + ",metaKey:'" + key + "',anchorX:0.0,anchorY:0.0," + loc(lat, lng) + ",placementPriority:0,"
                + "scaleWithDPI:true,hideIfOverlapped:false,causeOverlap:false,strokeColorCode:4278190080,strokeWidth:1,"
                + "triangleHeight:5,triangleWidth:10,cornerRadiusInDP:4,centerBackgroundColorCode:4294967295,visible:" + visible
                + ",rotation:0.0,titleWrap:false,titleFontSize:12,titleColorCode:4278190080,titleField:'" + title + "',"
                + "descriptionWrap:true,descriptionFontSize:10,descriptionColorCode:4278190080,descriptionField:'about " + title
                + "',rightBackgroundColorCode:4294967295,leftBackgroundColorCode:4294967295,leftBitmapByteArray:" + PNG + "}";
    }

    /** map#layers#addLayer for a vector layer (type 0) holding the given lists. */
    String addVectorLayer(int index, String markers, String lines, String points, String texts, String popups) {
        // Each list argument is comma-joined fragments or an empty string. Lines go under the
        // polyline key.
        return call("map#layers#addLayer", "{layerIndex:" + index + ",layerTypeIndex:0,layerData:{" + VISIBILITY
                + ",markers:[" + markers + "],polyline:[" + lines + "],points:[" + points + "],texts:[" + texts
                + "],balloonPopups:[" + popups + "]}}");
    }

    /** map#layers#addLayer for a cluster layer (type 1) with clusters of clusterSize. */
    String addClusterLayer(int index, int clusterSize, String markers, String points, String popups) {
        // Cluster layers take only markers, points and popups. clusterSize sets the batch size per
        // kind, and bitmapSize gives the size of generated cluster markers.
        return call("map#layers#addLayer", "{layerIndex:" + index + ",layerTypeIndex:1,layerData:{" + VISIBILITY
                + ",clusterSize:" + clusterSize + ",setAnimatedClusters:true,maxClusterZoom:15.0,minClusterPixelDistance:50.0,"
                + "spTextSize:12.0,textColor:4278190080,backgroundColor:4294967040,bitmapSize:30.0,"
                + "markers:[" + markers + "],points:[" + points + "],balloonPopups:[" + popups + "]}}");
    }
}
