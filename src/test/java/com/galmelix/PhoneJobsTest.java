/*
 * Runs the phone screens end to end against the app's data: the form's guest counter, dates and
 * input checks, the near-me search, destination suggestions, the result list and its sort, the
 * hotel page with its map and photos, and each screen's back and home buttons. Screens are reached
 * through Flow, built from the intent the last one started. One test holds the app's AsyncTask
 * loads in a list to see the partial list before the full one.
 */
package com.galmelix;

import static com.galmelix.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {
	/**
	 * Message of the latest alert dialog, where the form reports bad input.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void searchFormGuestsDatesAndMissingDestination() {
		GalmelixActivity form = form();
		for (int i = 0; i < 5; i++) click(form, R.id.guestsPlus);
		assertEquals("5", shown(form, R.id.noGuests));
		// Five taps up then five down bring the count back to 1.
		for (int i = 0; i < 5; i++) click(form, R.id.guestsMinus);
		assertEquals("1", shown(form, R.id.noGuests));

		// A check-in of yesterday is refused with dateerror, and the box shows today.
		pick(form, R.id.checkInRealValue, inDays(-1));
		assertEquals(form.getString(R.string.dateerror), alert());
		assertEquals(day(inDays(0)), shown(form, R.id.checkInRealValue));
		pick(form, R.id.checkInRealValue, inDays(10));
		// A check-in moved past check-out pushes check-out to the next day: check-in in 10 days
		// gives check-out in 11.
		assertEquals(day(inDays(11)), shown(form, R.id.checkOutRealValue));
		pick(form, R.id.checkOutRealValue, inDays(5));
		// A check-out before check-in pulls check-in to the day before: check-out in 5 days gives
		// check-in in 4.
		assertEquals(day(inDays(4)), shown(form, R.id.checkInRealValue));

		click(form, R.id.search);
		// With no destination chosen, search alerts and starts nothing.
		assertEquals(form.getString(R.string.searchbuttonerror), alert());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void nearMeSearchesByPositionOnceAFixArrives() {
		// The coordinates are static and outlive a test, so both are zeroed; at zero the search
		// below waits instead of starting.
		GalmelixActivity.latitude = GalmelixActivity.longitude = 0;
		GalmelixActivity form = form();
		click(form, R.id.nearTarget);
		assertEquals("Current location", shown(form, R.id.autocomplete_city));
		click(form, R.id.search);
		// After a second without a location nothing has started.
		Wait.after(1000);
		assertNull(shadowOf(form).getNextStartedActivity());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5090);
		fix.setLongitude(-0.1240);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) form.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Once the location arrives the search starts by itself; each poll pauses 500 before
		// peeking.
		Wait.until(() -> { Wait.after(500); return shadowOf(form).peekNextStartedActivity() != null; });
		GalmelixResultActivity near = complete(follow(form, GalmelixResultActivity.class));
		assertTrue(shown(near, R.id.searchLocation).startsWith("Hotels near you"));
		View first = row(near.getListView(), 0);
		assertEquals("Strand Court Hotel", text(first, R.id.resultListHotelName));
		// The first hotel lies close enough to the location to round to 0.0 km.
		assertEquals("0.0 km", text(first, R.id.resultListDistance));
	}

	@Test
	public void nearMeWaitForAFixCanBeCancelled() {
		GalmelixActivity.latitude = GalmelixActivity.longitude = 0;
		GalmelixActivity form = form();
		click(form, R.id.nearTarget);
		click(form, R.id.search);
		Dialog wait = ShadowDialog.getLatestDialog();
		// Back on the wait dialog closes it.
		wait.onBackPressed();
		assertFalse(wait.isShowing());
		LocationServiceTest.fix(51.5090, -0.1240, 30);
		int[] polls = {0};
		// The condition first holds on its fourth call, each call pausing 500 first, so the late
		// location has had time to act before the check below.
		Wait.until(() -> { Wait.after(500); return ++polls[0] == 4; });
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	private static int icon(View parent, int id) {
		// The drawable is identified by the resource id it was created from.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void suggestionsShowTypeIconsAndReturnTheTappedCityKeepingTheDates() {
		GalmelixActivity start = form();
		Calendar february = inDays(0);
		// The 10th of next February, so the check-in is always in the future.
		february.set(february.get(Calendar.YEAR) + 1, Calendar.FEBRUARY, 10);
		pick(start, R.id.checkInRealValue, february);
		SuggestionSearchActivity s = suggestions(start, "Lo");
		// Two typed letters list nothing.
		assertEquals(0, s.destinationList.getCount());
		type(s, "Lon");
		assertEquals("London - United Kingdom", text(row(s.destinationList, 0), R.id.searchText));
		assertEquals(R.drawable.city_sugg, icon(row(s.destinationList, 0), R.id.searchImage));
		assertEquals("London Heathrow Airport - United Kingdom", text(row(s.destinationList, 1), R.id.searchText));
		assertEquals(R.drawable.airplane, icon(row(s.destinationList, 1), R.id.searchImage));
		type(s, "Ile");
		// A region hit gets the region icon.
		assertEquals(R.drawable.reg_sugg, icon(row(s.destinationList, 0), R.id.searchImage));
		type(s, "Par");
		assertEquals("Paris - France - Ile-de-France", text(row(s.destinationList, 0), R.id.searchText));
		tap(s.destinationList, 0);
		GalmelixActivity form = follow(s, GalmelixActivity.class);
		assertEquals("Paris", shown(form, R.id.autocomplete_city));
		assertEquals("3", form.cityID);
		// Choosing a destination keeps the check-in picked before, with check-out still one day
		// later.
		assertEquals(day(february), shown(form, R.id.checkInRealValue));
		february.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(day(february), shown(form, R.id.checkOutRealValue));
	}

	@Test
	public void suggestionsTypedQuicklyListOnlyTheLastText() {
		SuggestionSearchActivity s = suggestions(form(), "Lo");
		TextView box = view(s, R.id.destinationBox);
		box.setText("Par");
		// Three texts are set without waiting; only the last one's results may be listed, two rows
		// for "Lond".
		box.setText("Lond");
		Wait.until(() -> s._initTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(2, s.destinationList.getCount());
		assertEquals("London - United Kingdom", text(row(s.destinationList, 0), R.id.searchText));
	}

	@Test
	public void anExpiredSessionIsReportedAndNotPolledAgain() {
		GalmelixActivity form = formWith("Lon", 0);
		click(form, R.id.search);
		Intent search = started(form, GalmelixResultActivity.class);
		// The session id gets an "expired" prefix before the list opens, which this test expects
		// to bring the SESSION EXPIRED toast.
		search.putExtra("searchSessionID", "expired" + search.getStringExtra("searchSessionID"));
		GalmelixResultActivity r = open(GalmelixResultActivity.class, search);
		Wait.until(() -> "SESSION EXPIRED".equals(ShadowToast.getTextOfLatestToast()));
		Wait.after(3000);
		// After the toast and a further 3000, the activity's handler must be null.
		assertNull(r.handler);
	}

	@Test
	public void resultsShowFirstHotelsThenTheFullListAndATapOpensTheHotel() {
		GalmelixActivity form = formWith("Lon", 0);
		click(form, R.id.search);
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add); // each load waits to be run below, as on a slow network
		GalmelixResultActivity r = follow(form, GalmelixResultActivity.class);
		// Running the first held load and idling shows its 15 rows.
		loads.remove(0).run();
		idle();
		ShadowPausedAsyncTask.reset(); // only the full load stays held
		assertEquals(15, r.getListAdapter().getCount());
		r.getListView().performItemClick(null, 15, 0); // the loading row below them
		// The loading row starts nothing.
		assertNull(shadowOf(r).getNextStartedActivity());
		loads.remove(0).run();
		complete(r);
		ListView list = r.getListView();
		// The full list has 18 rows.
		assertEquals(18, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Southbank Hostel", text(first, R.id.resultListHotelName));
		assertEquals(R.drawable.stars1, icon(first, R.id.resultListHotelStars));
		assertEquals("Pleasant, 6.5", text(first, R.id.resultListRating));
		assertEquals("1.2 km", text(first, R.id.resultListDistance));
		assertEquals("41 €", text(first, R.id.resultListHotelPrice));
		assertEquals(R.drawable.hostelbookers, icon(first, R.id.resultListHotelPortal));
		// Row 8 has no rating.
		assertEquals("Unrated", text(row(list, 8), R.id.resultListRating));
		tap(list, 17);
		// Row 17 sends result id 10006, the same id the Mayfair Grand balloon sends in
		// BalloonTest.
		assertEquals("10006", started(r, GalmelixHotelActivity.class).getStringExtra("resultIds"));
	}

	@Test
	public void sortDialogRelaunchesTheListInTheChosenOrder() {
		GalmelixResultActivity r = london();
		click(r, R.id.sort_button);
		Dialog sort = ShadowDialog.getLatestDialog();
		sort.findViewById(R.id.sortRadio4).performClick();
		// Sort option 4 with its descending box; the relaunched list must equal its own names
		// sorted case-insensitively, descending.
		sort.findViewById(R.id.sortDesc4).performClick();
		sort.findViewById(R.id.sortButton).performClick();
		GalmelixResultActivity sorted = complete(follow(r, GalmelixResultActivity.class));
		List<String> names = names(sorted.getListView()), descending = new ArrayList<String>(names);
		descending.sort(String.CASE_INSENSITIVE_ORDER.reversed());
		assertEquals(descending, names);
		// More than 15 rows shows the order covers the full list, not only the first load.
		assertTrue(names.size() > 15);
	}

	@Test
	public void hotelPageShowsDetailsPricesBookingAndMap() {
		GalmelixHotelActivity h = hotel(london(), 0);
		View page = h.getWindow().getDecorView();
		assertEquals("Southbank Hostel", text(page, R.id.hpHotelName));
		assertEquals("9 Stamford Street, London SE1 9NT, London", text(page, R.id.hpAddress));
		// Each facility line ends in a newline, the last one included.
		assertEquals(h.getString(R.string.wireless) + "\n" + h.getString(R.string.restaurant) + "\n" + h.getString(R.string.ns_reception) + "\n", text(page, R.id.hpFacilitiesText));
		assertEquals("Dormitories and private rooms.", text(page, R.id.hpDescriptionText));
		TableLayout prices = view(h, R.id.hpPriceTable);
		assertEquals(2, prices.getChildCount());
		assertEquals("41 €", text(prices.getChildAt(0), R.id.hpPrice));
		assertEquals(R.drawable.hostelbookers, icon(prices.getChildAt(0), R.id.hpPortalImage));
		assertEquals("44 €", text(prices.getChildAt(1), R.id.hpPrice));
		assertEquals(R.drawable.booking, icon(prices.getChildAt(1), R.id.hpPortalImage));
		// The second price row's book button opens its portal link as a VIEW intent.
		prices.getChildAt(1).findViewById(R.id.hpBookPortal).performClick();
		Intent book = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, book.getAction());
		assertEquals("http://www.booking.example/hotel?id=10016", book.getDataString());

		click(h, R.id.hpHotelMap);
		GalmelixHotelMap map = follow(h, GalmelixHotelMap.class);
		OverlayItem marker = ((CustomItemizedOverlay<?>) map.mapView.getOverlays().get(0)).getItem(0);
		assertEquals("Southbank Hostel", marker.getTitle());
		// Marker points are in microdegrees: 51507000 is 51.507.
		assertEquals(51507000, marker.getPoint().getLatitudeE6());
		assertEquals(-111000, marker.getPoint().getLongitudeE6());
	}

	@Test
	public void hotelPageWithoutDescriptionWithANullFacilityFiveStarsOrWithoutPhotos() {
		GalmelixResultActivity r = london();
		View euston = hotel(r, 1).getWindow().getDecorView();
		// Row 1 has no description, so both its title and its text are GONE.
		assertEquals(View.GONE, euston.findViewById(R.id.hpDescriptionText).getVisibility());
		assertEquals(View.GONE, euston.findViewById(R.id.hpDescriptionTitle).getVisibility());
		GalmelixHotelActivity kensington = hotel(r, 9);
		// Row 9 lists tv but not animals and has three price rows.
		assertFalse(shown(kensington, R.id.hpFacilitiesText).contains(kensington.getString(R.string.animals)));
		assertTrue(shown(kensington, R.id.hpFacilitiesText).contains(kensington.getString(R.string.tv)));
		assertEquals(3, ((TableLayout) view(kensington, R.id.hpPriceTable)).getChildCount());
		GalmelixHotelActivity mayfair = hotel(r, 17);
		click(mayfair, R.id.hpHotelMap);
		GalmelixHotelMap map = follow(mayfair, GalmelixHotelMap.class);
		// getNoStars holds a drawable id, here the five-star one.
		assertEquals(R.drawable.stars5, ((CustomItemizedOverlay<?>) map.mapView.getOverlays().get(0)).getItem(0).getNoStars());
		GalmelixHotelActivity camden = hotel(r, 2);
		LinearLayout strip = view(camden, R.id.galleryInside);
		// The strip's second image loads later, so the test waits for both children.
		Wait.until(() -> strip.getChildCount() == 2);
		assertNotNull(((ImageView) strip.getChildAt(1)).getDrawable());
	}

	@Test
	public void resultMapShowsTheCityCentreAndTheHotels() {
		GalmelixResultActivity r = london();
		click(r, R.id.map_button);
		GalmelixResultMap map = follow(r, GalmelixResultMap.class);
		// Overlay 0 holds the city centre and overlay 1 the hotels, so both must exist first.
		Wait.until(() -> map.mapView.getOverlays().size() == 2);
		OverlayItem centre = ((CustomItemizedOverlay<?>) map.mapView.getOverlays().get(0)).getItem(0);
		assertEquals("London", centre.getTitle());
		assertEquals(51507400, centre.getPoint().getLatitudeE6());
		assertEquals(-127800, centre.getPoint().getLongitudeE6());
		CustomItemizedOverlay<?> hotels = (CustomItemizedOverlay<?>) map.mapView.getOverlays().get(1);
		assertEquals(18, hotels.size());
		assertEquals("Southbank Hostel", hotels.getItem(0).getTitle());
		// Southbank Hostel's marker sits at the same latitude as on its hotel map.
		assertEquals(51507000, hotels.getItem(0).getPoint().getLatitudeE6());
	}

	private static void backAndHome(Activity screen) {
		// Home starts the form with EUR and sortPos 1; back must then finish the screen.
		view(screen, R.id.searchButton).performClick();
		Intent home = started(screen, GalmelixActivity.class);
		assertEquals("EUR", home.getStringExtra("currency"));
		assertEquals(1, home.getIntExtra("sortPos", 0));
		view(screen, R.id.appBackButton).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backAndHomeButtonsOfEachScreen() {
		backAndHome(suggestions(form(), "Lon"));
		GalmelixResultActivity r = london();
		click(r, R.id.filter_button);
		backAndHome(follow(r, FiltersActivity.class));
		click(r, R.id.map_button);
		backAndHome(follow(r, GalmelixResultMap.class));
		GalmelixHotelActivity h = hotel(r, 4);
		click(h, R.id.hpHotelMap);
		backAndHome(follow(h, GalmelixHotelMap.class));
		// A tap on the strip opens the photo grid, and the grid's first cell the opened photo.
		click(h, R.id.galleryInside);
		GalmelixHotelPhotosActivity photos = follow(h, GalmelixHotelPhotosActivity.class);
		((GridView) view(photos, R.id.gridview)).performItemClick(null, 0, 0);
		// started consumes one intent at a time, so screens are checked innermost first and each
		// lower screen's earlier starts are already followed before its own home start is read.
		backAndHome(follow(photos, GalmelixHotelPhotoOpened.class));
		backAndHome(photos);
		backAndHome(h);
		backAndHome(r);
	}
}
