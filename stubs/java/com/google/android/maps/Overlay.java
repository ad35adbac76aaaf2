// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): something
// drawn on a MapView that may take taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/**
	 * Called twice per frame, first with shadow true, then with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap at the given point; true when this overlay handled it, so overlays below it do not see it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
