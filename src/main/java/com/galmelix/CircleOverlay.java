/*
 * Draws a filled disc and an outline of the same radius around one fixed point, on the non-shadow
 * pass only. The radius is worked out on every draw from the current projection, so it follows
 * zoom changes. The paints are built once in the constructor, and the outline width is scaled by
 * screen density.
 */
package com.galmelix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * The accuracy circle of a location fix: a translucent disc with an outline around the point, its
 * radius the accuracy in metres at the map's zoom.
 */
public class CircleOverlay extends Overlay {

	private GeoPoint point;
	private double latitude;
	private float accuracy;
	private Paint fillPaint;
	private Paint strokePaint;

	public CircleOverlay(Context context, double lat, double lon, float accuracy) {
		this.point = new LatLonPoint(lat, lon);
		this.latitude = lat;
		this.accuracy = accuracy;
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0x303C78DC);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		// Two density-independent pixels, e.g. 4 px at density 2.
		strokePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		strokePaint.setColor(0xA03C78DC);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Overlays are drawn once with shadow true and once with false; skipping the shadow pass
		// keeps the circle from being drawn twice.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point centre = projection.toPixels(point, null);
		// Mercator stretches distances by 1/cos(latitude)
		float radius = (float) (projection.metersToEquatorPixels(accuracy) / Math.cos(Math.toRadians(latitude)));
		canvas.drawCircle(centre.x, centre.y, radius, fillPaint);
		canvas.drawCircle(centre.x, centre.y, radius, strokePaint);
	}
}
