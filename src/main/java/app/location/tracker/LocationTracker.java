/*
 * Declares the start/stop contract of a fix source and the callback that receives each
 * LocationPoint.
 */
package app.location.tracker;

import app.location.model.LocationPoint;

/**
 * A source of location fixes that hands each reported fix to its TrackerListener between start()
 * and stop().
 */
public interface LocationTracker {
    void start();

    void stop();

    interface TrackerListener {
        void onLocation(LocationPoint point);
    }
}
