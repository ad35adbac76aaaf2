/*
 * Drives a search through to the result map and checks what tapping its markers shows and starts.
 * searchAndOpenMap walks the form, the result list and the map in turn, building each screen from
 * the intent the previous one started. item finds a marker by title, and tap touches that marker's
 * projected pixel and returns the one balloon then visible. The second test reaches the map
 * through a near-me location search instead of a city.
 */
package com.galmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalloonTest {
	/**
	 * The intent the search button started, kept by searchAndOpenMap so later checks can compare
	 * the hotel intent's extras and the cityID with it.
	 */
	private Intent searched;

	/** Searches from the form, waits for the full result list and opens the map its map button sends. */
	private GalmelixResultMap searchAndOpenMap(Activity form) {
		form.findViewById(R.id.search).performClick();
		searched = shadowOf(form).getNextStartedActivity();
		GalmelixResultActivity results = Robolectric.buildActivity(GalmelixResultActivity.class, searched).setup().get();
		// The list is taken as fully loaded once the filters wrapper is shown; each poll first
		// pauses 500 through Wait.after.
		Wait.until(() -> { Wait.after(500); return results.findViewById(R.id.filtersWrappers).isShown(); });
		results.findViewById(R.id.map_button).performClick();
		Intent mapIntent = shadowOf(results).getNextStartedActivity();
		GalmelixResultMap map = Robolectric.buildActivity(GalmelixResultMap.class, mapIntent).setup().get();
		// The map is used only after its loading view turns INVISIBLE.
		Wait.until(() -> map.findViewById(R.id.loadingMap).getVisibility() == View.INVISIBLE);
		return map;
	}

	/**
	 * Returns the first item, across all CustomItemizedOverlay layers, whose title equals title
	 * exactly; a missing marker fails the test with its title instead of returning null.
	 */
	private static CustomOverlayItem item(MapView mapView, String title) {
		for (Overlay o : mapView.getOverlays())
			if (o instanceof CustomItemizedOverlay)
				for (int i = 0; i < ((CustomItemizedOverlay<?>) o).size(); i++)
					if (((CustomItemizedOverlay<?>) o).getItem(i).getTitle().equals(title)) return ((CustomItemizedOverlay<?>) o).getItem(i);
		throw new AssertionError("no marker " + title);
	}

	/** Taps the marker and returns the one balloon then shown, checked to lie whole on the map. */
	private static View tap(MapView mapView, CustomOverlayItem item) {
		// Projects the marker's GeoPoint to screen pixels so the down and up events land on the
		// marker itself.
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		Flow.touch(mapView, MotionEvent.ACTION_DOWN, p.x, p.y);
		Flow.touch(mapView, MotionEvent.ACTION_UP, p.x, p.y);
		View balloon = null;
		// A second visible balloon fails the test, so a new tap must replace the earlier balloon
		// rather than add another.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof BalloonOverlayView && child.getVisibility() == View.VISIBLE) {
				assertNull("two balloons shown", balloon);
				balloon = child;
			}
		}
		// Runs posted main-looper work first, so the bounds are read after the tap's layout has
		// been applied.
		Flow.idle();
		assertTrue("balloon off the map", Flow.inside(mapView, balloon));
		return balloon;
	}

	private static String text(View balloon, int id) {
		return ((TextView) balloon.findViewById(id)).getText().toString();
	}

	@Test
	public void cityMapBalloonOpensTheHotel() {
		GalmelixResultMap map = searchAndOpenMap(Flow.formWith("Lon", 0));
		MapView mapView = map.findViewById(R.id.mapview);
		// A city search draws no accuracy circle; only the location search below adds one.
		assertTrue(mapView.getOverlays().stream().noneMatch(o -> o instanceof CircleOverlay));

		View balloon = tap(mapView, item(mapView, "Mayfair Grand"));
		assertEquals("Mayfair Grand", text(balloon, R.id.balloon_item_title));
		assertEquals("1 Park Lane, London W1K 1BE", text(balloon, R.id.balloon_item_snippet));
		// cheapest of the night: 415 GBP in euros
		assertEquals("486 €", text(balloon, R.id.balloon_item_price));
		ImageView star = balloon.findViewById(R.id.balloon_item_star);
		assertEquals(R.drawable.stars5, shadowOf(star.getDrawable()).getCreatedFromResId());

		// Tapping the balloon body must open the hotel page for that marker's result id and pass
		// on each listed extra unchanged from the search intent.
		balloon.findViewById(R.id.balloon_main_layout).performClick();
		Intent hotel = shadowOf(map).getNextStartedActivity();
		assertEquals(GalmelixHotelActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("10006", hotel.getStringExtra("resultIds"));
		for (String extra : new String[] {"searchSessionID", "currency", "checkInDate", "checkOutDate", "noGuestsText"})
			assertEquals(extra, searched.getStringExtra(extra), hotel.getStringExtra(extra));

		// the city centre's balloon replaces it and opens nothing; close hides it
		View centre = tap(mapView, item(mapView, "London"));
		assertEquals("London", text(centre, R.id.balloon_item_title));
		// The centre has no price, so its price view is GONE rather than empty.
		assertEquals(View.GONE, centre.findViewById(R.id.balloon_item_price).getVisibility());
		centre.findViewById(R.id.balloon_main_layout).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
		centre.findViewById(R.id.balloon_close).performClick();
		assertEquals(View.GONE, centre.getVisibility());
	}

	@Test
	public void locationSearchMapHoldsTheAccuracyCircle() {
		GalmelixInitializationActivity splash = Robolectric.setupActivity(GalmelixInitializationActivity.class);
		// The splash's init task must finish, and a further 1500 pass, before its started intent
		// is taken to build the form.
		Wait.until(() -> splash._initTask.getStatus() == AsyncTask.Status.FINISHED);
		Wait.after(1500);
		Activity form = Robolectric.buildActivity(GalmelixActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// The location, with accuracy 120, arrives before near-me is tapped, so the search has a
		// position to use.
		LocationServiceTest.fix(51.505, -0.125, 120);
		form.findViewById(R.id.nearTarget).performClick();
		GalmelixResultMap map = searchAndOpenMap(form);
		// A near-me search sends "location" as its cityID.
		assertEquals("location", searched.getStringExtra("cityID"));
		MapView mapView = map.findViewById(R.id.mapview);
		assertTrue(mapView.getOverlays().stream().anyMatch(o -> o instanceof CircleOverlay));
		// Drawing into an off-screen bitmap of the map's size runs every overlay's draw, the
		// circle included; the test passes if that draw throws nothing.
		mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
