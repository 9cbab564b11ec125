/*
 * Decodes the encoded polyline text format into a list of LatLng points. The one-argument overload
 * uses a precision of 1E5.
 */
package app.util;

import app.map.overlay.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineDecoder {
    public static List<LatLng> decodePolyline(String encodedPoints) {
        return decodePolyline(encodedPoints, 1E5);
    }

    /**
     * precision is the divisor that turns the decoded integers into degrees. The default 1E5 gives five
     * decimal places.
     */
    public static List<LatLng> decodePolyline(String encodedPoints, double precision) {
        ArrayList<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0, lng = 0;
        // Each point is two variable-length numbers, latitude then longitude, and each is a delta
        // added to a running total. An empty string gives an empty list, and text that ends in the
        // middle of a number throws from charAt.
        while (index < encodedPoints.length()) {
            int result = 0;
            int shift = 0;
            int b;
            do {
                b = encodedPoints.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // An odd result means a negative delta. For example, 'A' gives b=2 and a delta of 1,
            // while 'B' gives b=3 and ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = encodedPoints.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            points.add(new LatLng(lat / precision, lng / precision));
        }
        return points;
    }
}
