/*
 * Robolectric tests for the map platform view: each test drives the shared controller `map` from
 * the base class, either through its Dart method channel with `call` or through the host
 * activity's lifecycle, and then reads the resulting MapView, layers, overlay buttons and replies.
 * Replies come back as text such as "< success 13.5" or "< notImplemented". The expected numbers
 * depend on the state the base class creates the map in: zoom 12, rotation 30, tilt 60, focus
 * 21.0/105.8, zoom range 2..18, and a three-point border route. Tests that need a second
 * controller build it with `create`, whose id becomes the channel suffix, as in "bmap_2".
 */
package vn.garridex.bplugin.bmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallevia.datasources.CartoOnlineTileDataSource;
import com.rallevia.datasources.PersistentCacheTileDataSource;
import com.rallevia.layers.CartoBaseMapStyle;
import com.rallevia.layers.CartoVectorTileLayer;
import com.rallevia.layers.VectorLayer;
import com.rallevia.ui.Layers;
import com.rallevia.ui.MapView;
import com.rallevia.vectorelements.Line;
import com.rallevia.vectorelements.Marker;
import com.rallevia.vectorelements.VectorElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.common.MethodChannel;
import vn.garridex.smartcomp.phenikaa.MainActivity;

public class MapViewTest extends MapTestBase {

    /**
     * Finds the base layer by its type rather than its index, so it still works after option
     * updates rebuild the layer stack. It fails the test if two such layers exist and returns null
     * if there are none.
     */
    private CartoVectorTileLayer baseLayer(MapView view) {
        CartoVectorTileLayer found = null;
        for (int i = 0; i < view.getLayers().count(); i++) {
            if (view.getLayers().get(i) instanceof CartoVectorTileLayer) {
                assertNull("one base layer", found);
                found = (CartoVectorTileLayer) view.getLayers().get(i);
            }
        }
        return found;
    }

    // Rules as resolved for left-to-right: END is RIGHT, START is LEFT.
    private static int rule(View button, int verb) {
        return ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules()[verb];
    }

    /**
     * Pixels per dp for the test context. Expected sizes are written as (int)(dp * density), so
     * they truncate the same way; at density 1.5, for example, 72 dp gives 108 px and 10 dp gives
     * 15 px.
     */
    private float density() {
        return map.context.getResources().getDisplayMetrics().density;
    }

    @Test
    public void createsMapWithBaseLayerLocationLayerBorderAndButtons() {
        MapView view = map.mapView;
        Layers layers = view.getLayers();
        // The exact layer order is asserted: location overlay at index 0, base tiles at 1, border
        // route at 2. Adding a layer anywhere in this stack shifts these indices.
        assertEquals(3, layers.count());
        assertSame(map.locationOverlay.getLayer(), layers.get(0));
        CartoVectorTileLayer base = (CartoVectorTileLayer) layers.get(1);
        assertEquals(CartoBaseMapStyle.CARTO_BASEMAP_STYLE_DARKMATTER, base.getStyle());
        assertEquals("vi", base.getLanguage());
        assertEquals("https://map-tiles.example/data/vietnam.json", ((CartoOnlineTileDataSource) base.getDataSource()).getSource());

        // getAll keeps insertion order, so the user marker is element 0 and the chevron is element
        // 1.
        List<VectorElement> location = list(map.locationOverlay.getLayer().getDataSource().getAll());
        Marker user = (Marker) location.get(0);
        assertTrue(user.isVisible());
        assertAt(21.01, 105.81, user.getPos());
        assertNotNull("user icon from the assets", user.getStyle().getBitmap());
        // The chevron stays hidden until a real position arrives; a 0,0 position counts as none.
        assertFalse("chevron at 0,0 is hidden", location.get(1).isVisible());

        // The encoded route is decoded latitude first: the wide border line, then the core over it.
        List<VectorElement> border = list(((VectorLayer) layers.get(2)).getDataSource().getAll());
        // The border is drawn as two lines over the same points: a 6-wide outline first, then a
        // 2-wide line added after it.
        assertEquals(2, border.size());
        Line outer = (Line) border.get(0);
        assertEquals(6f, outer.getStyle().getWidth(), 0);
        assertEquals(2f, ((Line) border.get(1)).getStyle().getWidth(), 0);
        assertEquals(3, outer.getPoses().size());
        assertAt(38.5, -120.2, outer.getPoses().get(0));
        assertAt(40.7, -120.95, outer.getPoses().get(1));
        assertAt(43.252, -126.453, outer.getPoses().get(2));

        RelativeLayout container = (RelativeLayout) map.getView();
        // Child order decides drawing order in a RelativeLayout, so the map is first and both
        // buttons are drawn above it.
        assertEquals(3, container.getChildCount());
        assertSame(view, container.getChildAt(0));
        View compass = map.uiController.compassButton.button;
        View target = map.uiController.locationButton.button;
        assertSame(compass, container.getChildAt(1));
        assertSame(target, container.getChildAt(2));
        for (View button : new View[]{compass, target}) {
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(RelativeLayout.TRUE, rule(button, RelativeLayout.ALIGN_PARENT_BOTTOM));
            assertEquals(RelativeLayout.TRUE, rule(button, RelativeLayout.ALIGN_PARENT_RIGHT));
        }
        // The compass margin is a fixed 30 px with no density scaling. The location button sits 72
        // dp up so that it clears the compass; updatesEachOption shows it dropping to 30 once the
        // compass is gone.
        assertEquals(30, ((RelativeLayout.LayoutParams) compass.getLayoutParams()).bottomMargin);
        assertEquals((int) (72 * density()), ((RelativeLayout.LayoutParams) target.getLayoutParams()).bottomMargin);

        assertEquals(12f, view.getZoom(), 0);
        assertEquals(30f, view.getMapRotation(), 0);
        assertEquals(60f, view.getTilt(), 0);
        assertAt(21.0, 105.8, view.getFocusPos());
        assertEquals(2f, view.getOptions().getZoomRange().getMin(), 0);
        assertEquals(18f, view.getOptions().getZoomRange().getMax(), 0);
        assertEquals((int) (10 * density()), view.getPaddingLeft());
        assertEquals((int) (40 * density()), view.getPaddingBottom());
        // The default watermark alignment is (-1, -1); watermarkPosition 3 in updatesEachOption
        // turns this into (1, -1).
        assertEquals(-1f, view.getOptions().getWatermarkAlignmentX(), 0);
        assertEquals(-1f, view.getOptions().getWatermarkAlignmentY(), 0);
    }

    @Test
    public void answersMapQueries() {
        assertEquals("< success null", call("map#waitForMap", null));
        // The DPI reply is densityDpi printed as a float, so 160 appears as "160.0".
        assertEquals("< success " + (float) map.context.getResources().getDisplayMetrics().densityDpi, call("map#getMapDPI", null));
        map.mapView.setZoom(13.5f, 0);
        assertEquals("< success 13.5", call("map#getZoomLevel", null));
        // Answering the zoom query also leaves map.cameraPosition holding the new zoom.
        assertEquals(13.5f, map.cameraPosition.getZoom(), 0);
        // The rotation is still the 30 set at creation, since nothing here changes it.
        assertEquals("< success 30.0", call("map#getMapRotation", null));
        // An unknown method gives notImplemented rather than an error reply.
        assertEquals("< notImplemented", call("map#noSuchMethod", null));
    }

    /**
     * Wraps a single update in the cameraUpdate list with a 0.5 s duration. The tests read the end
     * state straight after the call.
     */
    private void animate(String update) {
        assertEquals("< success null", call("map#camera#animate", "{cameraUpdate:[" + update + "],durationSeconds:0.5}"));
    }

    @Test
    public void animatesEachCameraUpdateKind() {
        MapView view = map.mapView;
        // The bounds span 21..22 and 105..106. The longitude lands on the plain midpoint 105.5,
        // but the latitude lands on 21.50086: the midpoint is taken in projected map units, where
        // latitude stretches by sec(lat), and that pushes it about 0.00086 degrees north of 21.5.
        // With these flags the tilt ends at 90 and the zoom at the trailing 10.0.
        animate("'moveMapToFitBounds',[{latitude:21.0,longitude:105.0},{latitude:22.0,longitude:106.0}],false,true,true,10.0");
        assertAt(21.50086, 105.5, view.getFocusPos());
        assertEquals(90f, view.getTilt(), 0);
        assertEquals("ends at preZoomLevel", 10f, view.getZoom(), 0);

        animate("'newBCameraPosition',{target:{latitude:10.0,longitude:106.0},zoom:14.0,bearing:90.0,tilt:45.0}");
        assertAt(10, 106, view.getFocusPos());
        assertEquals(14f, view.getZoom(), 0);
        assertEquals(90f, view.getMapRotation(), 0);
        assertEquals(45f, view.getTilt(), 0);

        // Changing only the target keeps the zoom of 14 from the previous update.
        animate("'newTarget',{latitude:11.0,longitude:107.0}");
        assertAt(11, 107, view.getFocusPos());
        assertEquals(14f, view.getZoom(), 0);

        animate("'newTargetZoom',{latitude:12.0,longitude:108.0},9.0");
        assertAt(12, 108, view.getFocusPos());
        assertEquals(9f, view.getZoom(), 0);

        // zoomIn and zoomOut step by exactly one level (9 to 10 and back to 9); zoomTo sets an
        // absolute level.
        animate("'zoomIn'");
        assertEquals(10f, view.getZoom(), 0);
        animate("'zoomOut'");
        assertEquals(9f, view.getZoom(), 0);
        animate("'zoomTo',12.0");
        assertEquals(12f, view.getZoom(), 0);

        // A bearing of 270 reads back as a rotation of -90, wrapped by 360 into the signed range.
        // A bearing of 90, as in the earlier update, stays 90.
        animate("'bearingTo',270.0");
        assertEquals(-90f, view.getMapRotation(), 0);
        animate("'tiltTo',30.0");
        assertEquals(30f, view.getTilt(), 0);
        // Changing the tilt leaves the focus where the previous update put it.
        assertAt(12, 108, view.getFocusPos());
    }

    @Test
    public void pansMovesAndPadsTheMapView() {
        MapView view = map.mapView;
        double x = view.getFocusPos().getX(), y = view.getFocusPos().getY();
        assertEquals("< success null", call("map#panMapXY", "{x:100.0,y:50.0,durationSeconds:0.2}"));
        // Panning shifts the focus relative to where it was, in map units: +100/+50 here, then
        // -100 undoes the x shift.
        assertEquals(x + 100, view.getFocusPos().getX(), 1e-6);
        assertEquals(y + 50, view.getFocusPos().getY(), 1e-6);
        assertEquals("< success null", call("map#panMapXYZ", "{x:-100.0,y:-50.0,z:2.0,durationSeconds:0.2}"));
        assertEquals(x, view.getFocusPos().getX(), 1e-6);
        // The z offset adds to the focus z, which starts at 0, so it ends at 2.
        assertEquals(2, view.getFocusPos().getZ(), 1e-6);

        // moveMapXY moves the Android view on screen through its x and y, not the camera.
        assertEquals("< success null", call("map#moveMapXY", "{x:5.0,y:6.0}"));
        assertEquals(5f, view.getX(), 0);
        assertEquals(6f, view.getY(), 0);

        // The padding array is left, top, right, bottom in dp. Each value is scaled by density and
        // then truncated.
        assertEquals("< success null", call("map#setMapPadding", "[1.0,2.0,3.0,4.0]"));
        assertArrayEquals(new int[]{(int) density(), (int) (2 * density()), (int) (3 * density()), (int) (4 * density())},
                new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()});
    }

    @Test
    public void updatesEachOption() {
        MapView view = map.mapView;
        // One call sets many options at once. mapType 2 selects the POSITRON style,
        // addsOnMapButtonPosition 2 moves the location button to the left edge, and mapLanguage
        // sets both the language and the fallback language. The border string replaces the route
        // drawn at creation.
        assertEquals("< success null", call("map#updateOptions", "{mapEnabled:false,compassEnabled:false,targetEnabled:true,"
                + "addsOnMapButtonPosition:2,rotateGesturesEnabled:false,minMaxCameraZoom:{minZoom:3,maxZoom:17.5},mapType:2,"
                + "mapLanguage:'en',padding:[5.0,6.0,7.0,8.0],watermarkPosition:3,border:'_p~iF~ps|U'}"));
        assertFalse(view.isEnabled());
        View compass = map.uiController.compassButton.button;
        View target = map.uiController.locationButton.button;
        assertEquals(View.GONE, compass.getVisibility());
        assertEquals(View.VISIBLE, target.getVisibility());
        assertEquals(RelativeLayout.TRUE, rule(target, RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals("no compass to clear", 30, ((RelativeLayout.LayoutParams) target.getLayoutParams()).bottomMargin);
        assertFalse(view.getOptions().isRotatable());
        assertEquals(3f, view.getOptions().getZoomRange().getMin(), 0);
        assertEquals(17.5f, view.getOptions().getZoomRange().getMax(), 0);
        // Keys left out of minMaxCameraZoom keep their current values, so only the minimum moves.
        assertEquals("< success null", call("map#updateOptions", "{minMaxCameraZoom:{minZoom:4.0}}"));
        assertEquals(4f, view.getOptions().getZoomRange().getMin(), 0);
        assertEquals("maximum kept", 17.5f, view.getOptions().getZoomRange().getMax(), 0);
        CartoVectorTileLayer base = baseLayer(view);
        assertEquals(CartoBaseMapStyle.CARTO_BASEMAP_STYLE_POSITRON, base.getStyle());
        assertEquals("en", base.getLanguage());
        assertEquals("en", base.getFallbackLanguage());
        assertEquals((int) (6 * density()), view.getPaddingTop());
        assertEquals(1f, view.getOptions().getWatermarkAlignmentX(), 0);
        assertEquals(-1f, view.getOptions().getWatermarkAlignmentY(), 0);
        List<VectorElement> border = list(map.borderLayer.getLayer().getDataSource().getAll());
        // Still two lines after the new route, not four: the old outline and core were removed
        // before the new ones were added.
        assertEquals("old route replaced", 2, border.size());
        assertEquals(1, ((Line) border.get(0)).getPoses().size());
        assertAt(38.5, -120.2, ((Line) border.get(0)).getPoses().get(0));
    }

    @Test
    public void offlineMapCopiesTheAssetAndCachesTilesThere() throws Exception {
        // Creates a second controller on view id 2, which answers on channel
        // "plugins.flutter.io/bmap_2".
        BMapController offline = create(2, "{options:{offlineMapDatabaseAssetFileName:'offline_map.db'}}");
        // Turning offlineMap on copies the asset "assets/offline_map.db" byte for byte into the
        // app's files directory as map_bplugin.db.
        assertEquals("< success null", host.call("plugins.flutter.io/bmap_2", "map#updateOptions", parse("{offlineMap:true}")));
        File db = new File(offline.context.getFilesDir(), "map_bplugin.db");
        try (InputStream asset = offline.context.getAssets().open("assets/offline_map.db")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(db.toPath()));
        }
        CartoVectorTileLayer base = baseLayer(offline.mapView);
        // The base layer now reads through a persistent cache stored in that copied file, wrapping
        // the online source. The test also expects the VOYAGER style here.
        PersistentCacheTileDataSource cache = (PersistentCacheTileDataSource) base.getDataSource();
        assertEquals(db.getAbsolutePath(), cache.getDatabasePath());
        assertTrue(cache.getDataSource() instanceof CartoOnlineTileDataSource);
        assertEquals(CartoBaseMapStyle.CARTO_BASEMAP_STYLE_VOYAGER, base.getStyle());
    }

    @Test
    public void updatesUserAndChevronLocationsByTheZeroRule() {
        Marker user = map.locationOverlay.getUserMarker().getMarker();
        Marker chevron = map.locationOverlay.getChevronMarker().getMarker();
        // The position is updated even when one coordinate is zero. Visibility changes only when
        // both coordinates are zero (hide) or both are non-zero (show); with exactly one zero it
        // keeps its previous value, as the next steps show.
        assertEquals("< success null", call("map#updateMyLocation", "{latitude:21.5,longitude:0.0}"));
        assertTrue("one zero coordinate leaves visibility as it was", user.isVisible());
        assertAt(21.5, 0, user.getPos());
        call("map#updateMyLocation", "{latitude:0.0,longitude:0.0}");
        assertFalse(user.isVisible());
        call("map#updateMyLocation", "{latitude:0.0,longitude:105.5}");
        assertFalse(user.isVisible());
        call("map#updateMyLocation", "{latitude:21.5,longitude:105.5}");
        assertTrue(user.isVisible());
        assertAt(21.5, 105.5, user.getPos());

        assertEquals("< success null", call("map#updateChevronLocation", "{latitude:21.2,longitude:105.9}"));
        assertTrue(chevron.isVisible());
        assertAt(21.2, 105.9, chevron.getPos());
        // A chevron update also moves the camera: zoom to the range maximum of 18, rotation to 0,
        // and a focus within 0.005 degrees of the chevron.
        assertEquals("maxZoom", 18f, map.mapView.getZoom(), 0);
        assertEquals(0f, map.mapView.getMapRotation(), 0);
        assertAt(21.2, 105.9, map.mapView.getFocusPos(), 0.005);
        // A 0,0 chevron position hides the chevron but leaves the camera zoom where it was.
        call("map#updateChevronLocation", "{latitude:0.0,longitude:0.0}");
        assertFalse(chevron.isVisible());
        assertEquals(18f, map.mapView.getZoom(), 0);
    }

    @Test
    public void capturesTheMapAsPng() {
        // Gives the view a 64x32 size, so that the capture has those dimensions.
        map.mapView.layout(0, 0, 64, 32);
        Object[] reply = new Object[1];
        // The reply is collected through a callback. Error and notImplemented store a string
        // there, so the byte[] cast below fails the test in those cases.
        host.dart.invokeFromDart("plugins.flutter.io/bmap_1", "map#captureMapImage", null, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        // Runs pending work before the reply is read, so a capture that answers after this call
        // still lands in reply[0].
        host.settle();
        byte[] png = (byte[]) reply[0];
        // The first four bytes of any PNG file are 0x89 followed by "PNG".
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(64, image.getWidth());
        assertEquals(32, image.getHeight());
    }

    @Test
    public void activityPauseResumeAndDestroyReachTheMap() {
        // The view is kept in a local so it can still be checked after destroy clears map.mapView.
        MapView view = map.mapView;
        assertFalse(view.isPaused());
        host.activityController.pause();
        assertTrue(view.isPaused());
        host.activityController.resume();
        assertFalse(view.isPaused());
        host.activityController.pause().stop().destroy();
        assertNull(map.mapView);
        assertEquals(0, view.getLayers().count());
    }

    @Test
    public void mapViewsMadeAfterANewActivityAttachesUseIt() throws Exception {
        // Builds a second activity and moves the engine's activity attachment to it. A controller
        // created after that must use the new activity.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityControlSurface surface = host.activity.getFlutterEngine().getActivityControlSurface();
        surface.detachFromActivity();
        surface.attachToActivity(other, other.getLifecycle());
        assertSame(other, create(2, "{}").getActivity());
    }

    @Test
    public void mapCreatedWhileActivityIsPausedStartsPaused() throws Exception {
        // The pause happens before the map exists, so the new view has to take the current
        // lifecycle state at creation.
        host.activityController.pause();
        assertTrue(create(2, "{}").mapView.isPaused());
    }

    @Test
    public void disposeTellsDartAndFreesTheLayers() {
        // Adds a layer first so that the dispose step has a layer builder and layers to release.
        addVectorLayer(1, marker(1, "shop", 21, 105, true), "", "", "", "");
        MapView view = map.mapView;
        host.disposeView(1);
        assertNotNull(sent("map#disposed"));
        assertTrue(map.layerManager.layerBuilders.isEmpty());
        assertNull(map.mapView);
        assertEquals(0, view.getLayers().count());
        assertEquals(0, ((RelativeLayout) map.getView()).getChildCount());
        // Dispose also shuts down the controller's executor, so work cannot be queued on it
        // afterwards.
        assertTrue(map.executor.executor.isShutdown());
    }
}
