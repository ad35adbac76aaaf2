// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): Web Mercator
// between GeoPoints and the MapView's pixels (world = 256 * 2^zoom px, the map's centre point at the view centre).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private static final double MAX_LATITUDE = 85.05112878;
	private static final double EQUATOR_METRES = 40075016.686;

	private final MapView mMapView;

	Projection(MapView mapView) {
		this.mMapView = mapView;
	}

	private double worldSize() {
		return 256.0 * (1L << mMapView.getZoomLevel());
	}

	private static double worldX(int longitudeE6, double size) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0 * size;
	}

	private static double worldY(int latitudeE6, double size) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	/**
	 * The pixel of the point, relative to the view's top left corner; fills out (or a new Point).
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = worldSize();
		GeoPoint center = mMapView.getMapCenter();
		double x = worldX(in.getLongitudeE6(), size) - worldX(center.getLongitudeE6(), size) + mMapView.getWidth() / 2.0;
		double y = worldY(in.getLatitudeE6(), size) - worldY(center.getLatitudeE6(), size) + mMapView.getHeight() / 2.0;
		out.set((int) Math.round(x), (int) Math.round(y));
		return out;
	}

	/**
	 * The point shown at the pixel (x, y) of the view.
	 */
	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		GeoPoint center = mMapView.getMapCenter();
		double wx = worldX(center.getLongitudeE6(), size) + x - mMapView.getWidth() / 2.0;
		double wy = worldY(center.getLatitudeE6(), size) + y - mMapView.getHeight() / 2.0;
		double lon = wx / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	/**
	 * Pixels that the distance covers on the equator at the current zoom.
	 */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters * worldSize() / EQUATOR_METRES);
	}
}
