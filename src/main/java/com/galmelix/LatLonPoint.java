package com.galmelix;

import com.google.android.maps.GeoPoint;

/**
 * Converts degrees to the integer microdegrees GeoPoint takes. The cast truncates toward zero, so
 * 12.3456789 becomes 12345678.
 */
final class LatLonPoint extends GeoPoint {
    public LatLonPoint(double latitude, double longitude) {
        // A GeoPoint is defined in microdegrees
        super(
                (int) (latitude * 1E6),
                (int) (longitude * 1E6));
    }
}
