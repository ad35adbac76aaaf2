/*
 * Checks the filters screen and the two-thumb range bar it uses. The first test opens filters from
 * the London list, drags the price and distance bars to positions computed from the thumb width,
 * and checks the labels and the extras of the relaunched list. The second measures a standalone
 * bar and drags its thumbs past each other and past both ends.
 */
package com.galmelix;

import static com.galmelix.Flow.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
	/**
	 * Thumb width in pixels, read from the thumb drawable's bitmap; both tests assume the track
	 * runs from half a thumb in from each edge.
	 */
	private static float thumb() {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.seek_thumb_normal).getWidth();
	}

	@Test
	public void filtersRelaunchTheListWithOnlyMatchingHotels() {
		GalmelixResultActivity r = london();
		click(r, R.id.filter_button);
		FiltersActivity f = follow(r, FiltersActivity.class);
		LinearLayout contents = view(f, R.id.filtersContents);
		// Children are reached below by index (7, 8, 13, 14), so the test waits for all 16 to
		// exist.
		Wait.until(() -> contents.getChildCount() == 16);
		Wait.after(50);
		click(f, R.id.stars1);

		View price = contents.getChildAt(7);
		// Puts the upper price thumb at 190 on a 41 to 486 scale: if width - w were 445 pixels, x
		// would be w/2 + 149.
		float w = thumb(), width = price.getWidth(), x = w / 2 + (190 - 41) / 445f * (width - w);
		drag(price, width - w / 2, x);
		// Reads back the value the pixel x gives, since after rounding it need not be exactly 190.
		int max = Math.round(41 + (x - w / 2) / (width - w) * 445);
		assertEquals("EUR   41-" + max, ((TextView) contents.getChildAt(8)).getText().toString());

		SeekBar distance = (SeekBar) contents.getChildAt(13);
		drag(distance, distance.getWidth() - distance.getPaddingRight(), distance.getPaddingLeft() + (distance.getWidth() - distance.getPaddingLeft() - distance.getPaddingRight()) / 2f);
		assertEquals("0-5  Km", ((TextView) contents.getChildAt(14)).getText().toString());

		click(f, R.id.filterDoneButton);
		Intent again = started(f, GalmelixResultActivity.class);
		assertEquals(2, again.getIntExtra("filterCall", 0));
		// A default of 1 makes the check fail if fStar1 were absent, so the stars1 tap must write
		// 0.
		assertEquals(0, again.getIntExtra("fStar1", 1));
		assertEquals(max, again.getIntExtra("fPriceMax", 0));
		assertEquals(5, again.getIntExtra("fDistanceMax", 0));
		assertEquals(Arrays.asList("Camden Lock Lodge", "Bloomsbury Rooms", "Paddington Station Hotel", "Kensington Gardens House",
				"Shoreditch Loft Hotel", "Victoria Park Plaza"), names(complete(open(GalmelixResultActivity.class, again)).getListView()));
	}

	@Test
	public void rangeBarClampsAtTheOtherThumbAndTheBoundsInItsNumberType() {
		RangeSeekBar<Double> bar = new RangeSeekBar<Double>(0.0, 10.0, RuntimeEnvironment.getApplication());
		List<Number> seen = new ArrayList<Number>();
		// seen is cleared on each call, so it holds only the last reported pair.
		bar.setOnRangeSeekBarChangeListener((b, min, max) -> { seen.clear(); seen.add(min); seen.add(max); });
		// Not attached to a window, the bar is measured and laid out by hand at 326 pixels;
		// otherwise its width and height would be 0.
		bar.measure(View.MeasureSpec.makeMeasureSpec(326, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, 326, bar.getMeasuredHeight());
		float w = thumb(), width = 326;

		drag(bar, w / 2, w / 2 + 0.25f * (width - w));
		// The expected elements are Doubles, and Double.equals rejects other Number types, so this
		// also checks the bar reports values in its own type.
		assertEquals(Arrays.<Number>asList(2.5, 10.0), seen);
		// The upper thumb dragged to x 0 stops at the lower one's 2.5.
		drag(bar, width - w / 2, 0);
		assertEquals(Arrays.<Number>asList(2.5, 2.5), seen);
		// With both thumbs at 2.5, a rightward drag moves the upper one, which stops at the 10.0
		// bound.
		drag(bar, w / 2 + 0.25f * (width - w), width + 50);
		assertEquals(Arrays.<Number>asList(2.5, 10.0), seen);
		drag(bar, w / 2 + 0.25f * (width - w), -50);
		assertEquals(Arrays.<Number>asList(0.0, 10.0), seen);
	}
}
