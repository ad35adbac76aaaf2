/*
 * Runs a tablet map screen for hotel searches: the user picks a destination (typed with server
 * suggestions, or the device position), check-in and check-out dates and a guest count, and the
 * results appear both as a list and as map markers. The work runs through chained AsyncTasks:
 * createSession obtains a search session id, resultListener polls the partial results every three
 * seconds until the server reports the search finished, and then resultFinalDisplay and
 * resultsMapDisplay fetch the complete list and the markers. Sorting and filtering re-enter this
 * chain through filterSearch, which rebuilds the request URLs from the shared filter fields. State
 * lives in activity fields that these tasks read and write, while the map objects and the current
 * position are static so the static location receiver can update them. Every task after startPage
 * is started from listeners that startPage installs, and those tasks use the views and map
 * controller that startPage looks up.
 */
package com.galmelix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.galmelix.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class GalmelixTabletHomePageMap extends MapActivity {
	EditText destinationBox;
	ListView destinationList, resultsList;
	/**
	 * Search inputs and request state. cityID holds a server city id, or the literal "location"
	 * for a search around the device. Each task rebuilds wsCall just before its request, and only
	 * a successful createSession sets searchSessionID. fOrderDirection is the direction sent with
	 * the active sort, and tempOrder1 to tempOrder5 remember the last direction chosen for each of
	 * the five sort criteria, so switching back to a criterion restores it.
	 */
	String cityID = "", currency = "EUR", selectedDestination = "", noGuestsText = "2", cityName = "", language = "en", destinationCity, 
	checkInDate, checkOutDate, wsCall = "", searchSessionID = "", fOrderDirection = "asc", fStars = "", wsCallFinish = "", extraNearParameter = "",
	tempOrder1 = "asc", tempOrder2 = "desc", tempOrder3 = "desc", tempOrder4 = "asc", tempOrder5 = "asc";
	/**
	 * sortPos is the sort criterion, 1 to 5. filterCall is 0 for a plain search, 1 after a sort
	 * and 2 after a filter; any nonzero value adds the filter parameters to the results URLs.
	 * fStar1 to fStar5 are 1 when that star class is included. fPriceTotalMin and fPriceTotalMax
	 * hold the price span seen in the final list, while fPriceMin and fPriceMax hold the selected
	 * range. finishFlag becomes 1 once the final list replaces the partial one. noWsCalls counts
	 * failed polls, and cityCenterIconShowed keeps the centre marker from being added twice.
	 */
	int sortPos = 1, filterCall = 0, fStar1 = 1, fStar2 = 1, fStar3 = 1, fStar4 = 1, fStar5 = 1, fPriceMin = 0, fPriceMax = 0, fPriceTotalMin = 0, fPriceTotalMax = 0, fReviewMin = 0,
	fReviewMax = 10, fDistanceMax = 10, visibleHotels = 0, itemsTotal = 0, resultDesignType = 0, finishFlag = 0, suggestionClicked = 0, noWsCalls = 0, locationDetected = 0,
	searchStarted = 0, showHideSlider = 0, cityCenterIconShowed = 0;
	Drawable centerIcon, hotelIcon;
	CustomItemizedOverlay<CustomOverlayItem> hotelsItemizedoverlay;
	CustomOverlayItem hotelOverlayitem;
	RelativeLayout suggestionWrapper;
	/**
	 * City centre from the results reply; 0,0 means not yet known, and resultFinalDisplay reads
	 * the centre from the reply only while both values are 0.
	 */
	double cityCenterLat = 0, cityCenterLong = 0;
	LazyAdapter adapter;

	/**
	 * Suggestion lists filled in parallel, where index i of each list describes the same city;
	 * locationSuggest tasks fill lists of their own, and this class only ever clears these.
	 */
	ArrayList<String> citiesList = new ArrayList<String>();
	ArrayList<String> cityIDS = new ArrayList<String>();
	ArrayList<Integer> cityTypes = new ArrayList<Integer>();
	/**
	 * Partial results from resultListener, kept as parallel lists with one entry per hotel; the
	 * list adapter and the row click handler index them by the same position, so every add must
	 * touch all of them.
	 */
	ArrayList<String> tempHotelsIDs = new ArrayList<String>();
	ArrayList<String> tempHotelsMapPictures = new ArrayList<String>();
	ArrayList<String> tempHotelsMapName = new ArrayList<String>();
	ArrayList<String> tempHotelsDistance = new ArrayList<String>();
	ArrayList<String> tempHotelsReview = new ArrayList<String>();
	ArrayList<String> tempHotelsMapStars = new ArrayList<String>();
	ArrayList<String> tempHotelsPrices = new ArrayList<String>();
	ArrayList<Drawable> tempHotelsPortals = new ArrayList<Drawable>();
	/**
	 * Complete results from resultFinalDisplay, also kept as parallel lists in step; once
	 * finishFlag is 1, list clicks look up hotelsIDs.
	 */
	ArrayList<String> hotelsLat = new ArrayList<String>();
	ArrayList<String> hotelsLong = new ArrayList<String>();
	ArrayList<String> hotelsMapName = new ArrayList<String>();
	ArrayList<String> hotelsMapAddress = new ArrayList<String>();
	ArrayList<String> hotelsMapPictures = new ArrayList<String>();
	ArrayList<String> hotelsMapStars = new ArrayList<String>();
	ArrayList<String> hotelsMapIDs = new ArrayList<String>();
	ArrayList<String> hotelsReview = new ArrayList<String>();
	ArrayList<String> hotelsDistance = new ArrayList<String>();
	ArrayList<String> hotelsPrices = new ArrayList<String>();
	ArrayList<Drawable> hotelsPortals = new ArrayList<Drawable>();
	ArrayList<String> hotelsIDs = new ArrayList<String>();
	ProgressBar loadingBar;
	ProgressDialog progDialog;
	/**
	 * Static so the static locationChangeReceiver can reach them. startPage.onPostExecute assigns
	 * the map objects. latitude and longitude stay 0 until a broadcast or a saved preference
	 * supplies them, and several branches treat 0 as having no position.
	 */
	static MapView mapView;
	static MapController mc;
	static List<Overlay> mapOverlays;
	static double longitude = 0, latitude = 0;
	static float accuracy = 0;
	/**
	 * These calendars are used only to compare and adjust the picked dates; each keeps the time of
	 * day it was created with, because set(year, month, day) leaves the time fields unchanged.
	 */
	Calendar checkInRealCalendarDate = Calendar.getInstance(),
			checkOutRealCalendarDate = Calendar.getInstance(),
			expireTime = Calendar.getInstance();
	private TextView ciDateDisplay, coDateDisplay;
	/**
	 * Picked dates stored as Calendar-style fields, with 0-based months, so ciMonth 0 is the first
	 * month; startPage initialises them and only the two date listeners change them afterwards.
	 */
	private int ciYear, ciMonth, ciDay, coYear, coMonth, coDay;
	/**
	 * Ids passed to showDialog for the two date pickers; the negative ids -1 to -4 used elsewhere
	 * select the message dialogs in onCreateDialog.
	 */
	static final int CI_DATE_DIALOG_ID = 0, CO_DATE_DIALOG_ID = 9;
	/**
	 * Overlay holding the current-position marker; the receiver removes it before adding a new
	 * one, so each broadcast leaves a single position marker.
	 */
	static CustomItemizedOverlay<CustomOverlayItem> myLocationOverlay;
	locationChangeReceiver locationReceiver;

	/**
	 * MapActivity requires this method; no route is drawn, so it reports false.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The steps run in a fixed order. An optional cityID extra sets the destination id.
	 * Preferences are loaded before setContentView so that the layout inflates in the saved
	 * language. startPage then wires the views, and the position receiver is registered last.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("cityID") != null) {
				cityID = extras.getString("cityID");
			}
		}
		getSavedInformations();
		setContentView(R.layout.activity_galmelix_tablet_home_page);
		startPage start = new startPage();
		start.execute(this);
		locationReceiver = new locationChangeReceiver();
		// Listens for the "broadcastLocation" action; onDestroy unregisters the receiver, so each
		// registration here is paired with exactly one removal.
		registerReceiver(locationReceiver, new IntentFilter("broadcastLocation"));
	}

	/**
	 * Starts the analytics session and reloads the currency, the language and any still-unset
	 * position, so values stored while the screen was stopped are picked up.
	 */
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		getSavedInformations();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}

	/**
	 * Static nested receiver, so it can only use the static fields. Each broadcast must carry
	 * latitude, longitude and accuracy as numeric strings; a missing extra makes the parse calls
	 * throw. While no position overlay exists, the map is centred at zoom 13. Later fixes only
	 * swap the marker and leave the user's current view alone.
	 */
	private static class locationChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				latitude = Double.parseDouble(extras.getString("latitude"));
				longitude = Double.parseDouble(extras.getString("longitude"));
				accuracy = Float.parseFloat(extras.getString("accuracy"));
				GeoPoint point = new LatLonPoint(latitude,longitude);
				if (myLocationOverlay == null) {
					mc.animateTo(point);
					mc.setZoom(13);
				} else {
					mapOverlays.remove(myLocationOverlay);
				}
				Drawable locationIcon = context.getResources().getDrawable(R.drawable.location_marker);
				myLocationOverlay = new CustomItemizedOverlay<CustomOverlayItem>(locationIcon, mapView, 1);
				CustomOverlayItem overlayItem = new CustomOverlayItem(context, point, context.getResources().getString(R.string.currentLocation), "", null, R.drawable.location_marker, null, null, null, null, null, null, null, null);
				myLocationOverlay.addOverlay(overlayItem);
				mapOverlays.add(myLocationOverlay);
			}
		}	
	}

	/**
	 * Latitude and longitude are read from preferences only while they are still 0, so a position
	 * already received by broadcast is not overwritten; both are stored as strings with a default
	 * of "0". Currency and language always come from preferences. The language is set as the
	 * default locale and pushed into the base context's resources, so later getString calls return
	 * text in that language.
	 */
	protected void getSavedInformations() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (latitude == 0) {
			latitude = Double.parseDouble(sharedPreferences.getString("lGalmelixLatitude", "0"));
		}
		if (longitude == 0) {
			longitude = Double.parseDouble(sharedPreferences.getString("lGalmelixLongitude", "0"));
		}
		currency = sharedPreferences.getString("galmelixTcur", "EUR");
		language = sharedPreferences.getString("galmelixTlang", "en");
		Configuration config = getBaseContext().getResources().getConfiguration();
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Clears the activity-level suggestion lists; the lists inside each locationSuggest task are
	 * separate objects and are left untouched.
	 */
	public void clearSuggestionLists() {
		cityIDS.clear();
		cityTypes.clear();
		citiesList.clear();
	}

	/**
	 * Builds the dialog for each id passed to showDialog. The Activity keeps the created dialog
	 * per id, so this runs on the first request for an id and later requests reuse that dialog. As
	 * a result, each date picker opens on the values ciYear or coYear held at its first showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder aboutDialog, aboutDialog2, aboutDialog3, aboutDialogNet;
		AlertDialog alertDialog = null;
		switch (id) {
		case CI_DATE_DIALOG_ID:
			alertDialog = new DatePickerDialog(this, ciDateSetListener, ciYear,
					ciMonth, ciDay);
			break;
		case CO_DATE_DIALOG_ID:
			alertDialog = new DatePickerDialog(this, coDateSetListener, coYear,
					coMonth, coDay);
			break;
		// Id -1 is shown by both date listeners when the picked date is earlier than allowed.
		case -1:
			aboutDialog = new AlertDialog.Builder(this);
			aboutDialog.setMessage(getResources().getString(R.string.dateerror));
			aboutDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			alertDialog = aboutDialog.create();
			break;
		// Id -2 is a message-only dialog with the search-button error text and a dismiss button.
		case -2:
			aboutDialog2 = new AlertDialog.Builder(this);
			aboutDialog2.setMessage(getResources().getString(R.string.searchbuttonerror));
			aboutDialog2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			alertDialog = aboutDialog2.create();
			break;
		// Id -3 reports a network failure. Retry starts a fresh instance of this activity without
		// finishing the current one, and Close finishes the current one.
		case -3:
			aboutDialogNet = new AlertDialog.Builder(this);
			aboutDialogNet.setMessage(getResources().getString(R.string.internetError));
			aboutDialogNet.setPositiveButton(getResources().getString(R.string.retryButton), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent launchHotelActivity = new Intent(GalmelixTabletHomePageMap.this, GalmelixTabletHomePageMap.class);
					startActivity(launchHotelActivity);
				}
			});
			aboutDialogNet.setNegativeButton(getResources().getString(R.string.closeButton), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			alertDialog = aboutDialogNet.create();
			break;
		// createSession requests id -4 when a location search has no coordinates. If no provider
		// is enabled, the user is offered the location settings. Otherwise a cancelable progress
		// dialog is shown and reCreateLocationSessionID waits for a fix; in that branch
		// alertDialog stays null, so nothing is returned for the Activity to show.
		case -4:
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!isNetworkEnabled && !isGPSEnabled) {
				aboutDialog3 = new AlertDialog.Builder(this);
				aboutDialog3.setMessage(getResources().getString(R.string.finderror));
				aboutDialog3.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
								dialog.cancel();
							}
						});
				aboutDialog3.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				alertDialog = aboutDialog3.create();
				break;
			} else {
				progDialog = new ProgressDialog(this);
				progDialog.setMessage(this.getResources().getString(R.string.locationDetectMessage));
				progDialog.setIndeterminate(true);
				progDialog.setCancelable(true);
				progDialog.show();
				reCreateLocationSessionID newSessionID = new reCreateLocationSessionID();
				newSessionID.execute(this);
			}	
		}
		return alertDialog;
	}

	/**
	 * Polls for a position on the UI thread: doInBackground does nothing, and onPostExecute checks
	 * the static coordinates. While both are 0, it schedules a new instance 500 ms later. Once
	 * either coordinate is nonzero, it starts createSession, which now takes the location branch
	 * with real coordinates, and it closes the progress dialog opened for id -4. Polling continues
	 * until a coordinate arrives.
	 */
	protected class reCreateLocationSessionID extends AsyncTask<Context, Integer, String> {
		protected String doInBackground(Context... urls) {
			return null;
		}

		protected void onPostExecute(String feed) {
			if (latitude == 0 && longitude == 0) {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						reCreateLocationSessionID newSessionID = new reCreateLocationSessionID();
						newSessionID.execute(GalmelixTabletHomePageMap.this);			
					}
				}, 500);
			} else {
				createSession newSession = new createSession();
				newSession.execute(getApplicationContext());
				progDialog.cancel();
			}
		}
	}

	/**
	 * Accepts a check-in of today or later; an earlier date shows dialog -1. When the new check-in
	 * reaches or passes the current check-out, the check-out moves to the day after it. For
	 * example, with check-in on day 10 and check-out on day 8, daysBetween counts 2, adding 1
	 * gives 3, and the check-out lands on day 11. Equal dates give 0 + 1, so the check-out moves
	 * one day later.
	 */
	private DatePickerDialog.OnDateSetListener ciDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar today= Calendar.getInstance();
			Calendar new_date= Calendar.getInstance();
			// Both calendars come from getInstance an instant apart and keep their time of day, so
			// picking today's date gives a new_date equal to or just after today, and the date is
			// accepted.
			today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
			new_date.set(year, monthOfYear, dayOfMonth); //Create date objects from the data fetched.

			if (new_date.after(today) || new_date.equals(today)) {
				ciYear = year;
				ciMonth = monthOfYear;
				ciDay = dayOfMonth;
				checkInRealCalendarDate.set(ciYear, ciMonth, ciDay);
				// The check-out calendar is refreshed from the int fields, so the comparison uses
				// the check-out currently on screen.
				checkOutRealCalendarDate.set(coYear, coMonth, coDay);
				if (checkOutRealCalendarDate.before(checkInRealCalendarDate) || checkOutRealCalendarDate.equals(checkInRealCalendarDate)) {
					int daysBetween = daysBetween(checkOutRealCalendarDate,checkInRealCalendarDate);
					daysBetween = daysBetween + 1;
					// add rolls over month and year ends, and the int fields are then read back
					// from the calendar so they match the display.
					checkOutRealCalendarDate.add(Calendar.DATE, daysBetween);
					coYear = checkOutRealCalendarDate.get(Calendar.YEAR);
					coMonth = checkOutRealCalendarDate.get(Calendar.MONTH);
					coDay = checkOutRealCalendarDate.get(Calendar.DAY_OF_MONTH);
					updateCheckOutDisplay();
				}
				updateCheckInDisplay();
			} else {
				showDialog(-1);
			}
		}
	};

	/**
	 * Requires a check-out of tomorrow or later. tomorrow is built by setting the day of month to
	 * today's day + 1, and since Calendar is lenient by default, the last day of a month rolls
	 * into the first of the next. When the new check-out is on or before the check-in, the
	 * check-in moves to the day before the check-out, so the stay is always at least one night.
	 */
	private DatePickerDialog.OnDateSetListener coDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar tomorrow= Calendar.getInstance();
			Calendar new_date= Calendar.getInstance();
			int tomorrow_day = tomorrow.get(Calendar.DATE)+1;
			tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow_day);  
			new_date.set(year, monthOfYear, dayOfMonth); //Create date objects from the data fetched.
			if (new_date.after(tomorrow) || new_date.equals(tomorrow)) {
				coYear = year;
				coMonth = monthOfYear;
				coDay = dayOfMonth;
				checkInRealCalendarDate.set(ciYear, ciMonth, ciDay);
				checkOutRealCalendarDate.set(coYear, coMonth, coDay);
				if (checkOutRealCalendarDate.before(checkInRealCalendarDate) || checkOutRealCalendarDate.equals(checkInRealCalendarDate)) {
					// The clone gives the check-in its own calendar object before it is shifted
					// back a day; without it, both fields would share one instance.
					checkInRealCalendarDate = (Calendar) checkOutRealCalendarDate.clone();
					checkInRealCalendarDate.add(Calendar.DATE, -1);
					ciYear = checkInRealCalendarDate.get(Calendar.YEAR);
					ciMonth = checkInRealCalendarDate.get(Calendar.MONTH);
					ciDay = checkInRealCalendarDate.get(Calendar.DAY_OF_MONTH);
					updateCheckInDisplay();
				}
				updateCheckOutDisplay();
			} else {
				showDialog(-1);
			}
		}
	};

	/**
	 * Formats the check-in as day/month/year, with the 0-based month raised by 1 and a trailing
	 * space; for example, ciDay 5 and ciMonth 2 show "5/3/" followed by the year. checkInDate
	 * keeps this exact text for the result header and the hotel page. createSession later splits
	 * it on "/" and trims each part, which removes the trailing space.
	 */
	private void updateCheckInDisplay() {
		ciDateDisplay.setText(new StringBuilder()//Month is 0 based so add 1
		.append(ciDay).append("/")
		.append(ciMonth + 1).append("/")
		.append(ciYear).append(" "));
		checkInDate = (String) ciDateDisplay.getText();
	}

	/**
	 * Uses the same format as the check-in display, for the check-out fields and checkOutDate.
	 */
	private void updateCheckOutDisplay() {
		coDateDisplay.setText(new StringBuilder()//Month is 0 based so add 1 
		.append(coDay).append("/")
		.append(coMonth + 1).append("/")
		.append(coYear).append(" "));
		checkOutDate = (String) coDateDisplay.getText();
	}

	/**
	 * Counts one-day steps from startDate until it is no longer before endDate, working on a clone
	 * so startDate stays unchanged. Returns 0 when startDate is already on or after endDate. With
	 * equal times of day, day 8 to day 10 gives 2. If endDate's time of day is later than
	 * startDate's, the count is one higher, because the loop runs while the date is strictly
	 * before endDate.
	 */
	public static int daysBetween(Calendar startDate, Calendar endDate) { 
		Calendar date = (Calendar) startDate.clone(); 
		int daysBetween = 0; 
		while (date.before(endDate)) { 
			date.add(Calendar.DATE, 1); 
			daysBetween++; 
		} 
		return daysBetween; 
	} 

	/**
	 * Maps a portal name from the results reply to its logo drawable by exact, case-sensitive
	 * match. Any name not listed falls back to the reg_sugg drawable, and a null name throws
	 * because equals is called on it.
	 */
	public Drawable returnPortalIcon(String portalName) {
		Drawable returnIcon = getResources().getDrawable(R.drawable.reg_sugg);
		if (portalName.equals("booking")) {
			returnIcon = getResources().getDrawable(R.drawable.booking);
		}else if (portalName.equals("alpharooms")) {
			returnIcon = getResources().getDrawable(R.drawable.alpharooms);
		}else if (portalName.equals("dhr")) {
			returnIcon = getResources().getDrawable(R.drawable.dhr);
		}else if (portalName.equals("expedia")) {
			returnIcon = getResources().getDrawable(R.drawable.expedia);
		}else if (portalName.equals("hostelbookers")) {
			returnIcon = getResources().getDrawable(R.drawable.hostelbookers);
		}else if (portalName.equals("hotelClub")) {
			returnIcon = getResources().getDrawable(R.drawable.hotelclub);
		}else if (portalName.equals("hotelDe")) {
			returnIcon = getResources().getDrawable(R.drawable.hotelde);
		}else if (portalName.equals("hotelopia")) {
			returnIcon = getResources().getDrawable(R.drawable.hotelopia);
		}else if (portalName.equals("hotelsCom")) {
			returnIcon = getResources().getDrawable(R.drawable.hotelscom);
		}else if (portalName.equals("hrs")) {
			returnIcon = getResources().getDrawable(R.drawable.hrs);
		}else if (portalName.equals("lastminute")) {
			returnIcon = getResources().getDrawable(R.drawable.lastminute);
		}else if (portalName.equals("laterooms")) {
			returnIcon = getResources().getDrawable(R.drawable.laterooms);
		}else if (portalName.equals("octopus")) {
			returnIcon = getResources().getDrawable(R.drawable.octopus);
		}else if (portalName.equals("otel")) {
			returnIcon = getResources().getDrawable(R.drawable.otel);
		}else if (portalName.equals("ratestogo")) {
			returnIcon = getResources().getDrawable(R.drawable.ratestogo);
		}else if (portalName.equals("venere")) {
			returnIcon = getResources().getDrawable(R.drawable.venere);
		}else if (portalName.equals("asiarooms")) {
			returnIcon = getResources().getDrawable(R.drawable.asiarooms);
		}
		return returnIcon;
	}

	/**
	 * Resolves the display sign for the currency field from string resources; only EUR, USD and
	 * GBP are recognised, and any other code keeps the literal euro sign.
	 */
	private String returnCurrencySign() {
		String cSign = "€";
		if (currency.equals("EUR")) {
			cSign = getResources().getString(R.string.EUR);
		}else if (currency.equals("USD")) {
			cSign = getResources().getString(R.string.USD);
		}else if (currency.equals("GBP")) {
			cSign = getResources().getString(R.string.GBP);
		}
		return cSign;
	}

	/**
	 * Builds the comma-separated stars query value from the five flags, adding a comma only before
	 * the second and later entries. With fStar2 at 0 and the rest at 1 it returns "1,3,4,5"; with
	 * every flag at 0 it returns an empty string.
	 */
	private String returnStarsParam() {
		String starsOrder = "",starsSeparator ="";
		if (fStar1 == 1) {
			starsOrder = starsOrder + "1";
			starsSeparator = ",";
		}
		if (fStar2 == 1) {
			starsOrder = starsOrder + starsSeparator + "2";
			starsSeparator = ",";
		}
		if (fStar3 == 1) {
			starsOrder = starsOrder + starsSeparator + "3";
			starsSeparator = ",";
		}
		if (fStar4 == 1) {
			starsOrder = starsOrder + starsSeparator + "4";
			starsSeparator = ",";
		}
		if (fStar5 == 1) {
			starsOrder = starsOrder + starsSeparator + "5";
			starsSeparator = ",";
		}
		return starsOrder;
	}

	/**
	 * Starts a search on the server and keeps the returned session id. The date parts are field
	 * initialisers, so they are parsed from the two date views when the task is constructed on the
	 * UI thread, not in the background. The views must hold text with at least two "/" separators,
	 * or construction throws ArrayIndexOutOfBoundsException.
	 */
	protected class createSession extends AsyncTask<Context, Integer, String> {
		String[] ciArray = ciDateDisplay.getText().toString().split("/");
		String cid = ciArray[0].trim(),
				cim = ciArray[1].trim(),
				ciy = ciArray[2].trim();
		String[] coArray = coDateDisplay.getText().toString().split("/");
		String cod = coArray[0].trim(),
				com = coArray[1].trim(),
				coy = coArray[2].trim();
		String result = "", localSession = ""; 
		Connection conn = null;
		protected String doInBackground(Context... urls) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// A location search sends the device coordinates and the two dates as whole
				// strings, and selects result layout 1 with sort criterion 5. A city search sends
				// the city id and the dates split into separate day, month and year parameters,
				// with layout 0 and criterion 1.
				if (cityID.equals("location")) {
					wsCall = "http://www.hotelsearch.example/mws/start_search_close_hotels.php?lat=" + latitude + "&long=" + longitude + "&currency=" + currency + "&key=api_key&device=ant&checkin=" + cid + "/" + cim + "/" + ciy + "&checkout=" + cod + "/" + com + "/" + coy + "&guests=" + noGuestsText;
					resultDesignType = 1;
					sortPos = 5;
				} else {
					wsCall = "http://www.hotelsearch.example/mws/start_search.php?id=" + cityID + "&cid=" + cid + "&cim=" + cim + "&ciy=" + ciy + "&cod=" + cod + "&com=" + com + "&coy=" + coy + "&guests=" + noGuestsText + "&currency=" + currency + "&key=api_key&device=ant";
					resultDesignType = 0;
					sortPos = 1;
				}
				HttpPost httppost = new HttpPost(wsCall);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();

				try {
					// Reads the whole reply as UTF-8, keeping line breaks. A read failure leaves
					// result empty, which makes the JSON parse below fail and leaves the session
					// empty.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
				} catch (Exception e) {
					// No Toast on this background thread: the empty session is reported in onPostExecute.
				}
				try {
					JSONArray jArray = new JSONArray(result);
					JSONObject json_data = null;
					// If the array holds several objects, the session of the last one is kept; an
					// empty array leaves localSession empty.
					for(int i=0;i<jArray.length();i++) {
						json_data = jArray.getJSONObject(i);
						localSession =json_data.getString("session");
					}
				} catch(Exception e) {
					Log.e("log_tag", " "+e.toString());
				}
			} catch (Exception e) {
				if (conn!=null){ 
					try	{
						conn.close();
					} catch (Exception e1) {}
				}
			} finally {
				if (conn!=null){
					try	{
						conn.close();
					} catch (Exception e) {}
				}
			}
			// Always reports completion; onPostExecute decides success by whether localSession was
			// filled.
			return "COMPLETE!";
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress); 
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String feed) {
			super.onPostExecute(feed);
			// There are three outcomes. A location search without coordinates goes to dialog -4,
			// which waits for a fix and runs createSession again. An empty session shows the
			// network error toast. Otherwise the session is kept and polling starts.
			if (cityID.equals("location") && latitude == 0 && longitude ==0) {
				showDialog(-4);
			} else if (localSession.equals("")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
			} else {
				searchSessionID = localSession;
				if (cityID.equals("location")) {
					// extraNearParameter is appended to every later results URL, so a nearby
					// search keeps sending the coordinates captured here even if the position
					// changes afterwards.
					extraNearParameter = "&nearby=true&lat=" + latitude + "&long=" + longitude;
					sortPos = 5;
				} else {
					extraNearParameter = "";
					sortPos = 1;
				}
				// Hides the search form and fills the result header with destination, dates and
				// guests, then shows the loading bar before the first poll.
				ScrollView resultWrapper = (ScrollView) findViewById(R.id.scrollDesign);
				resultWrapper.setVisibility(View.GONE);
				TextView searchLocation = (TextView) findViewById(R.id.resultSearchLocation);
				searchLocation.setText(destinationCity);
				TextView searchDates = (TextView) findViewById(R.id.resultSearchDates);
				searchDates.setText(checkInDate + " - " + checkOutDate);
				TextView searchGuests = (TextView) findViewById(R.id.resultSearchGuests);
				searchGuests.setText(noGuestsText);
				loadingBar.setVisibility(View.VISIBLE);
				RelativeLayout resultsBar = (RelativeLayout) findViewById(R.id.resultsWrapper);
				resultsBar.setVisibility(View.VISIBLE);			
				resultListener startListener = new resultListener();
				startListener.execute(getApplicationContext());
			}
		}
	}

	/**
	 * Sets up the screen once the layout exists. doInBackground does no work, so all setup runs in
	 * onPostExecute on the UI thread shortly after onCreate. It assigns the static map objects,
	 * places the saved-position marker, checks the settings radios from the loaded preferences,
	 * and installs the listeners that start every later task.
	 */
	protected class startPage extends AsyncTask<Context, Integer, String> {
		protected String doInBackground(Context... urls) {
			return null;
		}	
		protected void onPreExecute() {	
			super.onPreExecute();
		}
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress); 
		}
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String feed) {
			super.onPostExecute(feed);
			mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			mc = mapView.getController();
			mapOverlays = mapView.getOverlays();	
			hotelIcon = getResources().getDrawable(R.drawable.hotel_map);
			// A single overlay holds every hotel marker for the whole activity; resultsMapDisplay
			// adds markers to it and filterSearch(2) empties it.
			hotelsItemizedoverlay = new CustomItemizedOverlay<CustomOverlayItem>(hotelIcon, mapView, 1);
			centerIcon = getResources().getDrawable(R.drawable.center);
			// ---Add a location marker---
			if (latitude != 0 && longitude != 0) {

				GeoPoint point = new LatLonPoint(latitude,longitude);
				// For location searches the map always centres on the position; for city searches
				// it does so only before a search has started.
				if (searchStarted == 0 || cityID.equals("location")) {
					mc.animateTo(point);
				}
				mc.setZoom(13);
				Drawable locationIcon = getResources().getDrawable(R.drawable.location_marker);
				CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(locationIcon, mapView, 1);	
				CustomOverlayItem overlayItem = new CustomOverlayItem(GalmelixTabletHomePageMap.this, point, getResources().getString(R.string.currentLocation), "", null, R.drawable.location_marker, null, null, null, null, null, null, null, null);
				itemizedOverlay.addOverlay(overlayItem);
				mapOverlays.add(itemizedOverlay);
				myLocationOverlay = itemizedOverlay;
			}
			loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
			expireTime.add(Calendar.MINUTE, 2);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			WebView resultsAds = (WebView) findViewById(R.id.resultsAds);
			resultsAds.getSettings().setJavaScriptEnabled(true);
			resultsAds.loadUrl("http://www.hotelsearch.example/mws/adsense.php");
			// Checks the radio that matches the saved currency; an unrecognised saved value leaves
			// none checked.
			if (currency.equals("EUR")) {
				RadioButton curRadio1 = (RadioButton) findViewById(R.id.curRadio1);
				curRadio1.setChecked(true);
			} else if (currency.equals("USD")) {
				RadioButton curRadio2 = (RadioButton) findViewById(R.id.curRadio2);
				curRadio2.setChecked(true);
			} else if (currency.equals("GBP")) {
				RadioButton curRadio3 = (RadioButton) findViewById(R.id.curRadio3);
				curRadio3.setChecked(true);
			}
			RadioGroup launchMode = (RadioGroup) findViewById(R.id.sortRadioGroup);
			// Stores the chosen currency in preferences at once. The field changes immediately, so
			// later requests and later price labels use the new code.
			launchMode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch(checkedId) {
					case R.id.curRadio1:
						currency = "EUR";
						break;
					case R.id.curRadio2:
						currency = "USD";
						break;
					case R.id.curRadio3:
						currency = "GBP";
						break;
					}
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("galmelixTcur", currency);
					editor.commit();
				}
			}); 
			// Uses the same pattern for the language radios. The new language is saved, but
			// resources switch only when getSavedInformations runs again, which the settings
			// button triggers by restarting the screen.
			if (language.equals("en")) {
				RadioButton curRadio1 = (RadioButton) findViewById(R.id.langRadio1);
				curRadio1.setChecked(true);
			} else if (language.equals("it")) {
				RadioButton curRadio2 = (RadioButton) findViewById(R.id.langRadio2);
				curRadio2.setChecked(true);
			} else if (language.equals("de")) {
				RadioButton curRadio3 = (RadioButton) findViewById(R.id.langRadio3);
				curRadio3.setChecked(true);
			} else if (language.equals("fr")) {
				RadioButton curRadio4 = (RadioButton) findViewById(R.id.langRadio4);
				curRadio4.setChecked(true);
			} else if (language.equals("es")) {
				RadioButton curRadio5 = (RadioButton) findViewById(R.id.langRadio5);
				curRadio5.setChecked(true);
			}
			RadioGroup langMode = (RadioGroup) findViewById(R.id.langRadioGroup);
			langMode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch(checkedId) {
					case R.id.langRadio1:
						language = "en";
						break;
					case R.id.langRadio2:
						language = "it";
						break;
					case R.id.langRadio3:
						language = "de";
						break;
					case R.id.langRadio4:
						language = "fr";
						break;
					case R.id.langRadio5:
						language = "es";
						break;
					}
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("galmelixTlang", language);
					editor.commit();
				}
			}); 
			// Starts a new instance of this screen and finishes the current one, so onCreate
			// re-reads preferences and re-applies the locale.
			Button settingsButton = (Button) findViewById(R.id.settingsButton);
			settingsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent launchHotelActivity = new Intent(GalmelixTabletHomePageMap.this, GalmelixTabletHomePageMap.class);
					startActivity(launchHotelActivity);
					finish();
				}
			});
			ImageView galmelixSettings = (ImageView) findViewById(R.id.galmelixSettings);
			// Toggles the settings popup; opening it first hides the filter and order popups
			// through closePopups.
			galmelixSettings.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RelativeLayout settingsPopup = (RelativeLayout) findViewById(R.id.settingsPopupBody);
					if (settingsPopup.getVisibility() == View.VISIBLE) {
						settingsPopup.setVisibility(View.GONE);
					} else {
						closePopups();
						settingsPopup.setVisibility(View.VISIBLE);
					}
				}
			});
			final SlidingDrawer hotelWrapper = (SlidingDrawer) findViewById(R.id.hotelWrapper);
			// While the hotel drawer is open, the map stops taking clicks and the arrow points
			// down; closing the drawer restores both.
			hotelWrapper.setOnDrawerOpenListener(new OnDrawerOpenListener() {
				public void onDrawerOpened() {
					showHideSlider = 1;
					ImageView arrowImage = (ImageView) findViewById(R.id.arrowImage);
					arrowImage.setImageResource(R.drawable.down_arrow);
					mapView.clearFocus();
					mapView.setClickable(false);
				}
			});
			hotelWrapper.setOnDrawerCloseListener(new OnDrawerCloseListener() {
				public void onDrawerClosed() {
					showHideSlider = 0;
					ImageView arrowImage = (ImageView) findViewById(R.id.arrowImage);
					arrowImage.setImageResource(R.drawable.up_arrow);
					mapView.setClickable(true);
				}
			});
			suggestionWrapper = (RelativeLayout) findViewById(R.id.suggestionWrapper);
			destinationList = (ListView) findViewById(R.id.destinationList);
			resultsList = (ListView) findViewById(R.id.resultsList);
			// Opens the hotel drawer and loads the page for the clicked row. Before the final list
			// arrives (finishFlag 0), the row indexes the partial tempHotelsIDs list; afterwards
			// it indexes hotelsIDs. In the final case, the matching marker gets the ico_hotel
			// icon. All map overlays are then cleared and only the hotel overlay is re-added,
			// which also drops the position, circle and centre markers.
			resultsList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					hotelWrapper.setVisibility(View.VISIBLE);
					hotelWrapper.open();
					mapView.clearFocus();
					mapView.setClickable(false);
					RelativeLayout scrollerContainer = (RelativeLayout) findViewById(R.id.scrollerContainer);
					scrollerContainer.setVisibility(View.INVISIBLE);
					RelativeLayout loaderContainer = (RelativeLayout) findViewById(R.id.loaderContainer);
					loaderContainer.setVisibility(View.VISIBLE);
					LinearLayout contentMove = (LinearLayout) findViewById(R.id.contentMove);
					if (finishFlag == 0) {
						GalmelixTabletHotel hotelPage = new GalmelixTabletHotel(getApplicationContext(), tempHotelsIDs.get(position), searchSessionID, language, currency, checkInDate, checkOutDate, noGuestsText, contentMove);
						hotelPage.startDataRetrieval();
					} else {
						GalmelixTabletHotel hotelPage = new GalmelixTabletHotel(getApplicationContext(), hotelsIDs.get(position), searchSessionID, language, currency, checkInDate, checkOutDate, noGuestsText, contentMove);
						hotelPage.startDataRetrieval();
						Drawable hotelIcon = getResources().getDrawable(R.drawable.ico_hotel);
						for (int i = 0; i < hotelsItemizedoverlay.size(); i++) {
							if (hotelsIDs.get(position).equals(hotelsItemizedoverlay.getItem(i).getHotelID())) hotelsItemizedoverlay.getItem(i).setMarker(hotelIcon);
						}
						mapView.getOverlays().clear();
						mapOverlays.add(hotelsItemizedoverlay);
						mapView.invalidate();
					}
				}
			});
			destinationBox = (EditText) findViewById(R.id.autocomplete_city);
			destinationBox.setText(selectedDestination);
			// Focusing the box while it shows the current-location text empties it, so a city name
			// can be typed straight away.
			destinationBox.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if (destinationBox.getText().toString().equals("" + getResources().getString(R.string.currentLocation))) {
							destinationBox.setText("");
						}
					}
				}
			});
			// Queries suggestions once more than two characters are typed. Choosing a suggestion
			// sets suggestionClicked to 1 before calling setText, so the change it causes goes to
			// the else branch, which hides the list and resets the flag instead of querying again.
			// Each keystroke past two characters starts its own task, and whichever task finishes
			// last fills the list.
			destinationBox.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					cityName = s.toString();
					if ( cityName.length() > 2 && suggestionClicked == 0 && !cityName.equals(getResources().getString(R.string.currentLocation))) {
						clearSuggestionLists();
						locationSuggest startSuggestion = new locationSuggest();
						startSuggestion.execute(getApplicationContext());
					} else {
						suggestionWrapper.setVisibility(View.GONE);
						clearSuggestionLists();
						suggestionClicked = 0;
					}
				}
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start,int before, int count) {
				}
			});
			ciDateDisplay = (TextView) findViewById(R.id.checkInRealValue);
			ciDateDisplay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(CI_DATE_DIALOG_ID);
				}
			});
			// ciYear starts at 0, so on first setup the check-in defaults to today.
			if (ciYear == 0 || ciMonth == 1 || ciDay == 0) {
				Calendar c = Calendar.getInstance();
				ciYear = c.get(Calendar.YEAR);
				ciMonth = c.get(Calendar.MONTH);
				ciDay = c.get(Calendar.DAY_OF_MONTH);
			}
			updateCheckInDisplay();
			coDateDisplay = (TextView) findViewById(R.id.checkOutRealValue);
			coDateDisplay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(CO_DATE_DIALOG_ID);
				}
			});
			// checkOutRealCalendarDate was created with the activity, so adding one day makes
			// tomorrow the default check-out.
			if (coYear == 0 || coMonth == 1 || coDay == 0) {
				checkOutRealCalendarDate.add(Calendar.DAY_OF_YEAR, 1);
				coYear = checkOutRealCalendarDate.get(Calendar.YEAR);
				coMonth = checkOutRealCalendarDate.get(Calendar.MONTH);
				coDay = checkOutRealCalendarDate.get(Calendar.DAY_OF_MONTH);
			}
			updateCheckOutDisplay();
			Button guestsPlus = (Button) findViewById(R.id.guestsPlus);
			// Steps the guest count up within 1 to 5; at 5, or with any other text, the value
			// stays as it is.
			guestsPlus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TextView noGuests = (TextView) findViewById(R.id.noGuests);
					String stringGuests = noGuests.getText().toString();
					if (stringGuests.equals("1")) {
						stringGuests = "2";
					} else if (stringGuests.equals("2")) {
						stringGuests = "3";
					} else if (stringGuests.equals("3")) {
						stringGuests = "4";
					} else if (stringGuests.equals("4")) {
						stringGuests = "5";
					}	
					noGuests.setText(stringGuests);
				}
			});
			Button guestsMinus = (Button) findViewById(R.id.guestsMinus);
			// Steps the guest count down within 1 to 5; at 1, or with any other text, the value
			// stays as it is.
			guestsMinus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TextView noGuests = (TextView) findViewById(R.id.noGuests);
					String stringGuests = noGuests.getText().toString();
					if (stringGuests.equals("2")) {
						stringGuests = "1";
					} else if (stringGuests.equals("3")) {
						stringGuests = "2";
					} else if (stringGuests.equals("4")) {
						stringGuests = "3";
					} else if (stringGuests.equals("5")) {
						stringGuests = "4";
					}	
					noGuests.setText(stringGuests);
				}
			});
			ImageView nearTarget = (ImageView) findViewById(R.id.nearTarget);
			// Switches to a nearby search: cityID becomes "location", which every later request
			// checks, and the destination box and header show the current-location text. When the
			// locale language is Italian, the text size is set to 18.
			nearTarget.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String currentLocationText = getResources().getString(R.string.currentLocation);
					destinationBox.setText(currentLocationText);
					if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("it")) {
						destinationBox.setTextSize(18);
					}
					cityID = "location";
					destinationCity = currentLocationText;
				}
			});
			Button searchButton = (Button) findViewById(R.id.search);
			// Starts a new search: the failure count is reset, the guest count is read from the
			// counter view, and a new createSession is built, whose constructor reads the dates
			// shown at this moment.
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					noWsCalls = 0;
					searchStarted = 1;
					noGuestsText = ((TextView) findViewById(R.id.noGuests)).getText().toString();
					createSession newSession = new createSession();
					newSession.execute(getApplicationContext());
				}
			});	
		}
	}

	/**
	 * Fetches city suggestions for the typed text into lists owned by this task. Spaces are
	 * replaced by "CMP" before URL-encoding, and the language is sent as lang. Each reply object
	 * becomes "city - country", with " - region" appended unless regName is the text "null". Its
	 * type is parsed as an int and passed to SearchListAdapter along with the names.
	 */
	protected class locationSuggest extends AsyncTask<Context, Integer, String> {
		String suggestionShow = "";
		// Each task fills and shows lists of its own, which no other thread clears or fills.
		ArrayList<String> citiesList = new ArrayList<String>();
		ArrayList<String> cityIDS = new ArrayList<String>();
		ArrayList<Integer> cityTypes = new ArrayList<Integer>();
		protected String doInBackground(Context... urls) {
			Connection conn = null;
			String cityName = GalmelixTabletHomePageMap.this.cityName.replaceAll(" ", "CMP");
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://www.hotelsearch.example/android_app_1/get_city.php?cityName=" + URLEncoder.encode(cityName, "utf-8") + "&lang=" + language);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();

				String result = "";
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
				} catch (Exception e) { return "Error converting result\n"+e.toString(); }

				try {
					JSONArray jArray = new JSONArray(result);
					JSONObject json_data = null;
					for(int i=0;i<jArray.length();i++) {
						json_data = jArray.getJSONObject(i);
						cityIDS.add(json_data.getString("cityId"));
						cityTypes.add(Integer.parseInt(json_data.getString("type")));
						suggestionShow = json_data.getString("cityName") + " - "
						+ json_data.getString("countryName");
						if (!json_data.getString("regName").equals("null")) {
							suggestionShow = suggestionShow + " - "
							+ json_data.getString("regName");
						}
						citiesList.add(suggestionShow);
					}
				} catch (Exception e) { return "Error parsing data\n"+ e.toString();}
			} catch (Exception e) { return "Cannot connect to database server.\n" + e.toString(); }
			finally	{
				if (conn!=null){
					try	{
						conn.close();
					} catch (Exception e) {}
				}
			}
			return "COMPLETE!";
		}	
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String feed) {
			super.onPostExecute(feed);
			// The suggestion box is shown even when the lists came back empty.
			suggestionWrapper.setVisibility(View.VISIBLE);
			SearchListAdapter adapter = new SearchListAdapter(getApplicationContext(), citiesList, cityTypes);
			destinationList.setAdapter(adapter);
			destinationList.setVisibility(View.VISIBLE);
			// A click takes the text before the first " - " as the destination name and takes the
			// id at the same index, then toggles the soft keyboard. suggestionClicked is set
			// first, so the setText below does not start another suggestion query.
			destinationList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					suggestionClicked = 1;
					String[] destinationArray = citiesList.get(position).split(" - ");
					destinationCity = destinationArray[0];
					cityID = cityIDS.get(position);
					clearSuggestionLists();
					InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, 0);
					destinationBox.clearFocus();
					destinationBox.setText("" + destinationCity);
					suggestionWrapper.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Hides the filter, order and settings popups, so opening one never leaves another on screen.
	 */
	private void closePopups() {
		ScrollView scrollDesignFilterTemp = (ScrollView) findViewById(R.id.scrollDesignFilter);
		scrollDesignFilterTemp.setVisibility(View.GONE);
		ScrollView scrollDesignOrderTemp = (ScrollView) findViewById(R.id.scrollDesignOrder);
		scrollDesignOrderTemp.setVisibility(View.GONE);
		RelativeLayout settingsPopupBodyTemp = (RelativeLayout) findViewById(R.id.settingsPopupBody);
		settingsPopupBodyTemp.setVisibility(View.GONE);
	}

	/**
	 * Loads the complete result list, filtered and sorted, in one request with all_results=true.
	 * The hotel lists are cleared and refilled on the background thread. onPostExecute then shows
	 * them, switches list clicks to the final lists, and installs the sort and filter controls.
	 */
	protected class resultFinalDisplay extends AsyncTask<Context, Integer, String> {
		protected String doInBackground(Context... urls) {
			hotelsIDs.clear();
			hotelsLat.clear();
			hotelsLong.clear();
			hotelsMapName.clear();
			hotelsMapAddress.clear();
			hotelsMapPictures.clear();
			hotelsMapStars.clear();
			hotelsMapIDs.clear();
			hotelsReview.clear();
			hotelsDistance.clear();
			hotelsPortals.clear();
			hotelsPrices.clear();
			Connection conn = null;
			// fStars and wsCall are shared fields, rewritten by each results task just before its
			// request.
			fStars = returnStarsParam();
			// After a sort or filter, every filter value is sent; otherwise only the session is
			// sent, plus the sort for nearby searches. extraNearParameter is appended in all
			// cases.
			if (filterCall == 1 || filterCall == 2) {
				wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+language+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order="+sortPos+"&order_direction="+fOrderDirection+"&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key" + extraNearParameter;
				wsCallFinish = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order=5&order_direction=asc&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key" + extraNearParameter;
			} else {
				if (cityID.equals("location")) {
					wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+language+"&key=api_key&order="+sortPos+"&order_direction="+fOrderDirection + extraNearParameter; 
					wsCallFinish = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&key=api_key" + extraNearParameter;
				} else {
					wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+language+"&key=api_key" + extraNearParameter;
					wsCallFinish = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&key=api_key" + extraNearParameter;
				}
			}
			String result = "";
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(wsCall);
				// A cancelled task stops here, before the network call.
				if (isCancelled()) {
					return "CANCELLED";
				}
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();

				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
				} catch (Exception e) { return "Error converting result\n"+e.toString(); }

				// The reply is a JSON array of blocks: index 0 holds the status, index 2 the
				// hotels and index 3 the city list, while index 1 holds total_results, which
				// resultListener reads. Status -1 means the session expired, 0 and 1 both carry
				// hotels, and any other value leaves the lists empty.
				try{
					JSONArray jArrayBlock = new JSONArray(result);
					JSONObject json_data_block = jArrayBlock.getJSONObject(0);
					JSONArray jArray = new JSONArray(json_data_block.getString("status"));
					JSONObject json_data = jArray.getJSONObject(0);
					if (json_data.getString("value").equals("-1")) {
						return "SESSION EXPIRED";
					}else if (json_data.getString("value").equals("0") || json_data.getString("value").equals("1")) {
						JSONObject json_data_results = jArrayBlock.getJSONObject(2);
						JSONArray jArrayResults = new JSONArray(json_data_results.getString("hotels"));
						itemsTotal = 0;
						// Each hotel adds one entry to every final list, keeping them aligned. The
						// review text is review_adj, followed by ", " and review when review is
						// not empty. Only the first entry of prices is used, for both the price
						// and the portal icon.
						for (int i=0; i<jArrayResults.length(); i++) {
							JSONObject json_hotel_data = jArrayResults.getJSONObject(i);
							itemsTotal = itemsTotal + 1;
							hotelsIDs.add(json_hotel_data.getString("id"));
							hotelsLat.add(json_hotel_data.getString("latitude"));
							hotelsLong.add(json_hotel_data.getString("longitude"));
							hotelsMapName.add(json_hotel_data.getString("name"));
							hotelsMapAddress.add(json_hotel_data.getString("address"));
							hotelsMapPictures.add(json_hotel_data.getString("thumb"));
							hotelsMapStars.add(json_hotel_data.getString("stars"));
							hotelsMapIDs.add(json_hotel_data.getString("id"));
							String ReviewToAdd = json_hotel_data.getString("review_adj");
							if (json_hotel_data.getString("review").length() > 0) {
								ReviewToAdd = ReviewToAdd + ", " + json_hotel_data.getString("review");
							}
							hotelsReview.add(ReviewToAdd);
							hotelsDistance.add(json_hotel_data.getString("dist_center") + " km");
							JSONArray jArrayPricePortals = new JSONArray(json_hotel_data.getString("prices"));
							JSONObject json_hotel_price_portals = jArrayPricePortals.getJSONObject(0);
							String hotelMinPrice = json_hotel_price_portals.getString("price");
							String hotelMinPortal = json_hotel_price_portals.getString("portal_name");
							hotelsPrices.add(hotelMinPrice + " " + returnCurrencySign()); 
							hotelsPortals.add(returnPortalIcon(hotelMinPortal));
							// Tracks the price span across all loads, truncated to int. With
							// prices 80, 55.5 and 120, the minimum goes from 80 to 55 and the
							// maximum from 80 to 120. A minimum of 0 counts as unset, so the first
							// price always replaces it.
							if (fPriceTotalMin > Double.parseDouble(hotelMinPrice) || fPriceTotalMin == 0) {
								fPriceTotalMin = (int) Double.parseDouble(hotelMinPrice);
							}
							if (fPriceTotalMax < Double.parseDouble(hotelMinPrice)) {
								fPriceTotalMax = (int) Double.parseDouble(hotelMinPrice);
							}
							// The city centre and name are read on the first hotel iteration, and
							// only while the centre is still 0,0.
							if (cityCenterLat == 0 && cityCenterLong == 0) {
								JSONObject json_city_center_results = jArrayBlock.getJSONObject(3);
								JSONArray jArrayCityCenter = new JSONArray(json_city_center_results.getString("cities"));
								JSONObject json_city_center_data = jArrayCityCenter.getJSONObject(0);
								cityCenterLat = Double.parseDouble(json_city_center_data.getString("city_latitude"));
								cityCenterLong = Double.parseDouble(json_city_center_data.getString("city_longitude"));
								cityName = json_city_center_data.getString("name");				
							}
						}
					}
				} catch(Exception e) { return "Error parsing data\n"+ e.toString();}
			} catch (Exception e) { return "Cannot connect to database server.\n" + e.toString(); }
			finally	{
				if (conn!=null){
					try	{
						conn.close();
					} catch (Exception e) {}
				}
			}
			// The selected price range defaults to the full observed span the first time; later
			// calls keep the user's choice.
			if (fPriceMin == 0) {
				fPriceMin = fPriceTotalMin;
			}
			if (fPriceMax == 0) {
				fPriceMax = fPriceTotalMax;
			}
			return "COMPLETE! " + result;
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String feed) {
			super.onPostExecute(feed);
			// The toast is the only reaction to an expired session; the rest of this method still
			// runs with whatever the lists hold.
			if (feed.equals("SESSION EXPIRED")) {
				Toast.makeText(getApplicationContext(), "SESSION EXPIRED", Toast.LENGTH_LONG).show();
			}
			// ---Add a markers on map---	
			if (cityCenterLat != 0 && cityCenterLong != 0 && cityCenterIconShowed == 0) {
				// The centre marker is added once per map rebuild; nearby searches keep the view
				// on the device instead of moving to the centre.
				GeoPoint point = new LatLonPoint(cityCenterLat,cityCenterLong);
				if (!cityID.equals("location")) {
					mc.animateTo(point);
				}
				mc.setZoom(13);
				CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(centerIcon, mapView, 1);	
				CustomOverlayItem overlayItem = new CustomOverlayItem(GalmelixTabletHomePageMap.this, point, getResources().getString(R.string.cityCenter), "", null, R.drawable.center, null, null, null, null, null, null, null, null);
				itemizedOverlay.addOverlay(overlayItem);
				mapOverlays.add(itemizedOverlay);
				cityCenterIconShowed = 1;
			}
			// From here on, finishFlag 1 makes list clicks use hotelsIDs. The first visible
			// position is saved before the adapter is replaced, so the list returns to the same
			// row instead of the top.
			adapter = new LazyAdapter(GalmelixTabletHomePageMap.this, hotelsMapPictures, hotelsMapName, hotelsDistance, hotelsReview, hotelsMapStars, hotelsPrices, hotelsPortals, resultDesignType);
			finishFlag = 1;
			int currentPosition = resultsList.getFirstVisiblePosition();
			resultsList.setAdapter(adapter);
			((BaseAdapter) resultsList.getAdapter()).notifyDataSetChanged();
			resultsList.setSelection(currentPosition);
			LinearLayout FiltersBar = (LinearLayout) findViewById(R.id.FiltersBar);
			FiltersBar.setVisibility(View.VISIBLE);
			Button sort_button = (Button) findViewById(R.id.sort_button);
			// Opens the order popup, first checking the radio for the current sortPos and its
			// direction; any other sortPos value checks criterion 1. The listeners below are
			// installed again each time the popup opens.
			sort_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignOrder);
					switch(sortPos) {
					case 1:
						RadioButton sortRadio = (RadioButton)findViewById(R.id.sortRadio1);
						sortRadio.setChecked(true);
						if (fOrderDirection.equals("asc")) {
							RadioButton sortAsc = (RadioButton)findViewById(R.id.sortAsc1);
							sortAsc.setChecked(true);
						} else {
							RadioButton sortDesc = (RadioButton)findViewById(R.id.sortDesc1);
							sortDesc.setChecked(true);
						}
						break;
					case 2:
						sortRadio = (RadioButton)findViewById(R.id.sortRadio2);
						sortRadio.setChecked(true);
						if (fOrderDirection.equals("asc")) {
							RadioButton sortAsc = (RadioButton)findViewById(R.id.sortAsc2);
							sortAsc.setChecked(true);
						} else {
							RadioButton sortDesc = (RadioButton)findViewById(R.id.sortDesc2);
							sortDesc.setChecked(true);
						}
						break;
					case 3:
						sortRadio = (RadioButton)findViewById(R.id.sortRadio3);
						sortRadio.setChecked(true);
						if (fOrderDirection.equals("asc")) {
							RadioButton sortAsc = (RadioButton)findViewById(R.id.sortAsc3);
							sortAsc.setChecked(true);
						} else {
							RadioButton sortDesc = (RadioButton)findViewById(R.id.sortDesc3);
							sortDesc.setChecked(true);
						}
						break;
					case 4:
						sortRadio = (RadioButton)findViewById(R.id.sortRadio4);
						sortRadio.setChecked(true);
						if (fOrderDirection.equals("asc")) {
							RadioButton sortAsc = (RadioButton)findViewById(R.id.sortAsc4);
							sortAsc.setChecked(true);
						} else {
							RadioButton sortDesc = (RadioButton)findViewById(R.id.sortDesc4);
							sortDesc.setChecked(true);
						}
						break;
					case 5:
						sortRadio = (RadioButton)findViewById(R.id.sortRadio5);
						sortRadio.setChecked(true);
						if (fOrderDirection.equals("asc")) {
							RadioButton sortAsc = (RadioButton)findViewById(R.id.sortAsc5);
							sortAsc.setChecked(true);
						} else {
							RadioButton sortDesc = (RadioButton)findViewById(R.id.sortDesc5);
							sortDesc.setChecked(true);
						}
						break;
					default:
						sortRadio = (RadioButton)findViewById(R.id.sortRadio1);
						sortRadio.setChecked(true);
						if (fOrderDirection.equals("asc")) {
							RadioButton sortAsc = (RadioButton)findViewById(R.id.sortAsc1);
							sortAsc.setChecked(true);
						} else {
							RadioButton sortDesc = (RadioButton)findViewById(R.id.sortDesc1);
							sortDesc.setChecked(true);
						}
						break;
					}
					RadioGroup launchMode = (RadioGroup) scrollDesignTemp.findViewById(R.id.sortRadioGroup);
					// Choosing a criterion clears the direction groups from the old sortPos
					// onward, makes the new criterion current, and restores its remembered
					// direction into fOrderDirection and its own group.
					launchMode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch(checkedId) {
							case R.id.sortRadio1:
								clearRadios(sortPos);
								sortPos = 1;
								fOrderDirection = tempOrder1;
								RadioGroup launchDirection = (RadioGroup) findViewById(R.id.sortOrderRadioGroup1);
								if (tempOrder1.equals("asc")) {
									launchDirection.check(R.id.sortAsc1);
								} else {
									launchDirection.check(R.id.sortDesc1);
								}
								break;
							case R.id.sortRadio2:
								clearRadios(sortPos);
								sortPos = 2;
								fOrderDirection = tempOrder2;
								launchDirection = (RadioGroup) findViewById(R.id.sortOrderRadioGroup2);
								if (tempOrder2.equals("asc")) {
									launchDirection.check(R.id.sortAsc2);
								} else {
									launchDirection.check(R.id.sortDesc2);
								}
								break;
							case R.id.sortRadio3:
								clearRadios(sortPos);
								sortPos = 3;
								fOrderDirection = tempOrder3;
								launchDirection = (RadioGroup) findViewById(R.id.sortOrderRadioGroup3);
								if (tempOrder3.equals("asc")) {
									launchDirection.check(R.id.sortAsc3);
								} else {
									launchDirection.check(R.id.sortDesc3);
								}
								break;
							case R.id.sortRadio4:
								clearRadios(sortPos);
								sortPos = 4;
								fOrderDirection = tempOrder4;
								launchDirection = (RadioGroup) findViewById(R.id.sortOrderRadioGroup4);
								if (tempOrder4.equals("asc")) {
									launchDirection.check(R.id.sortAsc4);
								} else {
									launchDirection.check(R.id.sortDesc4);
								}
								break;
							case R.id.sortRadio5:
								clearRadios(sortPos);
								sortPos = 5;
								fOrderDirection = tempOrder5;
								launchDirection = (RadioGroup) findViewById(R.id.sortOrderRadioGroup5);
								if (tempOrder5.equals("asc")) {
									launchDirection.check(R.id.sortAsc5);
								} else {
									launchDirection.check(R.id.sortDesc5);
								}
								break;
							}
						}
					});		
					RadioGroup launchDirection = (RadioGroup) findViewById(R.id.sortOrderRadioGroup1);
					// Direction groups take effect only for the active criterion. A change in the
					// active row sets fOrderDirection and remembers it in tempOrder1; a change in
					// any other row is undone by unchecking it. Groups 2 to 5 below follow the
					// same rule with their own tempOrder field.
					launchDirection.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch(checkedId) {
							case R.id.sortAsc1:
								if (sortPos == 1) {
									fOrderDirection = "asc";
									tempOrder1 = "asc";
								} else {
									RadioButton eTemp1  = (RadioButton) group.findViewById(R.id.sortAsc1); 
									eTemp1.setChecked(false);
								}
								break;
							case R.id.sortDesc1:
								if (sortPos == 1) {
									fOrderDirection = "desc";
									tempOrder1 = "desc";
								} else {
									RadioButton eTemp1 = (RadioButton) group.findViewById(R.id.sortDesc1);
									eTemp1.setChecked(false);
								}
								break;
							} 
						} 
					});
					RadioGroup launchDirection2 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup2);
					launchDirection2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch(checkedId) {
							case R.id.sortAsc2:
								if (sortPos == 2) {
									fOrderDirection = "asc";
									tempOrder2 = "asc";
								} else {
									RadioButton eTemp2 = (RadioButton) group.findViewById(R.id.sortAsc2);
									eTemp2.setChecked(false);
								}
								break;
							case R.id.sortDesc2:
								if (sortPos == 2) {
									fOrderDirection = "desc";
									tempOrder2 = "desc";
								} else {
									RadioButton eTemp2 = (RadioButton) group.findViewById(R.id.sortDesc2);
									eTemp2.setChecked(false);
								}
								break;
							} 
						} 
					});
					RadioGroup launchDirection3 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup3);
					launchDirection3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch(checkedId) {
							case R.id.sortAsc3:
								if (sortPos == 3) {
									fOrderDirection = "asc";
									tempOrder3 = "asc";
								} else {
									RadioButton eTemp3 = (RadioButton) group.findViewById(R.id.sortAsc3);
									eTemp3.setChecked(false);
								}
								break;
							case R.id.sortDesc3:
								if (sortPos == 3) {
									fOrderDirection = "desc";
									tempOrder3 = "desc";
								} else {
									RadioButton eTemp3 = (RadioButton) group.findViewById(R.id.sortDesc3);
									eTemp3.setChecked(false);
								}
								break;
							} 
						} 
					});
					RadioGroup launchDirection4 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup4);
					launchDirection4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch(checkedId) {
							case R.id.sortAsc4:
								if (sortPos == 4) {
									fOrderDirection = "asc";
									tempOrder4 = "asc";
								} else {
									RadioButton eTemp4 = (RadioButton) group.findViewById(R.id.sortAsc4);
									eTemp4.setChecked(false);
								}
								break;
							case R.id.sortDesc4:
								if (sortPos == 4) {
									fOrderDirection = "desc";
									tempOrder4 = "desc";
								} else {
									RadioButton eTemp4 = (RadioButton) group.findViewById(R.id.sortDesc4);
									eTemp4.setChecked(false);
								}
								break;
							} 
						} 
					});	
					RadioGroup launchDirection5 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup5);
					launchDirection5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch(checkedId) {
							case R.id.sortAsc5:
								if (sortPos == 5) {
									fOrderDirection = "asc";
									tempOrder5 = "asc";
								} else {
									RadioButton eTemp5 = (RadioButton) group.findViewById(R.id.sortAsc5);
									eTemp5.setChecked(false);
								}
								break;
							case R.id.sortDesc5:
								if (sortPos == 5) {
									fOrderDirection = "desc";
									tempOrder5 = "desc";
								} else {
									RadioButton eTemp5 = (RadioButton) group.findViewById(R.id.sortDesc5);
									eTemp5.setChecked(false);
								}
								break;
							} 
						} 
					});
					// Applying the order runs filterSearch(1), which refetches the list but keeps
					// the current map markers.
					Button sortButtonFinish = (Button) findViewById(R.id.sortButtonFinish);
					sortButtonFinish.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ScrollView scrollDesignOrder = (ScrollView) findViewById(R.id.scrollDesignOrder);
							scrollDesignOrder.setVisibility(View.GONE);
							filterSearch(1);
						}
					});	
					// Closing without applying leaves sortPos and the direction as chosen, and the
					// next request sends them.
					ImageView orderClose = (ImageView) findViewById(R.id.orderClose);
					orderClose.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignOrder);
							scrollDesignTemp.setVisibility(View.GONE);
						}
					});
					closePopups();
					scrollDesignTemp.setVisibility(View.VISIBLE);
				}
			});	
			Button filter_button = (Button) findViewById(R.id.filter_button);
			filter_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closePopups();
					final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignFilter);
					scrollDesignTemp.setVisibility(View.VISIBLE);
				}
			});	
			final LinearLayout filterStartPage = (LinearLayout) findViewById(R.id.filterStartPage);
			final LinearLayout filterStarPage = (LinearLayout) findViewById(R.id.filterStarPage);
			final LinearLayout filterPricePage = (LinearLayout) findViewById(R.id.filterPricePage);
			final LinearLayout filterReviewPage = (LinearLayout) findViewById(R.id.filterReviewPage);
			final LinearLayout filterDistancePage = (LinearLayout) findViewById(R.id.filterDistancePage);
			//Set click
			ImageView closeFilters = (ImageView) filterStartPage.findViewById(R.id.filtersBack);
			closeFilters.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignFilter);
					scrollDesignTemp.setVisibility(View.GONE);
				}
			});
			//Set click
			Button resetFiltersButton = (Button) findViewById(R.id.resetFilters);
			// Restores every filter to its default, with the price range set to the full span
			// observed so far, then rebuilds both list and map through filterSearch(2).
			resetFiltersButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fStar1 = 1;
					fStar2 = 1;
					fStar3 = 1;
					fStar4 = 1;
					fStar5 = 1;
					fReviewMin = 0;
					fReviewMax = 10;
					fDistanceMax = 10;
					fPriceMax = fPriceTotalMax;
					fPriceMin = fPriceTotalMin;
					filterSearch(2);
					final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignFilter);
					scrollDesignTemp.setVisibility(View.GONE);
				}
			});
			//SET STAR PAGE CLICKS
			ImageView closeStarFilters = (ImageView) filterStarPage.findViewById(R.id.filtersBack);
			// Back arrows return from a sub-page to the filter start page without applying
			// anything; values already changed stay in the fields until the next request.
			closeStarFilters.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterStartPage.setVisibility(View.VISIBLE);
					filterStarPage.setVisibility(View.GONE);
				}
			});	
			Button filterHeaderDoneButtonStars = (Button) filterStarPage.findViewById(R.id.filterHeaderDoneButton);
			// Each Done button closes the filter popup and applies all current filter fields
			// through filterSearch(2), which also redraws the map.
			filterHeaderDoneButtonStars.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignFilter);
					scrollDesignTemp.setVisibility(View.GONE);
					filterSearch(2);
				}
			});
			//SET PRICE PAGE CLICKS
			//Set click
			ImageView closePriceFilters = (ImageView) filterPricePage.findViewById(R.id.filtersBack);
			closePriceFilters.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterStartPage.setVisibility(View.VISIBLE);
					filterPricePage.setVisibility(View.GONE);
				}
			});
			//Set click
			Button filterHeaderDoneButtonPrice = (Button) filterPricePage.findViewById(R.id.filterHeaderDoneButton);
			filterHeaderDoneButtonPrice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignFilter);
					scrollDesignTemp.setVisibility(View.GONE);
					filterSearch(2);
				}
			});
			//SET REVIEW PAGE CLICKS
			//Set click
			ImageView closeReviewFilters = (ImageView) filterReviewPage.findViewById(R.id.filtersBack);
			closeReviewFilters.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterStartPage.setVisibility(View.VISIBLE);
					filterReviewPage.setVisibility(View.GONE);
				}
			});
			//Set click
			Button filterHeaderDoneButtonReview = (Button) filterReviewPage.findViewById(R.id.filterHeaderDoneButton);
			filterHeaderDoneButtonReview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignFilter);
					scrollDesignTemp.setVisibility(View.GONE);
					filterSearch(2);
				}
			});
			//SET DISTANCE PAGE CLICKS
			//Set click
			ImageView closeDistanceFilters = (ImageView) filterDistancePage.findViewById(R.id.filtersBack);
			closeDistanceFilters.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterStartPage.setVisibility(View.VISIBLE);
					filterDistancePage.setVisibility(View.GONE);
				}
			});
			//Set click
			Button filterHeaderDoneButtonDistance = (Button) filterDistancePage.findViewById(R.id.filterHeaderDoneButton);
			filterHeaderDoneButtonDistance.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ScrollView scrollDesignTemp = (ScrollView) findViewById(R.id.scrollDesignFilter);
					scrollDesignTemp.setVisibility(View.GONE);
					filterSearch(2);
				}
			});
			//Set list adapter
			ListView filterList = (ListView) filterStartPage.findViewById(R.id.filterList);
			// The order of these entries must match the switch in the click handler below, where
			// positions 0 to 3 open the star, price, review and distance pages.
			ArrayList<String> filterAdapterNames = new ArrayList<String>();
			filterAdapterNames.add(getResources().getString(R.string.sortR2));
			filterAdapterNames.add(getResources().getString(R.string.sortR1));
			filterAdapterNames.add(getResources().getString(R.string.sortR3));
			filterAdapterNames.add(getResources().getString(R.string.sortR5));
			ArrayList<Drawable> filterAdapterImages = new ArrayList<Drawable>();
			filterAdapterImages.add(getResources().getDrawable(R.drawable.bigstar1));
			filterAdapterImages.add(getResources().getDrawable(R.drawable.bigstar1));
			filterAdapterImages.add(getResources().getDrawable(R.drawable.bigstar1));
			filterAdapterImages.add(getResources().getDrawable(R.drawable.bigstar1));
			FilterAdapter filterAdapter = new FilterAdapter(GalmelixTabletHomePageMap.this, filterAdapterNames, filterAdapterImages);
			filterList.setAdapter(filterAdapter);
			//Set list click
			filterList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch(position) {
					case 0:
						//Set click
						CheckBox stars1 = (CheckBox) findViewById(R.id.stars1);
						CheckBox stars2 = (CheckBox) findViewById(R.id.stars2);
						CheckBox stars3 = (CheckBox) findViewById(R.id.stars3);
						CheckBox stars4 = (CheckBox) findViewById(R.id.stars4);
						CheckBox stars5 = (CheckBox) findViewById(R.id.stars5);
						// Each checkbox is ticked from its flag when the page opens, and each
						// click flips the flag between 1 and 0, which returnStarsParam then reads.
						if (fStar1 == 1) {
							stars1.setChecked(true);
						}
						stars1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (fStar1 == 1) {
									fStar1 = 0;
								} else {
									fStar1 = 1;
								}
							}
						});
						if (fStar2 == 1) {
							stars2.setChecked(true);
						}
						stars2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (fStar2 == 1) {
									fStar2 = 0;
								} else {
									fStar2 = 1;
								}
							}
						});
						if (fStar3 == 1) {
							stars3.setChecked(true);
						}
						stars3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (fStar3 == 1) {
									fStar3 = 0;
								} else {
									fStar3 = 1;
								}
							}
						});
						if (fStar4 == 1) {
							stars4.setChecked(true);
						}
						stars4.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (fStar4 == 1) {
									fStar4 = 0;
								} else {
									fStar4 = 1;
								}
							}
						});
						if (fStar5 == 1) {
							stars5.setChecked(true);
						}
						stars5.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (fStar5 == 1) {
									fStar5 = 0;
								} else {
									fStar5 = 1;
								}
							}
						});
						filterStartPage.setVisibility(View.GONE);
						filterStarPage.setVisibility(View.VISIBLE);
						break;

					case 1:
						// The price page is rebuilt each time it opens: old views are removed,
						// then a range bar spanning the observed prices is added at index 0 and
						// its label at index 1. Moving the bar writes fPriceMin and fPriceMax
						// directly, and the label shows the currency code with the range.
						TextView filterTitleTextPrice = (TextView) filterPricePage.findViewById(R.id.filterTitleText);
						filterTitleTextPrice.setText("Price");
						LinearLayout filterPriceData = (LinearLayout) findViewById(R.id.filterPriceData);
						filterPriceData.removeAllViews();
						RangeSeekBar<Integer> seekBarPrice = new RangeSeekBar<Integer>(fPriceTotalMin, fPriceTotalMax, getApplicationContext());
						seekBarPrice.setSelectedMinValue(fPriceMin); 
						seekBarPrice.setSelectedMaxValue(fPriceMax);
						filterPriceData.addView(seekBarPrice, 0);
						final TextView priceRange = new TextView(getApplicationContext());
						priceRange.setText(currency+"   " + fPriceMin + "-" + fPriceMax);
						priceRange.setTextSize(14);
						priceRange.setTextColor(getResources().getColor(R.color.green_title));
						priceRange.setGravity(Gravity.CENTER);
						filterPriceData.addView(priceRange, 1);
						seekBarPrice.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
							@Override
							public void onRangeSeekBarValuesChanged(
									RangeSeekBar<?> bar, Integer minValue,
									Integer maxValue) {
								priceRange.setText(currency + "   " + minValue + "-" + maxValue);
								fPriceMin = minValue;
								fPriceMax = maxValue;
							}
						});
						filterStartPage.setVisibility(View.GONE);
						filterPricePage.setVisibility(View.VISIBLE);
						break;

					case 2://REVIEW
						TextView filterTitleTextReview = (TextView) filterReviewPage.findViewById(R.id.filterTitleText);
						filterTitleTextReview.setText("Review");
						LinearLayout filterReviewData = (LinearLayout) findViewById(R.id.filterReviewData);
						filterReviewData.removeAllViews();
						// The review range bar spans 1 to 10, starts at the stored review range,
						// and writes fReviewMin and fReviewMax as it moves.
						RangeSeekBar<Integer> seekBarGuestsReview = new RangeSeekBar<Integer>(1, 10, getApplicationContext());
						seekBarGuestsReview.setSelectedMinValue(fReviewMin); 
						seekBarGuestsReview.setSelectedMaxValue(fReviewMax);
						filterReviewData.addView(seekBarGuestsReview, 0);
						final TextView guestsReviewRange = new TextView(getApplicationContext());
						guestsReviewRange.setText(fReviewMin + "-" + fReviewMax);
						guestsReviewRange.setTextSize(14);
						guestsReviewRange.setTextColor(getResources().getColor(R.color.green_title));
						guestsReviewRange.setGravity(Gravity.CENTER);
						filterReviewData.addView(guestsReviewRange, 1);
						seekBarGuestsReview.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
							@Override
							public void onRangeSeekBarValuesChanged(
									RangeSeekBar<?> bar, Integer minValue,
									Integer maxValue) {
								guestsReviewRange.setText(minValue + "-" + maxValue);
								fReviewMin = minValue;
								fReviewMax = maxValue;
							}
						});
						filterStartPage.setVisibility(View.GONE);
						filterReviewPage.setVisibility(View.VISIBLE);
						break;

					case 3:
						TextView filterTitleTextDistance = (TextView) filterDistancePage.findViewById(R.id.filterTitleText);
						filterTitleTextDistance.setText("Distance");
						LinearLayout filterDistanceData = (LinearLayout) findViewById(R.id.filterDistanceData);
						filterDistanceData.removeAllViews();
						Drawable seek_thumb = getResources().getDrawable(R.drawable.seek_thumb_normal);
						Drawable seek_progress = getResources().getDrawable(R.drawable.seekbar_progress);
						//Use a seekbar
						SeekBar seekBarDistance = new SeekBar(GalmelixTabletHomePageMap.this);
						seekBarDistance.setMax(10);
						seekBarDistance.setProgressDrawable(seek_progress);
						seekBarDistance.setThumbOffset(13);
						seekBarDistance.setPadding(28, 0, 28, 0);
						seekBarDistance.setThumb(seek_thumb);
						seekBarDistance.setProgress(fDistanceMax);
						filterDistanceData.addView(seekBarDistance, 0);
						final TextView distanceRange = new TextView(getApplicationContext());
						distanceRange.setText("0-" + fDistanceMax + "  Km");
						distanceRange.setTextSize(14);
						distanceRange.setTextColor(getResources().getColor(R.color.green_title));
						distanceRange.setGravity(Gravity.CENTER);
						filterDistanceData.addView(distanceRange, 1);
						seekBarDistance.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								distanceRange.setText("0-" + progress + "  Km");
								fDistanceMax = progress;
							}
						});
						filterStartPage.setVisibility(View.GONE);
						filterDistancePage.setVisibility(View.VISIBLE);
						break;
					}		
				}
			});
		}
	}

	/**
	 * Polls the session's partial results until the server reports the search finished. Each run
	 * makes one request without all_results; onPostExecute then either schedules the next run
	 * three seconds later or, once the search is finished, starts the final list and map tasks.
	 * noWsCalls counts runs that fail or get status -1, and the fifth such run ends the polling
	 * with the no-results view.
	 */
	protected class resultListener extends AsyncTask<Context, Integer, String> {

		/**
		 * Only a status 1 reply sets this to 1; each new instance starts at 0.
		 */
		int searchIsFinished = 0;

		protected String doInBackground(Context... urls) {
			Connection conn = null;
			String errorMessage = "";
			try {		
				String result = "";
				InputStream is;
				fStars = returnStarsParam();
				// The URL rules match the final tasks, but all_results is left out.
				if (filterCall == 1 || filterCall == 2) {
					wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order="+sortPos+"&order_direction="+fOrderDirection+"&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key" + extraNearParameter;
				} else {
					if (cityID.equals("location")) {
						wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&key=api_key&order="+sortPos+"&order_direction="+fOrderDirection + extraNearParameter; 
					} else {
						wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&key=api_key" + extraNearParameter;
					}
				}
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(wsCall);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
				} catch (Exception e) { errorMessage = "Error converting result\n" + e.toString(); httpclient.getConnectionManager().shutdown(); }
				// If reading failed, result is empty here, so the parse throws and the run counts
				// as one failure carrying the parse message.
				try{
					JSONArray jArrayBlock = new JSONArray(result);
					JSONObject json_data_block = jArrayBlock.getJSONObject(0);
					JSONArray jArray = new JSONArray(json_data_block.getString("status"));
					JSONObject json_data = jArray.getJSONObject(0);
					// Status 1 carries total_results in block 1 and ends polling, -1 counts as a
					// failure, and any other status keeps polling.
					if (json_data.getString("value").equals("1")) {
						JSONObject json_data_block_results = jArrayBlock.getJSONObject(1);
						JSONArray jArrayTotalResults = new JSONArray(json_data_block_results.getString("total_results"));
						JSONObject json_total_results = jArrayTotalResults.getJSONObject(0);
						itemsTotal = json_total_results.getInt("value");
						searchIsFinished = 1;
					}else if (json_data.getString("value").equals("-1")) {
						noWsCalls = noWsCalls + 1;
					} else {				
						// Only the first status 0 reply that arrives while visibleHotels is 0
						// fills the temporary lists; later polls leave them alone. The loop adds
						// one entry to each list per hotel, and itemsTotal and visibleHotels grow
						// by the same amount.
						if (visibleHotels == 0 && json_data.getString("value").equals("0")) {
							JSONObject json_data_results = jArrayBlock.getJSONObject(2);
							JSONArray jArrayResults = new JSONArray(json_data_results.getString("hotels"));
							int i = 0;
							JSONObject json_city_center_results, json_city_center_data, json_hotel_data, json_hotel_price_portals;
							JSONArray jArrayCityCenter, jArrayPricePortals;
							while (i<jArrayResults.length()) {
								itemsTotal = itemsTotal + 1;
								visibleHotels = visibleHotels + 1;
								json_hotel_data = jArrayResults.getJSONObject(i);
								tempHotelsIDs.add(json_hotel_data.getString("id"));

								tempHotelsMapName.add(json_hotel_data.getString("name"));
								tempHotelsMapPictures.add(json_hotel_data.getString("thumb"));
								tempHotelsMapStars.add(json_hotel_data.getString("stars"));
								String ReviewToAdd = json_hotel_data.getString("review_adj");
								if (json_hotel_data.getString("review").length() > 0) {
									ReviewToAdd = ReviewToAdd + ", " + json_hotel_data.getString("review");
								}
								tempHotelsReview.add(ReviewToAdd);
								tempHotelsDistance.add(json_hotel_data.getString("dist_center") + " km");
								jArrayPricePortals = new JSONArray(json_hotel_data.getString("prices"));
								json_hotel_price_portals = jArrayPricePortals.getJSONObject(0);
								String hotelMinPrice = json_hotel_price_portals.getString("price");
								String hotelMinPortal = json_hotel_price_portals.getString("portal_name");
								tempHotelsPortals.add(returnPortalIcon(hotelMinPortal));
								tempHotelsPrices.add(hotelMinPrice + " " + returnCurrencySign());
								i++;
							}
							// Unlike resultFinalDisplay, this reads the centre whenever it fills
							// the list, overwriting any earlier value.
							json_city_center_results = jArrayBlock.getJSONObject(3);
							jArrayCityCenter = new JSONArray(json_city_center_results.getString("cities"));
							json_city_center_data = jArrayCityCenter.getJSONObject(0);
							cityCenterLat = Double.parseDouble(json_city_center_data.getString("city_latitude"));
							cityCenterLong = Double.parseDouble(json_city_center_data.getString("city_longitude"));
							cityName = json_city_center_data.getString("name");
						}
						searchIsFinished  = 0;
					}		
				} catch(Exception e) { errorMessage = "Error parsing data\n"+ e.toString(); noWsCalls = noWsCalls + 1; }
			} catch (Exception e) { errorMessage = "Cannot connect to database server.\n" + e.toString(); noWsCalls = noWsCalls + 1; }
			finally	{
				if (conn!=null){
					try	{
						conn.close();
					} catch (Exception e) {}
				}
			}
			// An empty errorMessage means the request and the parse both succeeded.
			return errorMessage.equals("") ? "COMPLETE!" : errorMessage;
		}	
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String feed) {
			super.onPostExecute(feed);
			// Once hotels are visible, every run sets a new adapter over the temporary lists. For
			// nearby searches, the "city centre" marker and the camera use the device position
			// instead of the city centre.
			if (visibleHotels > 0 ) {
				adapter = new LazyAdapter(GalmelixTabletHomePageMap.this, tempHotelsMapPictures, tempHotelsMapName, tempHotelsDistance, tempHotelsReview, tempHotelsMapStars, tempHotelsPrices, tempHotelsPortals, resultDesignType);
				resultsList.setAdapter(adapter);
				if (cityCenterLat != 0 && cityCenterLong != 0 && cityCenterIconShowed == 0) {
					GeoPoint point;
					if (!cityID.equals("location")) {
						point = new LatLonPoint(cityCenterLat,cityCenterLong);
					}else {
						point = new LatLonPoint(latitude,longitude);
					}
					mc.animateTo(point);
					mc.setZoom(13);
					CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(centerIcon, mapView, 1);	
					CustomOverlayItem overlayItem = new CustomOverlayItem(GalmelixTabletHomePageMap.this, point, getResources().getString(R.string.cityCenter), "", null, R.drawable.center, null, null, null, null, null, null, null, null);
					itemizedOverlay.addOverlay(overlayItem);
					mapOverlays.add(itemizedOverlay);
					cityCenterIconShowed = 1;
				}
			}
			// Example: three status -1 replies and two network errors make noWsCalls 5, so no
			// further run is scheduled and the no-results view appears; ordinary unfinished
			// replies do not add to the count. A failed run under the limit is retried after three
			// seconds, because searchIsFinished stays 0.
			if (noWsCalls < 5) {
				if (searchIsFinished == 0) {
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							resultListener startListener = new resultListener();
							startListener.execute(getApplicationContext());				
						}
					}, 3000);
				} else {
					// The final list and the map markers are fetched by two separate tasks, and
					// each sends its own all_results request.
					resultFinalDisplay showFinalResults = new resultFinalDisplay();
					showFinalResults.execute(getApplicationContext());
					resultsMapDisplay showMapResults = new resultsMapDisplay();
					showMapResults.execute(getApplicationContext());
				}
			} else {
				// The network toast appears only when the last run ended with an error message.
				if (!feed.equals("COMPLETE!")) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
				}
				TextView noResultFound = (TextView) findViewById(R.id.resultNothing);
				noResultFound.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				ImageView searchIcon = (ImageView) findViewById(R.id.searchIcon);
				searchIcon.setVisibility(View.VISIBLE);
				searchIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent launchHotelActivity = new Intent(GalmelixTabletHomePageMap.this, GalmelixTabletHomePageMap.class);
						startActivity(launchHotelActivity);
					}
				});
			}
		}
	}

	/**
	 * Fetches the complete result set using the same URL rules as resultFinalDisplay and turns
	 * each hotel into a map marker. Each marker carries the hotel's name, address, thumbnail, star
	 * drawable, cheapest price and id, together with the language, currency, session, dates and
	 * guest count of the search.
	 */
	protected class resultsMapDisplay extends AsyncTask<Context, Integer, String> {
		// Markers are added to the drawn overlay in onPostExecute, on the UI thread.
		ArrayList<CustomOverlayItem> hotelItems = new ArrayList<CustomOverlayItem>();
		protected String doInBackground(Context... urls) {
			Connection conn = null;
			fStars = returnStarsParam();
			if (filterCall == 1 || filterCall == 2) {
				wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+language+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order="+sortPos+"&order_direction="+fOrderDirection+"&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key" + extraNearParameter;
				wsCallFinish = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order=5&order_direction=asc&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key" + extraNearParameter;
			} else {
				if (cityID.equals("location")) {
					wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+language+"&key=api_key&order="+sortPos+"&order_direction="+fOrderDirection + extraNearParameter; 
					wsCallFinish = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&key=api_key" + extraNearParameter;
				} else {
					wsCall = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+language+"&key=api_key" + extraNearParameter;
					wsCallFinish = "http://www.hotelsearch.example/mws/get_results.php?session="+searchSessionID+"&language="+language+"&key=api_key" + extraNearParameter;
				}
			}
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(wsCall);
				if (isCancelled()) {
					return "CANCELLED";
				}
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();

				String result = "";
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
				} catch (Exception e) { return "Error converting result\n"+e.toString(); }

				try{
					JSONArray jArrayBlock = new JSONArray(result);
					JSONObject json_data_block = jArrayBlock.getJSONObject(0);
					JSONArray jArray = new JSONArray(json_data_block.getString("status"));
					JSONObject json_data = jArray.getJSONObject(0);
					if (json_data.getString("value").equals("-1")) {
						return "SESSION EXPIRED";
					}else if (json_data.getString("value").equals("0") || json_data.getString("value").equals("1")) {
						JSONObject json_data_results = jArrayBlock.getJSONObject(2);
						JSONArray jArrayResults = new JSONArray(json_data_results.getString("hotels"));
						itemsTotal = 0;
						for (int i=0; i<jArrayResults.length(); i++) {
							JSONObject json_hotel_data = jArrayResults.getJSONObject(i);
							JSONArray jArrayPricePortals = new JSONArray(json_hotel_data.getString("prices"));
							JSONObject json_hotel_price_portals = jArrayPricePortals.getJSONObject(0);
							String hotelMinPrice = json_hotel_price_portals.getString("price");
							int starsRating = R.drawable.stars1;
							// Star counts 1 to 5 pick the matching drawable; any other value uses
							// stars1.
							if (json_hotel_data.getString("stars").equals("1")) {
								starsRating = R.drawable.stars1;
							} else if (json_hotel_data.getString("stars").equals("2")) {
								starsRating = R.drawable.stars2;
							} else if (json_hotel_data.getString("stars").equals("3")) {
								starsRating = R.drawable.stars3;
							} else if (json_hotel_data.getString("stars").equals("4")) {
								starsRating = R.drawable.stars4;
							} else if (json_hotel_data.getString("stars").equals("5")) {
								starsRating = R.drawable.stars5;
							} else {
								starsRating = R.drawable.stars1;
							}
							GeoPoint hotelPoints = new LatLonPoint(Double.parseDouble(json_hotel_data.getString("latitude")), Double.parseDouble(json_hotel_data.getString("longitude")));
							hotelOverlayitem = new CustomOverlayItem(GalmelixTabletHomePageMap.this, hotelPoints, json_hotel_data.getString("name"), json_hotel_data.getString("address"), json_hotel_data.getString("thumb"), starsRating, hotelMinPrice + " " + returnCurrencySign(), json_hotel_data.getString("id"), language, currency, searchSessionID, checkInDate, checkOutDate, noGuestsText);
							hotelItems.add(hotelOverlayitem);
						}
					}
				} catch(Exception e) { return "Error parsing data\n"+ e.toString();	}
			} catch (Exception e) { return "Cannot connect to database server.\n" + e.toString(); }
			finally	{
				if (conn!=null){
					try	{
						conn.close();
					} catch (Exception e) {}
				}
			}
			return "COMPLETE!";
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String feed) {
			super.onPostExecute(feed);
			// Markers collected in the background are added to the shared overlay here. The
			// overlay is added to the map on every run, and filterSearch(2) clears the map
			// overlays before starting a new run. After an error return, the items parsed so far
			// are still added.
			for (CustomOverlayItem hotelItem : hotelItems) {
				hotelsItemizedoverlay.addOverlay(hotelItem);
			}
			mapOverlays.add(hotelsItemizedoverlay);
			int zoomLevel = mapView.getZoomLevel();
			mc.setZoom(zoomLevel);
			// Loading ends here, not in resultFinalDisplay; the search icon then starts a new
			// instance of the screen for a fresh search.
			loadingBar.setVisibility(View.GONE);
			ImageView searchIcon = (ImageView) findViewById(R.id.searchIcon);
			searchIcon.setVisibility(View.VISIBLE);
			searchIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent launchHotelActivity = new Intent(GalmelixTabletHomePageMap.this, GalmelixTabletHomePageMap.class);
					startActivity(launchHotelActivity);
				}
			});
		}
	}	

	/**
	 * The cases have no breaks before case 5, so they fall through: a position clears its own
	 * direction group and every later one. For example, clearRadios(3) clears groups 3, 4 and 5,
	 * clearRadios(1) clears all five, and values outside 1 to 5 clear none.
	 */
	private void clearRadios(int sortPosTemp) {
		switch(sortPosTemp) {
		case 1:
			RadioGroup clearGroup1 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup1);
			clearGroup1.clearCheck();
		case 2:
			RadioGroup clearGroup2 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup2);
			clearGroup2.clearCheck();
		case 3:
			RadioGroup clearGroup3 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup3);
			clearGroup3.clearCheck();
		case 4:
			RadioGroup clearGroup4 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup4);
			clearGroup4.clearCheck();
		case 5:
			RadioGroup clearGroup5 = (RadioGroup) findViewById(R.id.sortOrderRadioGroup5);
			clearGroup5.clearCheck();
			break;
		}
	}

	/**
	 * Re-runs the results with the current sort and filter fields. filterType 1 (sort) refetches
	 * only the list, while 2 (filter) also empties and rebuilds the map. filterCall keeps the
	 * type, so every later URL includes the filter parameters. adapter must already exist, which
	 * holds because the sort and filter controls are wired only after resultFinalDisplay has set
	 * it.
	 */
	private void filterSearch(int filterType) {
		filterCall = filterType;
		tempHotelsIDs.clear();
		tempHotelsMapPictures.clear();
		tempHotelsMapName.clear();
		tempHotelsDistance.clear();
		tempHotelsReview.clear();
		tempHotelsMapStars.clear();
		tempHotelsPrices.clear();
		tempHotelsPortals.clear();
		hotelsLat.clear();
		hotelsLong.clear();
		hotelsMapName.clear();
		hotelsMapAddress.clear();
		hotelsMapPictures.clear();
		hotelsMapStars.clear();
		hotelsMapIDs.clear();
		hotelsReview.clear();
		hotelsDistance.clear();
		hotelsPrices.clear();
		hotelsPortals.clear();
		hotelsIDs.clear();
		// The list is emptied and detached before the new task starts, so stale rows are neither
		// shown nor clickable while it runs.
		adapter.clear();
		adapter.notifyDataSetChanged();
		resultsList.setAdapter(null);
		resultFinalDisplay showFinalResults = new resultFinalDisplay();
		showFinalResults.execute(getApplicationContext());
		// For a filter, the centre-marker flag is reset so the next final load draws the marker
		// again, and all overlays and hotel markers are cleared. Nearby searches also get a circle
		// built from the device position and its accuracy.
		if (filterType == 2) {
			cityCenterIconShowed = 0;
			mapOverlays.clear();
			hotelsItemizedoverlay.clearOverlay();
			mapView.getOverlays().clear();
			mapView.invalidate();
			if (cityID.equals("location")) {
				mapOverlays.add(new CircleOverlay(getApplicationContext(), latitude, longitude, accuracy));
			}
			resultsMapDisplay showMapResults = new resultsMapDisplay();
			showMapResults.execute(getApplicationContext());
		}
	}

	/**
	 * Centres the map on the given point at zoom 13 and adds a new position overlay, storing it in
	 * myLocationOverlay; an overlay stored there before stays on the map.
	 */
	public void setLocationMarker(double currentLatitude, double currentLongitude) {		
		GeoPoint point = new LatLonPoint(currentLatitude,currentLongitude);
		mc.animateTo(point);
		mc.setZoom(13);
		Drawable locationIcon = getResources().getDrawable(R.drawable.location_marker);
		myLocationOverlay = new CustomItemizedOverlay<CustomOverlayItem>(locationIcon, mapView, 1);
		CustomOverlayItem overlayItem = new CustomOverlayItem(GalmelixTabletHomePageMap.this, point, getResources().getString(R.string.currentLocation), "", null, R.drawable.location_marker, null, null, null, null, null, null, null, null);
		myLocationOverlay.addOverlay(overlayItem);
		mapOverlays.add(myLocationOverlay);
		
	}
}
