/*
 * Creates a LocationTrackerImpl for the given listener and optionally configures it from a Bundle
 * passed as the first extra argument. Each recognised key that is present overrides one tracker
 * setting; missing keys leave that setting as the tracker itself initialises it, and any arguments
 * after the first are ignored.
 */
package app.location.factory;

import android.content.Context;
import android.os.Bundle;

import app.location.tracker.LocationTracker;
import app.location.tracker.LocationTrackerImpl;

public class BundleTrackerFactory {
  public static LocationTracker create(Context ctx, LocationTracker.TrackerListener listener, Object... params) {
    LocationTrackerImpl tracker = new LocationTrackerImpl(ctx, listener);
    if (params.length > 0) {
      // A first argument that is not a Bundle fails this cast with ClassCastException; a null one
      // passes the cast and skips all configuration below.
      Bundle arguments = (Bundle) params[0];
      if(arguments != null) {
        if(arguments.containsKey("_provider_key")) {
          tracker.setProvider(arguments.getString("_provider_key"));
        }
        if(arguments.containsKey("angel_key")) {
          tracker.setAngle(arguments.getDouble("angel_key"));
        }
        if(arguments.containsKey("distance_key")) {
          tracker.setDistance(arguments.getDouble("distance_key"));
        }
        if(arguments.containsKey("interval_seconds_key")) {
          tracker.setInterval(arguments.getLong("interval_seconds_key"));
        }
        if(arguments.containsKey("interval_last_location_seconds_key")) {
          tracker.setLastLocationInterval(arguments.getLong("interval_last_location_seconds_key"));
        }
      }

    }

    return tracker;
  }
}
