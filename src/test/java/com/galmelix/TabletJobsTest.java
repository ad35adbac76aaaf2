/*
 * Robolectric tests of the tablet screen GalmelixTabletHomePageMap under the large qualifier. They
 * cover settings, destination autocomplete, search in two stages, dates and guests, the hotel
 * drawer, the sort and filter popups, location broadcasts and marker balloons. Each test opens the
 * activity and drives it only through its widgets and broadcasts. Rows are read through the
 * adapters' getView, and markers by reflection on ItemizedOverlay's private items, so both can be
 * read whether or not they are on screen. The activity keeps map state in static fields
 * (mapOverlays, mapView, the location fields), so the @Before method resets them for every test.
 * Waits use Wait.until for work from the server and Wait.after for delayed posts.
 */
package com.galmelix;

import static com.galmelix.GalmelixTabletHomePageMap.mapOverlays;
import static com.galmelix.Flow.day;
import static com.galmelix.Flow.drag;
import static com.galmelix.Flow.inDays;
import static com.galmelix.Flow.inside;
import static com.galmelix.Flow.pick;
import static com.galmelix.Flow.touch;
import static com.galmelix.GalmelixTabletHomePageMap.mapView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The jobs of the tablet screen (GalmelixTabletHomePageMap), run against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TabletJobsTest {
	private GalmelixTabletHomePageMap a;

	@Before
	public void resetStatics() {
		// These statics outlive the activity instance; they are zeroed so that no test starts with
		// a location or location overlay left by an earlier one.
		GalmelixTabletHomePageMap.latitude = GalmelixTabletHomePageMap.longitude = 0;
		GalmelixTabletHomePageMap.myLocationOverlay = null;
	}

	private void open(Intent intent) {
		a = Robolectric.buildActivity(GalmelixTabletHomePageMap.class, intent).setup().get();
		// setup() alone does not wait for the activity to be usable; loadingBar being assigned is
		// taken as the sign that it has finished wiring its views.
		Wait.until(() -> a.loadingBar != null);
	}

	private <T extends View> T v(int id) {
		return a.findViewById(id);
	}

	private void click(View view) {
		view.performClick();
		// 10 ms of looper time lets short posts made by the click run before the next assertion.
		Wait.after(10);
	}

	private void click(int id) {
		click(v(id));
	}

	private boolean shown(int id) {
		return v(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int res(Drawable d) {
		// 0 means no drawable; it matches no resource id, so a missing image fails an assertEquals
		// instead of throwing.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** One column of a list's rows, as its adapter draws them. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// A null convertView makes the adapter draw each row anew, so rows scrolled out of view
		// are read too; a null adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), id));
		return out;
	}

	private static void tapRow(ListView list, int position) {
		// Scrolls first, because performItemClick needs the row's child view; the child index is
		// position minus the first visible position, e.g. position 12 with rows shown from 5 is
		// child 7.
		list.setSelection(position);
		Wait.after(10);
		assertTrue(list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position));
		Wait.after(10);
	}

	private List<String> results(int id) {
		return rows(v(R.id.resultsList), id);
	}

	private void typeAndPick(String letters, String suggestion) {
		((EditText) v(R.id.autocomplete_city)).setText(letters);
		// The suggestions arrive asynchronously, so both the wrapper and the wanted row are waited
		// for before the tap.
		ListView suggestions = v(R.id.destinationList);
		Wait.until(() -> shown(R.id.suggestionWrapper) && rows(suggestions, R.id.searchText).contains(suggestion));
		tapRow(suggestions, rows(suggestions, R.id.searchText).indexOf(suggestion));
	}

	/** Search, then the first results and, after the 3 s poll, the full list and the markers. */
	private void searchToTheEnd() {
		click(R.id.search);
		Wait.until(() -> results(R.id.resultListHotelName).size() > 0);
		// The app's poll is due 3 s after the search; moving the clock by 3000 ms lets that second
		// fetch start.
		Wait.after(3000);
		// finishFlag being 1 together with a hidden loading bar marks the end of the full load.
		Wait.until(() -> a.finishFlag == 1 && !shown(R.id.loadingBar));
	}

	private void searchLondon() {
		open(null);
		typeAndPick("Lon", "London - United Kingdom");
		searchToTheEnd();
	}

	/** Clicks, then waits for the list (and, if asked, the markers) to be reloaded. */
	private void reload(View button, boolean markers) {
		// A reload replaces the adapter object, so a change of identity shows that the new list
		// has arrived; with markers set, it also waits for the hotels overlay to be back in
		// mapOverlays.
		Object before = ((ListView) v(R.id.resultsList)).getAdapter();
		click(button);
		Wait.until(() -> ((ListView) v(R.id.resultsList)).getAdapter() != before && ((ListView) v(R.id.resultsList)).getAdapter() != null
				&& (!markers || mapOverlays.contains(a.hotelsItemizedoverlay)));
	}

	/** A field of the Maps stand-in: what the map draws and hit-tests. */
	private static Object mapField(Class<?> cls, Object of, String name) {
		try {
			// The field is private, so it is read by name; a missing field fails the test as an
			// AssertionError.
			java.lang.reflect.Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The markers on the map with that title, or "hotels" for all hotels. */
	private List<CustomOverlayItem> markers(String title) {
		List<CustomOverlayItem> out = new ArrayList<>();
		// The loop walks a copy, so the activity changing mapOverlays meanwhile cannot break it.
		for (Overlay o : new ArrayList<>(mapOverlays))
			if (o instanceof CustomItemizedOverlay)
				for (Object shown : (List<?>) mapField(ItemizedOverlay.class, o, "mItems")) {
					CustomOverlayItem item = (CustomOverlayItem) shown;
					// && binds tighter than ||, so an item counts when its title matches, or when
					// "hotels" is asked for and it has a hotel id.
					if (title.equals(item.getTitle()) || title.equals("hotels") && item.getHotelID() != null) out.add(item);
				}
		return out;
	}

	private static int markerRes(OverlayItem item) {
		return res((Drawable) mapField(OverlayItem.class, item, "mMarker"));
	}

	private void fix(String lat, String lon) {
		// Sends a fix as a broadcastLocation broadcast with string extras; the 10 ms lets the
		// activity's receiver run.
		a.sendBroadcast(new Intent("broadcastLocation").putExtra("latitude", lat).putExtra("longitude", lon).putExtra("accuracy", "40"));
		Wait.after(10);
	}

	@Test
	public void settingsPopupStoresCurrencyAndLanguageAndReopensWithThem() {
		open(null);
		assertFalse(shown(R.id.settingsPopupBody));
		click(R.id.galmelixSettings);
		assertTrue(shown(R.id.settingsPopupBody));
		// The first currency and the first language are the defaults.
		assertTrue(((RadioButton) v(R.id.curRadio1)).isChecked() && ((RadioButton) v(R.id.langRadio1)).isChecked());
		click(R.id.curRadio3);
		click(R.id.langRadio4);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		// The choices are stored as soon as they are clicked: curRadio3 as GBP and langRadio4 as
		// fr.
		assertEquals("GBP", prefs.getString("galmelixTcur", null));
		assertEquals("fr", prefs.getString("galmelixTlang", null));
		// The settings button restarts the same screen with a new intent and finishes this one;
		// the reopened screen must show the stored choices checked.
		click(R.id.settingsButton);
		Intent again = shadowOf(a).getNextStartedActivity();
		assertEquals(GalmelixTabletHomePageMap.class.getName(), again.getComponent().getClassName());
		assertTrue(a.isFinishing());
		open(again);
		assertTrue(((RadioButton) v(R.id.curRadio3)).isChecked() && ((RadioButton) v(R.id.langRadio4)).isChecked());
	}

	@Test
	public void typingThreeLettersSuggestsAndATapFillsTheDestination() {
		open(null);
		EditText box = v(R.id.autocomplete_city);
		box.setText("Lo");
		Wait.after(10);
		// Two letters are not enough; suggestions start at three.
		assertFalse(shown(R.id.suggestionWrapper));
		box.setText("Lon");
		ListView suggestions = v(R.id.destinationList);
		Wait.until(() -> shown(R.id.suggestionWrapper) && suggestions.getAdapter().getCount() == 2);
		assertEquals(List.of("London - United Kingdom", "London Heathrow Airport - United Kingdom"), rows(suggestions, R.id.searchText));
		tapRow(suggestions, 1);
		assertEquals("London Heathrow Airport", box.getText().toString());
		assertFalse(shown(R.id.suggestionWrapper));
		box.setText("Lon");
		box.setText("Par"); // typed over before the first suggestions came
		Wait.until(() -> rows(suggestions, R.id.searchText).contains("Paris - France - Ile-de-France"));
		// Only Paris is listed, so the late answer for "Lon" did not replace the newer one.
		assertEquals(List.of("Paris - France - Ile-de-France"), rows(suggestions, R.id.searchText));
	}

	@Test
	public void searchShowsFirstHotelsWhileRunningThenTheFullListAndMarkers() {
		open(null);
		Calendar in = inDays(2), out = inDays(5);
		pick(a, R.id.checkOutRealValue, out);
		pick(a, R.id.checkInRealValue, in);
		// One press on the default count gives the 3 guests asserted below.
		click(R.id.guestsPlus);
		typeAndPick("Lon", "London - United Kingdom");
		click(R.id.search);
		Wait.until(() -> results(R.id.resultListHotelName).size() > 0);
		// While the rest still loads, the results wrapper and loading bar are shown and the search
		// form is hidden.
		assertTrue(shown(R.id.resultsWrapper) && shown(R.id.loadingBar) && !shown(R.id.scrollDesign));
		View bar = v(R.id.resultsWrapper);
		assertEquals("London", text(bar, R.id.resultSearchLocation));
		// The dates line has two spaces before the dash and one after each date.
		assertEquals(day(in) + "  - " + day(out) + " ", text(bar, R.id.resultSearchDates));
		assertEquals("3", text(bar, R.id.resultSearchGuests));
		assertEquals(15, results(R.id.resultListHotelName).size());
		assertEquals("123 €", results(R.id.resultListHotelPrice).get(0)); // 3 nights at 35 GBP, in euros
		Wait.after(3000);
		Wait.until(() -> !shown(R.id.loadingBar));
		// 15 hotels come first, and 18 once the 3 s poll has run.
		assertEquals(18, results(R.id.resultListHotelName).size());
		assertTrue(shown(R.id.FiltersBar));
		assertEquals(18, markers("hotels").size());
		assertEquals(new LatLonPoint(51.5074, -0.1278).toString(), markers("City centre").get(0).getPoint().toString());
	}

	@Test
	public void nearMeWithAFixSearchesAroundIt() {
		open(null);
		fix("48.8560", "2.2940");
		click(R.id.nearTarget);
		assertEquals("Current location", ((EditText) v(R.id.autocomplete_city)).getText().toString());
		searchToTheEnd();
		assertEquals(14, results(R.id.resultListHotelName).size());
		assertEquals("Tour Eiffel Palace", results(R.id.resultListHotelName).get(0));
		// The first hotel lies at the fix itself, so its distance prints as 0.0 km.
		assertEquals("0.0 km", results(R.id.resultListDistance).get(0));
		assertEquals(14, markers("hotels").size());
	}

	@Test
	public void nearMeWithoutAFixWaitsForOneThenSearches() {
		open(null);
		click(R.id.nearTarget);
		click(R.id.search);
		// With no fix, the search shows a dialog and waits; the fix sent next must close it and
		// let the search run.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		fix("41.9028", "12.4964");
		// 500 ms of looper time for work the app delays after receiving the fix.
		Wait.after(500);
		Wait.until(() -> results(R.id.resultListHotelName).size() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(results(R.id.resultListHotelName).contains("Hotel Termini Centrale"));
	}

	@Test
	public void datesKeepCheckOutAfterCheckInRefuseThePastAndGuestsStayOneToFive() {
		open(null);
		pick(a, R.id.checkInRealValue, inDays(6));
		// Check-in on day 6 pushes check-out to day 7, one night later.
		assertEquals(day(inDays(7)), text(a.getWindow().getDecorView(), R.id.checkOutRealValue).trim());
		pick(a, R.id.checkOutRealValue, inDays(3));
		// Check-out on day 3 then pulls check-in back to day 2, so the stay stays at least one
		// night.
		assertEquals(day(inDays(2)), text(a.getWindow().getDecorView(), R.id.checkInRealValue).trim());
		pick(a, R.id.checkInRealValue, inDays(-1));
		// A past day shows dateerror and leaves check-in at day 2.
		assertEquals(a.getString(R.string.dateerror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(day(inDays(2)), text(a.getWindow().getDecorView(), R.id.checkInRealValue).trim());
		for (int i = 0; i < 2; i++) click(R.id.guestsMinus);
		// From the default 2, two presses stop at 1 instead of 0.
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.noGuests));
		for (int i = 0; i < 5; i++) click(R.id.guestsPlus);
		// From 1, five presses would give 6; the count stops at 5.
		assertEquals("5", text(a.getWindow().getDecorView(), R.id.noGuests));
	}

	private void openHotel(String name) {
		// A missing name gives -1, and the tap then fails.
		int row = results(R.id.resultListHotelName).indexOf(name);
		tapRow(v(R.id.resultsList), row);
		assertTrue(shown(R.id.hotelWrapper) && ((SlidingDrawer) v(R.id.hotelWrapper)).isOpened());
		Wait.until(() -> shown(R.id.scrollerContainer) && text(v(R.id.hotelWrapper), R.id.hpHotelName).equals(name));
		// The drawer's first price row must match the price on the list row that was tapped.
		assertEquals(results(R.id.resultListHotelPrice).get(row), text(((ViewGroup) v(R.id.hpPriceTable)).getChildAt(0), R.id.hpPrice));
		assertEquals(R.drawable.ico_hotel, markerRes(markers(name).get(0)));
	}

	@Test
	public void resultsOpenTheirHotelInTheDrawerAndMarkItOnTheMap() {
		searchLondon();
		View drawer = v(R.id.hotelWrapper);
		openHotel("Kensington Gardens House"); // its "animals" facility is "null"
		// The "null" animals facility gives no line; every listed facility ends with a newline.
		assertEquals("Breakfast\nWireless internet\nFacilities for disabled guests\nAirport shuttle\n24-hour reception\nAir conditioning\nTV\n", text(drawer, R.id.hpFacilitiesText));
		assertEquals("A Victorian town house by Hyde Park.", text(drawer, R.id.hpDescriptionText));
		openHotel("Euston Budget Inn"); // its description is "null"
		assertEquals("Wireless internet\n24-hour reception\n", text(drawer, R.id.hpFacilitiesText));
		// A "null" description hides both the text and its title.
		assertFalse(shown(R.id.hpDescriptionText) || shown(R.id.hpDescriptionTitle));
		openHotel("Mayfair Grand");
		assertTrue(shown(R.id.hpDescriptionText) && shown(R.id.hpDescriptionTitle));
		assertEquals(R.drawable.stars5, res(((ImageView) v(R.id.hpStar1)).getDrawable()));
		// Mayfair Grand has four price rows in the drawer.
		assertEquals(4, ((ViewGroup) v(R.id.hpPriceTable)).getChildCount());
	}

	@Test
	public void sortPopupReloadsTheListInTheChosenOrder() {
		searchLondon();
		click(R.id.sort_button);
		assertTrue(shown(R.id.scrollDesignOrder));
		// Sort type 1 ascending is the default.
		assertTrue(((RadioButton) v(R.id.sortRadio1)).isChecked() && ((RadioButton) v(R.id.sortAsc1)).isChecked());
		click(R.id.sortRadio4);
		// Choosing the fourth sort type moves the ascending default to its own pair of buttons.
		assertTrue(((RadioButton) v(R.id.sortAsc4)).isChecked() && !((RadioButton) v(R.id.sortAsc1)).isChecked());
		click(R.id.sortDesc4);
		reload(v(R.id.sortButtonFinish), false);
		assertFalse(shown(R.id.scrollDesignOrder));
		List<String> names = results(R.id.resultListHotelName), sorted = new ArrayList<>(names);
		// The expected order is the names sorted case-insensitively and then reversed.
		sorted.sort(String.CASE_INSENSITIVE_ORDER.reversed());
		assertEquals(sorted, names);
		assertEquals("Victoria Park Plaza", names.get(0)); // Wimbledon is past the default 10 km
		tapRow(v(R.id.resultsList), 0);
		// Tapping a row also switches that hotel's marker to ico_hotel.
		assertEquals(R.drawable.ico_hotel, markerRes(markers("Victoria Park Plaza").get(0)));
	}

	/** Done on a filter page: the list and the markers reload, with fewer hotels, the same on both. */
	private void done(View page) {
		int before = results(R.id.resultListHotelName).size();
		reload(page.findViewById(R.id.filterHeaderDoneButton), true);
		assertFalse(shown(R.id.scrollDesignFilter));
		assertTrue(results(R.id.resultListHotelName).size() < before);
		assertEquals(results(R.id.resultListHotelName).size(), markers("hotels").size());
	}

	/** Reopens the filter popup (it shows the last page) and goes back to the list of pages. */
	private void back(View page) {
		click(R.id.filter_button);
		click(page.findViewById(R.id.filtersBack));
	}

	@Test
	public void filterPagesNarrowTheListAndMarkersAndResetRestoresThem() {
		searchLondon();
		click(R.id.filter_button);
		assertTrue(shown(R.id.scrollDesignFilter));
		ListView pages = v(R.id.filterList);
		assertEquals(List.of("Stars", "Price", "Guest review", "Distance"), rows(pages, R.id.filterItemText));
		View starPage = v(R.id.filterStarPage), pricePage = v(R.id.filterPricePage), reviewPage = v(R.id.filterReviewPage), distancePage = v(R.id.filterDistancePage);
		ViewGroup priceData = v(R.id.filterPriceData), reviewData = v(R.id.filterReviewData), distanceData = v(R.id.filterDistanceData);

		tapRow(pages, 0);
		assertTrue(starPage.isShown());
		click(R.id.stars5);
		done(starPage);
		// No marker may keep the five-star image once that filter is applied.
		for (CustomOverlayItem m : markers("hotels")) assertTrue(m.getNoStars() != R.drawable.stars5);

		back(starPage);
		tapRow(pages, 1);
		assertTrue(pricePage.isShown());
		drag(priceData.getChildAt(0), priceData.getChildAt(0).getWidth() - 1, priceData.getChildAt(0).getWidth() / 4f);
		// The label reads min-max; the greedy ".*-" removes everything up to the last dash, so
		// "20-90" gives 90.
		int max = Integer.parseInt(((TextView) priceData.getChildAt(1)).getText().toString().replaceAll(".*-", ""));
		done(pricePage);
		for (String price : results(R.id.resultListHotelPrice)) assertTrue(Integer.parseInt(price.replace(" €", "")) <= max);

		back(pricePage);
		tapRow(pages, 2);
		drag(reviewData.getChildAt(0), 0, reviewData.getChildAt(0).getWidth() / 2f);
		// "-.*" removes everything from the first dash, so "7-10" gives 7.
		int min = Integer.parseInt(((TextView) reviewData.getChildAt(1)).getText().toString().replaceAll("-.*", ""));
		done(reviewPage);
		// The greedy ".*, " removes everything up to the last comma and space, so "Very good, 8.4"
		// gives 8.4.
		for (String review : results(R.id.resultListRating)) assertTrue(Double.parseDouble(review.replaceAll(".*, ", "")) >= min);

		back(reviewPage);
		tapRow(pages, 3);
		((SeekBar) distanceData.getChildAt(0)).setProgress(1);
		// Progress 1 gives the label "0-1  Km", with two spaces before Km.
		assertEquals("0-1  Km", ((TextView) distanceData.getChildAt(1)).getText().toString());
		done(distancePage); // none left: the nearest, Southbank Hostel, is 1.2 km out
		assertEquals(List.of(), results(R.id.resultListHotelName));

		back(distancePage);
		reload(v(R.id.resetFilters), true);
		assertEquals(16, results(R.id.resultListHotelName).size()); // all but the two past the default 10 km
		assertEquals(16, markers("hotels").size());
	}

	@Test
	public void aLocationBroadcastMovesTheLocationMarker() {
		// Coordinates stored under these keys place the location marker when the screen opens,
		// before any fix.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("lGalmelixLatitude", "51.5").putString("lGalmelixLongitude", "-0.12").commit();
		open(null);
		assertEquals(new LatLonPoint(51.5, -0.12).toString(), markers("Current location").get(0).getPoint().toString());
		fix("48.8566", "2.3522");
		// The fix moves the single marker instead of adding a second one.
		assertEquals(1, markers("Current location").size());
		assertEquals(new LatLonPoint(48.8566, 2.3522).toString(), markers("Current location").get(0).getPoint().toString());
	}

	/** Taps the marker of item on the map, and returns the balloon it shows. */
	private View tapMarker(CustomOverlayItem item) {
		// The marker's point is projected to pixels, and DOWN then UP is sent at that spot, since
		// the map takes ACTION_UP as a tap.
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		touch(mapView, MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(mapView, MotionEvent.ACTION_UP, p.x, p.y);
		Wait.after(10);
		View balloon = null;
		// The balloon is added as a child of mapView; if none is found it stays null and the
		// assertion below throws.
		for (int i = 0; i < mapView.getChildCount(); i++) if (mapView.getChildAt(i) instanceof BalloonOverlayView) balloon = mapView.getChildAt(i);
		assertTrue(balloon.isShown() && inside(mapView, balloon));
		return balloon;
	}

	@Test
	public void tappingAHotelMarkerThenItsBalloonOpensTheHotelInTheDrawer() {
		searchLondon();
		View balloon = tapMarker(markers("Euston Budget Inn").get(0)); // near the map's top edge
		assertEquals("Euston Budget Inn", text(balloon, R.id.balloon_item_title));
		click(balloon.findViewById(R.id.balloon_main_layout));
		// Tapping the balloon hides it and opens the hotel drawer.
		assertFalse(balloon.isShown());
		assertTrue(((SlidingDrawer) v(R.id.hotelWrapper)).isOpened());
		Wait.until(() -> shown(R.id.scrollerContainer));
		assertEquals("Euston Budget Inn", text(v(R.id.hotelWrapper), R.id.hpHotelName));
	}

	@Test
	public void theBalloonOfTheLocationMarkerOpensNoHotel() {
		open(null);
		fix("51.5", "-0.12");
		View balloon = tapMarker(markers("Current location").get(0));
		click(balloon.findViewById(R.id.balloon_main_layout));
		// The location marker has no hotel, so its balloon leaves the drawer closed.
		assertFalse(((SlidingDrawer) v(R.id.hotelWrapper)).isOpened());
	}
}
