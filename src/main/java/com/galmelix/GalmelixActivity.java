/*
 * Collects a destination, check-in and check-out dates and a guest count, asks a remote service to
 * start a search, and opens the results screen with default filters when a usable session id comes
 * back. The dates live in static fields shared with the date-picker callbacks. They are shown as
 * day/month/year text that createSessionID later splits apart again, so the display format and the
 * parser must change together. Location searches use static coordinates filled in by a broadcast
 * receiver. When none have arrived, dialog -3 either points the user to location settings or shows
 * a progress dialog and polls with reCreateLocationSessionID until a fix arrives.
 */
package com.galmelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dates, coordinates, currency and guest text further down are static, so their values outlive
 * a single instance of this screen within the process.
 */
public class GalmelixActivity extends Activity {
	Calendar expireTime;
	String cityName = "";
	String suggestionHotelIds = "";
	String hiddenHotelSelected = "";
	String selectedDestination = "";
	/**
	 * Empty means no destination has been chosen, and the search button then shows dialog -2. The
	 * value "location" switches createSessionID to the coordinate request and adds the coordinates
	 * to the results intent.
	 */
	String cityID = "";
	/**
	 * Scratch calendars that the date listeners use to compare check-in and check-out; onCreate
	 * also advances checkOutRealCalendarDate by one day to default check-out to tomorrow.
	 */
	Calendar checkInRealCalendarDate = Calendar.getInstance();
	Calendar checkOutRealCalendarDate = Calendar.getInstance();
	
	Intent locatorService = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	locationChangeReceiver locationReceiver;

	/**
	 * Hides the loader and shows the search button again, so coming back from the results screen
	 * shows an idle form.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		ProgressBar searchLoader = (ProgressBar) findViewById(R.id.searchLoader);
		searchLoader.setVisibility(View.GONE);
		
		Button search = (Button) findViewById(R.id.search);
		search.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(locationReceiver);
	}
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // Retrieve data passed with the launching intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// cityID is only overwritten when the extra is present, so it stays empty when the
        	// screen opens without a chosen destination.
        	if (extras.getString("cityID") != null) {
				cityID = extras.getString("cityID");
			}
			selectedDestination = extras.getString("selectedDestination");
			
			// getInt returns 0 for a missing key; a zero year or day is later treated as "not set"
			// and replaced with today or tomorrow.
			ciYear = extras.getInt("ciDateYear");
			ciMonth = extras.getInt("ciDateMonth");
			ciDay = extras.getInt("ciDateDay");
			coYear = extras.getInt("coDateYear");
			coMonth = extras.getInt("coDateMonth");
			coDay = extras.getInt("coDateDay");
            // The guest count is only applied when passed; otherwise the text view keeps its
            // layout value and noGuestsText keeps its previous value.
            if (extras.getString("noGuests") != null) {
            	noGuestsText = extras.getString("noGuests");
                TextView noGuests = (TextView) findViewById(R.id.noGuests);
                noGuests.setText(noGuestsText);
			}
        }
        
        // Listen for location updates.
        locationReceiver = new locationChangeReceiver();
		// Only broadcasts with this action update the static latitude, longitude and accuracy.
		registerReceiver(locationReceiver,new IntentFilter("broadcastPhoneLocation"));

		expireTime = Calendar.getInstance();
		expireTime.add(Calendar.MINUTE,2);

        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Tapping the check-in text opens its date picker through onCreateDialog with
        // CI_DATE_DIALOG_ID.
        ciDateDisplay = (TextView) findViewById(R.id.checkInRealValue);
        ciDateDisplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(CI_DATE_DIALOG_ID);
            }
        });

        // A zero year or day means neither the intent nor an earlier instance supplied a check-in,
        // so it defaults to today.
        if ((GalmelixActivity.ciYear == 0) || (GalmelixActivity.ciDay == 0)) {
            // Get current date
            Calendar c = Calendar.getInstance();

            ciYear = c.get(Calendar.YEAR);
            ciMonth = c.get(Calendar.MONTH); // setting JANUARY to 0
            ciDay = c.get(Calendar.DAY_OF_MONTH);
        }

        updateCheckInDisplay();

        coDateDisplay = (TextView) findViewById(R.id.checkOutRealValue);
        coDateDisplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(CO_DATE_DIALOG_ID);
            }
        });

        // Defaults check-out to tomorrow. For example, on the last day of a year, adding one
        // DAY_OF_YEAR rolls into January of the next year, so coMonth becomes 0 and coDay becomes
        // 1.
        if ((GalmelixActivity.coYear == 0) || (GalmelixActivity.coDay == 0)) {
            checkOutRealCalendarDate.add(Calendar.DAY_OF_YEAR,1);
            coYear = checkOutRealCalendarDate.get(Calendar.YEAR);
            coMonth = checkOutRealCalendarDate.get(Calendar.MONTH); //setting JANUARY to 0
            coDay = checkOutRealCalendarDate.get(Calendar.DAY_OF_MONTH);
        }

        updateCheckOutDisplay();

        final TextView destinationBox = (TextView) findViewById(R.id.autocomplete_city);
        destinationBox.setText(selectedDestination);
        
        // Opens the destination picker and forwards the current dates, currency and guest text
        // under the same keys that onCreate reads from its own launching intent.
        destinationBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent launchResultActivity = new Intent(GalmelixActivity.this,
						SuggestionSearchActivity.class);
				launchResultActivity.putExtra("currency", currency);
				launchResultActivity.putExtra("ciDateDay", ciDay);
				launchResultActivity.putExtra("ciDateMonth", ciMonth);
				launchResultActivity.putExtra("ciDateYear", ciYear);
				launchResultActivity.putExtra("coDateDay", coDay);
				launchResultActivity.putExtra("coDateMonth", coMonth);
				launchResultActivity.putExtra("coDateYear", coYear);
				launchResultActivity.putExtra("openedTab", 0);
				
				TextView noGuests = (TextView) findViewById(R.id.noGuests);
				String stringGuests = noGuests.getText().toString();
				launchResultActivity.putExtra("noGuests", stringGuests);

				
				startActivity(launchResultActivity);
			}
		});
        
        // Guests +
        Button guestsPlus = (Button) findViewById(R.id.guestsPlus);
        // Steps the count up from 1 to a maximum of 5; any other text, including "5", is left
        // unchanged.
        guestsPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView noGuests = (TextView) findViewById(R.id.noGuests);
                String stringGuests = noGuests.getText().toString();
                String newGuests = stringGuests;
                if (stringGuests.equals("1")) {
                    newGuests = "2";
                } else if (stringGuests.equals("2")) {
                    newGuests = "3";
                } else if (stringGuests.equals("3")) {
                    newGuests = "4";
                } else if (stringGuests.equals("4")) {
                    newGuests = "5";
                }
                noGuests.setText(newGuests);
            }
        });

        // Guests -
        Button guestsMinus = (Button) findViewById(R.id.guestsMinus);
        // Steps the count down to a minimum of 1; only "2" to "5" change.
        guestsMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView noGuests = (TextView) findViewById(R.id.noGuests);
                String stringGuests = noGuests.getText().toString();
                String newGuests = stringGuests;
                if (stringGuests.equals("2")) {
                    newGuests = "1";
                } else if (stringGuests.equals("3")) {
                    newGuests = "2";
                } else if (stringGuests.equals("4")) {
                    newGuests = "3";
                } else if (stringGuests.equals("5")) {
                    newGuests = "4";
                }
                noGuests.setText(newGuests);
            }
        });

        Button searchButton = (Button) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get no of guests
                TextView noGuests = (TextView) findViewById(R.id.noGuests);
                String stringGuests = noGuests.getText().toString();
                // The static noGuestsText is what createSessionID puts into the request, so it is
                // refreshed from the visible count before every search.
                noGuestsText = stringGuests;

                // check that a city has been selected
                if (cityID.length() > 0) {
                	v.setVisibility(View.GONE);
                	ProgressBar searchLoader = (ProgressBar) findViewById(R.id.searchLoader);
                	searchLoader.setVisibility(View.VISIBLE);
                
                    createSessionID();
                } else {
                    showDialog(-2);
                }
            }
        });
        
        // Set listener for "Current location" search functionality
        ImageView nearTarget = (ImageView) findViewById(R.id.nearTarget);
        nearTarget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				destinationBox.setText(getResources().getString(R.string.currentLocation));
				if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("it")) {
					destinationBox.setTextSize(18);
				}
				// Sets the "location" sentinel so the next search uses the coordinate request
				// instead of a city id.
				GalmelixActivity.this.cityID = "location";
            }	
        });

        // Let the app rater decide whether to ask for a rating.
        if (cityID.length() == 0 && !cityID.equals("location")) {
			AppRater.app_launched(GalmelixActivity.this);
		}
    }

    public void onStart(){
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
  
   /**
    * Builds the search request from the displayed dates, destination and guests, sends it and
    * waits for the reply, then keeps the "session" value from the JSON array. A session ending in
    * one of three accepted suffixes opens GalmelixResultActivity; otherwise a toast is shown and
    * the button restored. Every exception is only logged, so a failed request leaves localSession
    * empty and ends in the toast branch.
    */
   private void createSessionID() { 
    	// Variables initialization
        Connection conn = null;
        boolean flag_MySqlConnectionOpen = false;
        
        String localSession="";
        
        // Relies on the "day/month/year " text written by updateCheckInDisplay; trim drops the
        // trailing space from the year. For example, day 5 with month index 2 displays as
        // "5/3/<year> " and gives cid "5" and cim "3", which is already 1-based.
        String[] ciArray = ciDateDisplay.getText().toString().split("/");
        String cid = ciArray[0].trim();
        String cim = ciArray[1].trim();
        String ciy = ciArray[2].trim();
        
        String[] coArray = coDateDisplay.getText().toString().split("/");
        String cod = coArray[0].trim();
        String com = coArray[1].trim();
        String coy = coArray[2].trim();
        
        TextView cityNameTextView = (TextView) findViewById(R.id.autocomplete_city);
        String cityName = cityNameTextView.getText().toString();
        String checkInDate = ciDateDisplay.getText().toString();
        String checkOutDate = coDateDisplay.getText().toString();
        
        String result = "";
        try {  
            HttpClient client = new DefaultHttpClient();  

    		String wsCall;
    		// The "location" sentinel selects the coordinate request with the dates as d/m/y;
    		// otherwise day, month and year are sent as separate parameters together with the city
    		// id.
    		if (cityID.equals("location")) {
    			wsCall = "http://www.hotelsearch.example/mws/start_search_close_hotels.php?lat="+GalmelixActivity.latitude+"&long="+GalmelixActivity.longitude+"&currency=" + currency + "&key=api_key&device=anp&checkin=" + cid + "/" + cim + "/" + ciy + "&checkout=" + cod + "/" + com
                        + "/" + coy + "&guests=" + noGuestsText;
			} else {
				wsCall = "http://www.hotelsearch.example/mws/start_search.php?id=" + cityID + "&cid=" + cid + "&cim=" + cim + "&ciy=" + ciy + "&cod=" + cod + "&com=" + com
		                + "&coy=" + coy + "&guests=" + noGuestsText + "&currency=" + currency + "&key=api_key&device=anp";    			
			}
    		
            HttpPost httppost = new HttpPost(wsCall);  

            Log.i("HotelSearch", wsCall);
            
            HttpResponse response = client.execute(httppost);  
            HttpEntity entity = response.getEntity();  
            InputStream is = entity.getContent();  
            
            // read the response string returned by the server
            try {  
                // Reads the body as UTF-8 line by line and adds a newline after each line; the
                // buffer size of 8 only affects how the input is read in chunks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);  
                StringBuilder sb = new StringBuilder();  
                String line = null;  
                while ((line = reader.readLine()) != null) {  
                    sb.append(line + "\n");  
                }  
                is.close();  
                result = sb.toString();
            } catch (Exception e) {  
                Log.e("HotelSearch", "Error1: " + e.toString());  
            }  
            // convert string to json array     
            try {  
                // Expects an array of objects that each have a "session" field. When there are
                // several, the last one wins; an empty array leaves localSession unchanged.
                JSONArray jArray = new JSONArray(result);  
                
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    localSession = json_data.getString("session");
				}
            } catch (Exception e) {  
                Log.e("HotelSearch", "Error2: " + e.toString());  
            }
            // Releases the client's connections; this is skipped when an exception jumps to the
            // outer catch.
            client.getConnectionManager().shutdown();
        } catch (Exception e) {  
            Log.e("HotelSearch", "Error3: " + e.toString());  
        } finally {  
            // close connection  
            try {  
                if (flag_MySqlConnectionOpen) {  
                    conn.close();  
                }  
            } catch (Exception e) {  
            }  
        }  
    
        // An empty session matches none of the three suffixes, so a failed request always lands in
        // the toast branch.
        if ((localSession.endsWith("api")) || (localSession.endsWith("ant")) || (localSession.endsWith("anp"))) {
        	// A location search without a received fix cannot run yet. Dialog -3 either prompts
        	// for location settings or waits for a fix and calls this method again, and the button
        	// is restored in the meantime.
        	if (cityID.equals("location") && latitude == 0 && longitude == 0) {
        		showDialog(-3);
                
        		ProgressBar searchLoader = (ProgressBar) findViewById(R.id.searchLoader);
            	searchLoader.setVisibility(View.GONE);
            	Button search = (Button) findViewById(R.id.search);
        		search.setVisibility(View.VISIBLE);
			} else {
				// Every ^ is replaced with its percent-encoding %5E before the id is handed on.
				if (localSession.indexOf("^") > 0) {  // If the session id contains the "^" symbol, encode it. 
					 localSession = localSession.replace("^", "%5E");
				}
				
				Intent launchResultActivity = new Intent(GalmelixActivity.this,
						GalmelixResultActivity.class);
				launchResultActivity.putExtra("checkInDate", checkInDate);
				launchResultActivity.putExtra("checkOutDate", checkOutDate);
				launchResultActivity.putExtra("cityName", cityName);
				launchResultActivity.putExtra("noGuestsText", noGuestsText);
				launchResultActivity.putExtra("cityID", cityID);
				launchResultActivity.putExtra("currency", currency);
				launchResultActivity.putExtra("searchSessionID", localSession);
				// Filters for a fresh search: every star rating enabled, price bounds 0, reviews 0
				// to 10, distance up to 10, ascending order.
				launchResultActivity.putExtra("filterCall", 0);
				launchResultActivity.putExtra("fStar1", 1);
				launchResultActivity.putExtra("fStar2", 1);
				launchResultActivity.putExtra("fStar3", 1);
				launchResultActivity.putExtra("fStar4", 1);
				launchResultActivity.putExtra("fStar5", 1);
				launchResultActivity.putExtra("fPriceMin", 0);
				launchResultActivity.putExtra("fPriceMax", 0);
				launchResultActivity.putExtra("fPriceTotalMin", 0);
				launchResultActivity.putExtra("fPriceTotalMax", 0);
				launchResultActivity.putExtra("fReviewMin", 0);
				launchResultActivity.putExtra("fReviewMax", 10);
				launchResultActivity.putExtra("fDistanceMax", 10);
				
				// Only location searches carry the coordinates, accuracy and sortPos 5.
				if (cityID.equals("location")) {
					launchResultActivity.putExtra("sortPos", 5);
					launchResultActivity.putExtra("latitude", latitude);
					launchResultActivity.putExtra("longitude", longitude);
					launchResultActivity.putExtra("accuracy", accuracy);
				}
				launchResultActivity.putExtra("fOrderDirection", "asc");
				startActivity(launchResultActivity);					
			}
        } else {  
            // Restoring the loader and button here lets the user retry the same search.
            Toast.makeText(getApplicationContext(), "WRONG SESSION ID " , Toast.LENGTH_LONG).show();
            // Show the search button again so that the user can retry
            ProgressBar searchLoader = (ProgressBar) findViewById(R.id.searchLoader);
            searchLoader.setVisibility(View.GONE);
            Button search = (Button) findViewById(R.id.search);
            search.setVisibility(View.VISIBLE);
        }   
    }  	

	private TextView ciDateDisplay; // check in date display
	private TextView coDateDisplay; // check out date display
	
    /**
     * Dialog ids passed to showDialog; onCreateDialog also handles -1 (date error), -2 (no
     * destination) and -3 (location).
     */
    static final int CI_DATE_DIALOG_ID = 0; // check in date dialog
    static final int CO_DATE_DIALOG_ID = 9; // check out date dialog
    
    /**
     * Months are 0-based as in Calendar, while the display shows them 1-based; zero in a year or
     * day means "not set" in onCreate.
     */
    private static int ciYear;
    private static int ciMonth;
    private static int ciDay;
    private static int coYear;
    private static int coMonth;
    private static int coDay;
    
    /**
     * Counts whole days by stepping a clone of startDate forward one day until it is no longer
     * before endDate, and returns 0 when endDate is not after startDate. For example, 10:00 on day
     * 1 to 09:00 on day 3 gives 2, because after two steps the clone is at 10:00 on day 3, which
     * is past the end.
     */
    public static int daysBetween(Calendar startDate, Calendar endDate) {  
        Calendar date = (Calendar) startDate.clone();  
        int daysBetween = 0;  
        while (date.before(endDate)) {  
          date.add(Calendar.DAY_OF_MONTH, 1);  
          daysBetween++;  
        }  
        return daysBetween;  
      }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener ciDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // set(year, month, day) keeps the time of day from getInstance, and new_date is created
        // after today, so picking today's date compares as after or equal and is accepted.
        public void onDateSet(DatePicker view, int CIyear, int CImonthOfYear, int CIdayOfMonth) {

            Calendar today = Calendar.getInstance();
            Calendar new_date = Calendar.getInstance();

            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
            new_date.set(CIyear, CImonthOfYear, CIdayOfMonth);
            if (new_date.after(today) || new_date.equals(today)) {

                ciYear = CIyear;
                ciMonth = CImonthOfYear;
                ciDay = CIdayOfMonth;

                checkInRealCalendarDate.set(ciYear,ciMonth,ciDay);
                checkOutRealCalendarDate.set(coYear, coMonth, coDay);
                
                // If check-out is not after the new check-in, it moves to the day after check-in:
                // daysBetween gives the gap d and d + 1 days are added. For example, check-out on
                // day 10 with a new check-in on day 12 gives a gap of 2, and adding 3 lands on day
                // 13.
                if (checkOutRealCalendarDate.before(checkInRealCalendarDate) || checkOutRealCalendarDate.equals(checkInRealCalendarDate)) {
                    // Move the check out date to the day after the check in date
                    int difference = GalmelixActivity.daysBetween(checkOutRealCalendarDate,checkInRealCalendarDate);
                	checkOutRealCalendarDate.add(Calendar.DAY_OF_MONTH, difference + 1);
                	
                    coYear = checkOutRealCalendarDate.get(Calendar.YEAR);
                    coMonth = checkOutRealCalendarDate.get(Calendar.MONTH);
                    coDay = checkOutRealCalendarDate.get(Calendar.DAY_OF_MONTH);
                    
                    updateCheckOutDisplay();
                }

                updateCheckInDisplay();

            } else {
                // Shows the dateerror message; the stored dates and both displays keep their
                // previous values.
                showDialog(-1);
            }
        }
    };

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener coDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int COyear, int COmonthOfYear, int COdayOfMonth) {

            Calendar tomorrow = Calendar.getInstance();
            Calendar new_date = Calendar.getInstance();

            // Check-out must be tomorrow or later. A lenient Calendar normalises DATE + 1 past the
            // end of a month, so day 31 + 1 becomes the 1st of the next month.
            tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE) + 1);
            new_date.set(COyear, COmonthOfYear, COdayOfMonth);
            if (new_date.after(tomorrow) || new_date.equals(tomorrow)) {

                coYear = COyear;
                coMonth = COmonthOfYear;
                coDay = COdayOfMonth;
                
                checkInRealCalendarDate.set(ciYear,ciMonth,ciDay);
                checkOutRealCalendarDate.set(coYear, coMonth, coDay);
                
                // If check-in is not before the new check-out, check-in is pulled back to the day
                // before check-out; the field is replaced by a clone instead of being changed in
                // place.
                if (checkOutRealCalendarDate.before(checkInRealCalendarDate) || checkOutRealCalendarDate.equals(checkInRealCalendarDate)) {
                	checkInRealCalendarDate = (Calendar) checkOutRealCalendarDate.clone(); 
                	checkInRealCalendarDate.add(Calendar.DAY_OF_MONTH, -1); // Move the check in date to the day before the check out date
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
     * Renders the day, the 1-based month and the year separated by "/" with a trailing space, the
     * shape createSessionID parses.
     */
    private void updateCheckInDisplay() {
        ciDateDisplay.setText(new StringBuilder()
                // Month is 0 based so add 1

                .append(ciDay).append("/").append(ciMonth + 1).append("/").append(ciYear).append(" "));

    }

    private void updateCheckOutDisplay() {
        coDateDisplay.setText(new StringBuilder().
        // Month is 0 based so add 1
                append(coDay).append("/").append(coMonth + 1).append("/").append(coYear).append(" "));

    }

    /**
     * Written only by locationChangeReceiver. A latitude and longitude of 0 together are read as
     * "no fix yet" by createSessionID and by the polling task.
     */
    static double longitude = 0;
	static double latitude = 0;
	static float accuracy = 0;
    
    /**
     * Sent with every search request and forwarded to the suggestion and result screens.
     */
    static String currency = "EUR";
    static String noGuestsText = "2";
    
    /**
     * The system caches a non-null dialog per id and reuses it on later showDialog calls. For -3
     * with a provider enabled, null is returned, so every showDialog(-3) runs this code again and
     * starts a new wait.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
		case CI_DATE_DIALOG_ID:
			return new DatePickerDialog(this, ciDateSetListener, ciYear, ciMonth, ciDay);
		case CO_DATE_DIALOG_ID:
			return new DatePickerDialog(this, coDateSetListener, coYear, coMonth, coDay);
		case -1:
			AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
			aboutDialog.setMessage(getResources().getString(R.string.dateerror));
			
			aboutDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			
			AlertDialog alertDialog = aboutDialog.create();
			return alertDialog;
		case -2:
			AlertDialog.Builder aboutDialog2 = new AlertDialog.Builder(this);
			aboutDialog2.setMessage(getResources().getString(R.string.searchbuttonerror));
			
			aboutDialog2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			
			AlertDialog alertDialog2 = aboutDialog2.create();
			return alertDialog2;
		
		case -3:
			final LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			// The settings prompt is built only when both the network and GPS providers are off;
			// YES opens the system location settings.
			if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					&& !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				AlertDialog.Builder aboutDialog3 = new AlertDialog.Builder(this);
				aboutDialog3.setMessage(getResources().getString(R.string.finderror));
				
				aboutDialog3.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
						dialog.cancel();
					}
				});
				
				aboutDialog3.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
					
				});
				
				AlertDialog alertDialog3 = aboutDialog3.create();
				return alertDialog3;
			} else {
				// It's enabled: wait for a location, then start the search
				progressDialog = new ProgressDialog(this);
	            progressDialog.setMessage(getResources().getString(R.string.locationDetectMessage));
	            progressDialog.setIndeterminate(true);
	            progressDialog.setCancelable(true);
	            progressDialog.show();
				reCreateLocationSessionID newSessionID = new reCreateLocationSessionID();
				newSessionID.execute(GalmelixActivity.this);
				
				return null;
			}
		}
		return null;
	}
    
    
    
    /**
     * Only clears the locatorService reference and always returns true.
     */
    public boolean stopService() {
		if (locatorService != null) {
			locatorService = null;
		}
		
		return true;
	}
    
    /**
     * Shows dialog -3, the same path a location search takes when no coordinates have arrived.
     */
    public void CreateAlert() {
        showDialog(-3);
    }

	ProgressDialog progressDialog = null;
	AlertDialog alertDialog = null;
	
    /**
     * As a static nested class it writes the static coordinates directly. Each extra must be a
     * numeric string, because parseDouble and parseFloat throw on null or malformed text.
     */
    private static class locationChangeReceiver extends BroadcastReceiver {	
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle extras = intent.getExtras();
			if (extras != null) {				
				latitude = Double.parseDouble(extras.getString("latitude"));
				longitude = Double.parseDouble(extras.getString("longitude"));
				accuracy = Float.parseFloat(extras.getString("accuracy"));			    			  
			 }
		}
		
    }

	/**
	 * doInBackground does nothing; the task exists only so that onPostExecute runs on the main
	 * thread, where it either reschedules itself after 500 ms or runs the search.
	 */
	protected class reCreateLocationSessionID extends AsyncTask<Context, Integer, String> {

		@Override
		protected String doInBackground(Context... params) {
			return null;
		}
		
		protected void onPostExecute (String result) {	
			// Poll every 500 ms until a location has been received, unless the user cancelled the wait
			if (latitude == 0 && longitude == 0 && progressDialog.isShowing()) {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					reCreateLocationSessionID newSessionID = new reCreateLocationSessionID();
					newSessionID.execute(GalmelixActivity.this);
				  }
				}, 500);
			} else if (progressDialog.isShowing()) {
				// The search runs before the dialog is cancelled; once cancelled the dialog is no
				// longer showing, so no further poll is scheduled.
				createSessionID();
				
				progressDialog.cancel();
			}
		};
	}
}
