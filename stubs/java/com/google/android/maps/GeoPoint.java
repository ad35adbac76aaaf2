// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): a point in
// microdegrees.
package com.google.android.maps;

public class GeoPoint {

	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.mLatitudeE6 = latitudeE6;
		this.mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	@Override
	public String toString() {
		return mLatitudeE6 + "," + mLongitudeE6;
	}
}
