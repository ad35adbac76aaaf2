// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): one marker
// of an ItemizedOverlay.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.mPoint = point;
		this.mTitle = title;
		this.mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/**
	 * The item's own marker in place of the overlay's default one; null goes back to the default.
	 * A marker without bounds is drawn centred on the point.
	 */
	public void setMarker(Drawable marker) {
		this.mMarker = marker;
	}
}
