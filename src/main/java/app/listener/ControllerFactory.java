package app.listener;

import android.content.Context;

import b.o.e_2;

import g.a.d.b.i.a_2;
import g.a.d.b.i.c.c_2;
import g.a.e.a.m_2;
import g.a.e.e.f_2;
import g.a.e.e.g_2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.map.overlay.CameraPosition;
import app.map.overlay.MapOptions;

import vn.garridex.bplugin.bmap.BMapController;

/**
 * Creates one BMapController for each platform view from that view's creation arguments.
 */
public class ControllerFactory extends g_2 {
    public final AtomicInteger idCounter;
    public final a_2.b_2 callback;
    public final c_2 settings;
    public final e_2 eventBus;

    public ControllerFactory(AtomicInteger idCounter, a_2.b_2 callback, c_2 settings, e_2 eventBus) {
        super(m_2.a);
        this.idCounter = idCounter;
        this.callback = callback;
        this.settings = settings;
        this.eventBus = eventBus;
    }

    @Override
    public f_2 a(Context context, int viewId, Object o) {
        // The creation arguments must be a map with string keys; any other object fails this cast.
        Map<String, Object> options = (Map<String, Object>) o;
        MapOptions mapOptions = new MapOptions(options);
        CameraPosition cameraPosition = new CameraPosition(options);

        // Any key that is absent is passed on to the controller as null.
        String license = (String) options.get("license");
        Map<String, Object> myLocation = (Map<String, Object>) options.get("myLocation");
        Map<String, Object> chevronLocation = (Map<String, Object>) options.get("chevronLocation");

        BMapController bMapController = new BMapController(viewId, context, idCounter, callback, settings, eventBus, license, mapOptions, cameraPosition, myLocation, chevronLocation);
        // The activity state is applied before the controller is returned.
        bMapController.applyActivityState();
        return bMapController;
    }
}
