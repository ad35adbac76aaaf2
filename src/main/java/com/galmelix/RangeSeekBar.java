/*
 * Keeps both selections as fractions, normalizedMinValue at or below normalizedMaxValue, both in
 * [0,1]. They are converted to screen x or to values of the bounds' type only when drawing or
 * reporting. A touch down picks a thumb through evalPressedThumb; each move and the final up then
 * call trackTouchEvent, which moves only that thumb, clamps it against the other and sends both
 * values, converted back, to the listener. The setters take values in the bounds' units and clamp
 * them the same way. onMeasure asks for a strip as high as a thumb.
 */
package com.galmelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A bar with two thumbs that select a range between absoluteMinValue and absoluteMaxValue. Values
 * are of the bounds' number type (Integer bounds give Integers, and so on). Positions are kept as
 * fractions of the bar, 0 at absoluteMinValue and 1 at absoluteMaxValue.
 */
public class RangeSeekBar<T extends Number> extends ImageView {
	
	private static final int NO_THUMB = 0;
	private static final int MIN_THUMB = 1;
	private static final int MAX_THUMB = 2;
	
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap thumbImage;
	private final Bitmap thumbPressedImage;
	private final float thumbHalfWidth;
	private final float thumbHalfHeight;
	private final float lineHeight;
	/**
	 * The bar starts and ends half a thumb in from the view's edges, so a thumb at either end is
	 * drawn whole.
	 */
	private final float padding;
	
	private final T absoluteMinValue, absoluteMaxValue;
	/**
	 * Bounds as doubles for all the arithmetic; the T objects are kept only to choose the result
	 * type.
	 */
	private final double absoluteMinValuePrim, absoluteMaxValuePrim;
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	/**
	 * The thumb the current gesture moves; NO_THUMB outside a gesture.
	 */
	private int pressedThumb = NO_THUMB;
	
	private OnRangeSeekBarChangeListener<T> listener;
	
	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMinValuePrim = absoluteMinValue.doubleValue();
		absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		
		thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
		thumbPressedImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
		thumbHalfWidth = 0.5f * thumbImage.getWidth();
		thumbHalfHeight = 0.5f * thumbImage.getHeight();
		// 30% of half a thumb, so the bar is 15% as tall as the thumb.
		lineHeight = 0.3f * thumbHalfHeight;
		padding = thumbHalfWidth;
	}
	
	public void setSelectedMinValue(T value) {
		// Equal bounds would divide by zero in valueToNormalized, so the thumb goes to its end
		// instead.
		if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
			normalizedMinValue = 0d;
		} else {
			// Clamped to [0,1] and to no more than max; e.g. bounds 0..200 and a value of 50 give
			// 0.25, while a value past max lands on max.
			normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(valueToNormalized(value), normalizedMaxValue)));
		}
		invalidate();
	}
	
	public void setSelectedMaxValue(T value) {
		if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
			normalizedMaxValue = 1d;
		} else {
			// e.g. 300 with bounds 0..200 normalizes to 1.5 and is clamped to 1; a value below min
			// lands on min.
			normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue)));
		}
		invalidate();
	}
	
	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed.
		if (!isEnabled()) return false;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = evalPressedThumb(event.getX());
			if (pressedThumb != NO_THUMB) {
				setPressed(true);
				// Keeps a scrolling parent from taking over the drag.
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != NO_THUMB) trackTouchEvent(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			// The up position is applied too, so a tap-and-release with no move still moves the
			// thumb there.
			if (pressedThumb != NO_THUMB) trackTouchEvent(event.getX());
			pressedThumb = NO_THUMB;
			setPressed(false);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel keeps the last tracked position and only clears the pressed state.
			pressedThumb = NO_THUMB;
			setPressed(false);
			invalidate();
			break;
		}
		// true for every event, so this view keeps receiving the gesture after the down.
		return true;
	}
	
	/**
	 * Moves the pressed thumb to x, keeping min at or below max, and tells the listener if it moved.
	 */
	private void trackTouchEvent(float x) {
		double oldMin = normalizedMinValue;
		double oldMax = normalizedMaxValue;
		double value = screenToNormalized(x);
		if (pressedThumb == MIN_THUMB) {
			// e.g. with max at 0.6, dragging min to 0.8 stops it at 0.6, and both thumbs then sit
			// together.
			normalizedMinValue = Math.min(value, normalizedMaxValue);
		} else if (pressedThumb == MAX_THUMB) {
			normalizedMaxValue = Math.max(value, normalizedMinValue);
		}
		// The listener hears only real changes; a move that clamps to the same position sends
		// nothing.
		if (oldMin != normalizedMinValue || oldMax != normalizedMaxValue) {
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, normalizedToValue(normalizedMinValue), normalizedToValue(normalizedMaxValue));
			}
		}
	}
	
	/**
	 * Returns the thumb under x. When both are, the one nearer to x; when they are at the same
	 * place, the one that can move away from the end it is at.
	 */
	private int evalPressedThumb(float x) {
		// The hit zone reaches half a thumb width on either side of the thumb's centre.
		boolean minPressed = Math.abs(x - normalizedToScreen(normalizedMinValue)) <= thumbHalfWidth;
		boolean maxPressed = Math.abs(x - normalizedToScreen(normalizedMaxValue)) <= thumbHalfWidth;
		if (minPressed && maxPressed) {
			if (normalizedMinValue == normalizedMaxValue) {
				// e.g. both at 1: max cannot move right, so min is taken.
				if (normalizedMaxValue >= 1d) return MIN_THUMB;
				if (normalizedMinValue <= 0d) return MAX_THUMB;
				return x < normalizedToScreen(normalizedMinValue) ? MIN_THUMB : MAX_THUMB;
			}
			// Split at the midpoint between the two centres; e.g. with thumbs at x 100 and 120, a
			// touch at 109 picks min.
			return x < (normalizedToScreen(normalizedMinValue) + normalizedToScreen(normalizedMaxValue)) / 2 ? MIN_THUMB : MAX_THUMB;
		}
		if (minPressed) return MIN_THUMB;
		if (maxPressed) return MAX_THUMB;
		return NO_THUMB;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 200 px when the parent sets no limit; otherwise the given width, even under AT_MOST.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = thumbImage.getHeight();
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// Thumb height, shrunk only if the parent allows less.
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = 0.5f * getHeight();
		
		// the whole bar
		RectF rect = new RectF(padding, centerY - 0.5f * lineHeight, getWidth() - padding, centerY + 0.5f * lineHeight);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		canvas.drawRect(rect, paint);
		
		// the selected part
		rect.left = normalizedToScreen(normalizedMinValue);
		rect.right = normalizedToScreen(normalizedMaxValue);
		paint.setColor(Color.rgb(0x33, 0x99, 0x00));
		canvas.drawRect(rect, paint);
		
		// Thumbs are drawn last so they sit over the bar; the pressed one uses the pressed bitmap.
		drawThumb(canvas, normalizedToScreen(normalizedMinValue), pressedThumb == MIN_THUMB, centerY);
		drawThumb(canvas, normalizedToScreen(normalizedMaxValue), pressedThumb == MAX_THUMB, centerY);
	}
	
	private void drawThumb(Canvas canvas, float screenCoord, boolean pressed, float centerY) {
		// Draws the bitmap centred on screenCoord and centerY.
		canvas.drawBitmap(pressed ? thumbPressedImage : thumbImage, screenCoord - thumbHalfWidth, centerY - thumbHalfHeight, paint);
	}
	
	/**
	 * Converts a value of the bar's number type, rounding for whole number types.
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
		// The type is chosen by absoluteMinValue's class; e.g. Integer bounds 0..100 at 0.375 give
		// 37.5, which rounds to 38.
		if (absoluteMinValue instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
		if (absoluteMinValue instanceof Long) return (T) Long.valueOf(Math.round(v));
		if (absoluteMinValue instanceof Short) return (T) Short.valueOf((short) Math.round(v));
		if (absoluteMinValue instanceof Byte) return (T) Byte.valueOf((byte) Math.round(v));
		if (absoluteMinValue instanceof Float) return (T) Float.valueOf((float) v);
		if (absoluteMinValue instanceof Double) return (T) Double.valueOf(v);
		// Any other Number subclass ends here.
		throw new IllegalArgumentException("Number type " + absoluteMinValue.getClass().getName() + " is not supported");
	}
	
	private double valueToNormalized(T value) {
		// Has no zero check; callers rule out equal bounds first, as both setters do.
		return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
	}
	
	private float normalizedToScreen(double normalized) {
		// e.g. width 300 and padding 10: 0 maps to 10, 1 to 290 and 0.5 to 150.
		return (float) (padding + normalized * (getWidth() - 2 * padding));
	}
	
	private double screenToNormalized(float screenCoord) {
		int width = getWidth();
		// A view no wider than two paddings, such as width 0 before layout, has no track, so 0 is
		// returned.
		if (width <= 2 * padding) return 0d;
		double result = (screenCoord - padding) / (width - 2 * padding);
		// Touches beyond the track clamp to its ends.
		return Math.min(1d, Math.max(0d, result));
	}
	
	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
