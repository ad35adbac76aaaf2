// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): an overlay of
// markers, one per item, that hands a tap on a marker to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	/**
	 * The items as of the last populate(); replaced whole, since apps populate from background threads.
	 */
	private volatile ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.mDefaultMarker = defaultMarker;
	}

	/**
	 * Sets the bounds of the drawable so that its centre is on the item's point.
	 */
	protected static Drawable boundCenter(Drawable balloon) {
		int width = Math.max(0, balloon.getIntrinsicWidth());
		int height = Math.max(0, balloon.getIntrinsicHeight());
		balloon.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads size() and createItem(i) again; the map shows and hit-tests only populated items.
	 */
	protected final void populate() {
		int count = size();
		ArrayList<Item> items = new ArrayList<Item>(count);
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
		mItems = items;
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Called when the marker of the item at index is tapped; true when handled.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.mMarker;
		if (marker == null) {
			marker = mDefaultMarker;
		}
		if (marker != null && marker.getBounds().isEmpty()) {
			boundCenter(marker);
		}
		return marker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// With shadow set nothing is drawn here, while the library's ItemizedOverlay draws a
		// shadow of each marker in that pass.
		if (shadow) {
			return;
		}
		ArrayList<Item> items = mItems;
		Projection projection = mapView.getProjection();
		Point point = new Point();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			Drawable marker = markerOf(item);
			if (marker == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Hit-tests the markers' bounds at the tap, the last drawn (topmost) first.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		ArrayList<Item> items = mItems;
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point point = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = markerOf(items.get(i));
			if (marker == null) {
				continue;
			}
			projection.toPixels(items.get(i).getPoint(), point);
			Rect bounds = marker.getBounds();
			if (bounds.contains(tap.x - point.x, tap.y - point.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
