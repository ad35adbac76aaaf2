// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): moves and
// zooms a MapView (at once, without animation).
package com.google.android.maps;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		this.mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/**
	 * Clamped to 1..21; returns the zoom level set.
	 */
	public int setZoom(int zoomLevel) {
		return mMapView.setZoom(zoomLevel);
	}
}
