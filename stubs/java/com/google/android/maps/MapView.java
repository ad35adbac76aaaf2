// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): a plain map
// view (no tiles) that draws its overlays, places child views at GeoPoints and hands taps to overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final int BACKGROUND = Color.rgb(233, 229, 220);

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController;
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoomLevel = 1;
	private boolean mBuiltInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mController = new MapController(this);
		// a ViewGroup skips onDraw otherwise
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() {
		return mController;
	}

	/**
	 * The live list of overlays, drawn first to last; taps go from the last one down.
	 */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	/**
	 * Kept only: this plain map has no zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	GeoPoint getMapCenter() {
		return mCenter;
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoomLevel) {
		mZoomLevel = Math.max(1, Math.min(21, zoomLevel));
		requestLayout();
		invalidate();
		return mZoomLevel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		// a copy, so that an overlay may change the list
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * A touch that ends is a tap, handed to the overlays.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !isClickable()) {
			return false;
		}
		// Any touch that ends is a tap here, even after a drag, and the map never pans, unlike the
		// library's MapView, which pans on a drag.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dispatchTap(Math.round(event.getX()), Math.round(event.getY()));
		}
		return true;
	}

	private void dispatchTap(int x, int y) {
		GeoPoint point = getProjection().fromPixels(x, y);
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(point, this)) {
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Children with a MapView.LayoutParams point are placed at it by their alignment; others at the
	 * top left.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = getProjection();
		Point point = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int left = 0, top = 0;
			if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).point != null) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				projection.toPixels(lp.point, point);
				left = point.x;
				top = point.y;
				// Only BOTTOM_CENTER moves the child off the point; any other alignment puts the
				// child's top left at the point, while the library's MapView honours the other
				// alignments too.
				if (lp.alignment == LayoutParams.BOTTOM_CENTER) {
					left -= width / 2;
					top -= height;
				}
			}
			child.layout(left, top, left + width, top + height);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Places a child at a GeoPoint (or, without one, at the top left), the alignment saying which of
	 * the child's points goes there.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = 51;
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int alignment = TOP_LEFT;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
