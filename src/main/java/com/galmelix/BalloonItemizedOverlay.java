/*
 * Each tap hides every balloon on the map, records the tapped index and item, and fills the single
 * balloon view, which createBalloonOverlayView makes on the first tap and which is reused after
 * that. The balloon is pinned to the item's point as a map child, then measured, and the map
 * centre is animated by as much as the balloon sticks out past any edge. The click listener reads
 * the recorded index and item, so onBalloonTap gets the latest tap. Subclasses override
 * onBalloonTap and createBalloonOverlayView.
 */
package com.galmelix;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Markers that open a balloon when tapped: the tapped item's balloon is shown above its marker, one
 * balloon at a time on the map and moved into view, and a tap on the balloon is handed to onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private BalloonOverlayView<Item> balloonView;
	private int viewOffset;
	/**
	 * -1 until the first tap.
	 */
	private int currentFocusedIndex = -1;
	private Item currentFocusedItem;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		// the balloon's bottom sits this far above the point: the top of the (centred) marker
		Rect bounds = defaultMarker.getBounds();
		// Bounds are empty until someone sets them; the marker is then taken as centred on the
		// point, so half its height lies above it.
		if (bounds.isEmpty()) {
			viewOffset = Math.max(0, defaultMarker.getIntrinsicHeight()) / 2;
		} else {
			// bounds.top is negative above the point; e.g. a top of -40 gives an offset of 40.
			viewOffset = Math.max(0, -bounds.top);
		}
	}

	public MapView getMapView() {
		return mapView;
	}

	/**
	 * Pixels between the item's point and the bottom of its balloon.
	 */
	public int getBalloonBottomOffset() {
		return viewOffset;
	}

	/**
	 * Called when the balloon of the item at index is tapped; true when handled.
	 */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	/**
	 * The view used as this overlay's balloon, made on the first tap.
	 */
	protected BalloonOverlayView<Item> createBalloonOverlayView() {
		return new BalloonOverlayView<Item>(getMapView().getContext(), getBalloonBottomOffset());
	}

	@Override
	protected boolean onTap(int index) {
		hideAllBalloons();
		currentFocusedIndex = index;
		currentFocusedItem = getItem(index);
		// The listener is attached only once; it reads the fields rather than the arguments, so it
		// stays correct after later taps.
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
			View balloon = balloonView.findViewById(R.id.balloon_main_layout);
			balloon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentFocusedIndex, currentFocusedItem);
				}
			});
		}
		balloonView.setData(currentFocusedItem);
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				currentFocusedItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
		// The first tap adds the view to the map, and later taps only move it, so the map never
		// holds it twice.
		if (balloonView.getParent() == null) {
			mapView.addView(balloonView, params);
		} else {
			balloonView.setLayoutParams(params);
		}
		balloonView.setVisibility(View.VISIBLE);
		// moves the map by as much as the balloon (its bottom at the item's point) reaches over an edge
		balloonView.measure(View.MeasureSpec.makeMeasureSpec(mapView.getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(mapView.getHeight(), View.MeasureSpec.AT_MOST));
		Point point = mapView.getProjection().toPixels(currentFocusedItem.getPoint(), null);
		int left = point.x - balloonView.getMeasuredWidth() / 2;
		// e.g. map 480 wide, balloon 200 wide, point x 50: left = -50 and the right overhang is
		// max(0, 150 - 480) = 0. So dx = -50, and after the pan the balloon's left edge lands at
		// 0.
		int dx = Math.min(0, left) + Math.max(0, left + balloonView.getMeasuredWidth() - mapView.getWidth());
		// A top above the top edge gives a negative dy, and a point below the bottom edge a
		// positive one; e.g. a balloon 150 tall at point y 100 gives dy = -50.
		int dy = Math.min(0, point.y - balloonView.getMeasuredHeight()) + Math.max(0, point.y - mapView.getHeight());
		// Centres on the shifted centre; a dx and dy of 0 animate to the current centre, so the
		// map stays put.
		mapView.getController().animateTo(mapView.getProjection().fromPixels(mapView.getWidth() / 2 + dx, mapView.getHeight() / 2 + dy));
		// true consumes the tap.
		return true;
	}

	/**
	 * Hides the balloons of every balloon overlay of the map, including overlays already taken off it.
	 */
	protected void hideAllBalloons() {
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof BalloonOverlayView) {
				child.setVisibility(View.GONE);
			}
		}
	}
}
