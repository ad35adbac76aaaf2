/*
 * Shows a city map with a centre marker, an optional accuracy circle and one marker per hotel
 * fetched from a web service. The search values arrive as intent extras in onCreate, which builds
 * the overlays and starts an InitTask. Each task posts wsCall plus wsParam, parses the hotels and
 * adds them to the temp or the main overlay depending on flag. For large result sets, a first
 * limited pass fills the temp overlay. Its onPostExecute shows those markers, switches to all
 * results and starts a second task, whose overlay then replaces the temp one.
 */
package com.galmelix;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalmelixResultMap extends MapActivity {

	/**
	 * Holds only the first task; the second pass is started from onPostExecute and is not stored.
	 */
	protected InitTask _initTask;

	Drawable hotelIcon;
	GeoPoint hotelPoints;
	MapView mapView;
	MapController mc;
	CustomItemizedOverlay<CustomOverlayItem> hotelsItemizedoverlay;
	CustomItemizedOverlay<CustomOverlayItem> tempHotelsItemizedoverlay;

	CustomOverlayItem hotelOverlayitem;
	CustomOverlayItem tempHotelOverlayitem;
	/**
	 * The hotel lists are index-aligned: entry i of each belongs to the same hotel, because all
	 * fields are appended together in doInBackground.
	 */
	ArrayList<Double> hotelsLat = new ArrayList<Double>();
	ArrayList<Double> hotelsLong = new ArrayList<Double>();
	ArrayList<String> hotelsMapName = new ArrayList<String>();
	ArrayList<String> hotelsMapAddress = new ArrayList<String>();
	ArrayList<String> hotelsMapPictures = new ArrayList<String>();
	ArrayList<String> hotelsMapStars = new ArrayList<String>();
	ArrayList<String> hotelsMapIDs = new ArrayList<String>();
	ArrayList<String> hotelsMapPrices = new ArrayList<String>();

	/**
	 * Same layout as the lists above, filled only while flag is 0, during the limited first pass.
	 */
	ArrayList<Double> tempHotelsLat = new ArrayList<Double>();
	ArrayList<Double> tempHotelsLong = new ArrayList<Double>();
	ArrayList<String> tempHotelsMapName = new ArrayList<String>();
	ArrayList<String> tempHotelsMapAddress = new ArrayList<String>();
	ArrayList<String> tempHotelsMapPictures = new ArrayList<String>();
	ArrayList<String> tempHotelsMapStars = new ArrayList<String>();
	ArrayList<String> tempHotelsMapIDs = new ArrayList<String>();
	ArrayList<String> tempHotelsMapPrices = new ArrayList<String>();

	String cityName="";
	String currency="";
	String searchSessionID="";
	String checkInDate="";
	String checkOutDate="";
	String noGuestsText="";
	String wsCall="";
	/**
	 * Defaults used when no extras arrive; when extras exist, each value is overwritten, with null
	 * for any missing string key.
	 */
	String language="EN";

	int noStarsIcon;
	double lat=0;
	double lng=0;
	float accuracy=0;
	List<Overlay> mapOverlays;
	int itemsTotalPages=1;
	int itemsCurrentPage=1;
	/**
	 * 0 while the limited pass runs and results go to the temp lists and overlay; 1 once results
	 * go to the main ones. Wherever it is set to 1, wsParam is switched to all results at the same
	 * time.
	 */
	int flag=0;
	/**
	 * Query suffix appended to wsCall: the limited pass asks for 200 results and the full pass for
	 * all of them.
	 */
	String wsParam="&limit=200";

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_map);

		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
			lat = extras.getDouble("cityCenterLat");
			lng = extras.getDouble("cityCenterLong");
			accuracy = extras.getFloat("accuracy");
			currency = extras.getString("currency");
			checkInDate = extras.getString("checkInDate");
			checkOutDate = extras.getString("checkOutDate");
			noGuestsText = extras.getString("noGuestsText");
			searchSessionID = extras.getString("searchSessionID");
			wsCall = extras.getString("wsCall");
			itemsTotalPages = extras.getInt("itemsTotalPages");
			cityName = extras.getString("cityName");
			language = extras.getString("language");
			// Example: 10 total pages gives a single pass with all results straight into the main
			// overlay; 20 keeps flag at 0, so a limited pass runs first and a full one follows. A
			// missing key reads as 0 and also takes the single pass.
			if(itemsTotalPages<15)
			{
				flag=1;
				wsParam="&all_results=true";
			}
		}

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapOverlays =  mapView.getOverlays();

		// Set the drawable marker icon (center of map)
		Drawable centerIcon = this.getResources().getDrawable(R.drawable.center);
		// The centre marker gets its own overlay, and its item has no session ID, so tapping its
		// balloon does nothing.
		CustomItemizedOverlay<CustomOverlayItem> itemizedoverlay = new CustomItemizedOverlay<CustomOverlayItem>(centerIcon, mapView, 0);

		// Set the center of the map
		GeoPoint myPoint = new LatLonPoint(lat, lng);

		// Draw the center of the map
		CustomOverlayItem overlayitem  = new CustomOverlayItem(this, myPoint, cityName, "", null, R.drawable.center, null, null, null, null, null, null, null, null);
    	itemizedoverlay.addOverlay(overlayitem);
    	mapOverlays.add(itemizedoverlay);

		// Overlays for the hotels
		hotelIcon=this.getResources().getDrawable(R.drawable.hotel_map);
		// Both hotel overlays share the icon; the temp one holds the limited pass and is removed
		// once the full pass completes.
		hotelsItemizedoverlay = new CustomItemizedOverlay<CustomOverlayItem>(hotelIcon, mapView, 0);
		tempHotelsItemizedoverlay = new CustomItemizedOverlay<CustomOverlayItem>(hotelIcon, mapView, 0);

		_initTask = new InitTask();
		// The hotel overlays are attached to the map only later, in onPostExecute on the UI
		// thread, so no hotel markers show while the fetch runs.
		_initTask.execute(this);

		mc = mapView.getController();
		if(accuracy!=0)
		{
			// The circle is drawn only for a nonzero accuracy; overlays added later are drawn
			// above it, so hotel markers cover the circle.
			mapOverlays.add(new CircleOverlay(this,lat,lng,accuracy));
		}
		mc.animateTo(myPoint);
		mc.setZoom(13);

		//back button
		Button appBackButton = (Button) findViewById(R.id.appBackButton);
  		appBackButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        		GalmelixResultMap.this.finish();
	        }
   		   });
        //home button
        Button appHomeButton = (Button) findViewById(R.id.searchButton);
        appHomeButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Intent launchHotelActivity = new Intent(GalmelixResultMap.this, GalmelixActivity.class);
	        	launchHotelActivity.putExtra("currency",currency);
	        	launchHotelActivity.putExtra("sortPos",1);
	        	startActivity(launchHotelActivity);
	        }
   		   });

	}

	@Override
	public void onStart() {
		super.onStart();

		// Start the Google Analytics tracker
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Each instance runs one pass; which lists and overlay it fills, and what follows it, is
	 * decided by flag as read at run time.
	 */
	protected class InitTask extends AsyncTask<Context, Integer, String> {

		@Override
		protected String doInBackground(Context... params) {

			Connection con = null;
			boolean dataDB_CON = false;

	    	try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(wsCall+wsParam);
				itemsCurrentPage++;
				// Cancellation is checked once, before the request; a cancel after this point
				// still lets parsing run to its end.
				if (!this.isCancelled()) {
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				String result=null;
				try{
				    // Reads the whole body as UTF-8 text, line by line, so the JSON parser gets
				    // the complete response.
				    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"), 8);
				    StringBuilder sb = new StringBuilder();
				    String line = null;
				    while ((line = reader.readLine()) != null) {
				    	sb.append(line + "\n");
				    }
				    is.close();
				    result=sb.toString();
				}catch(Exception e){
					// onPostExecute shows a message for it, and the pass sequence continues.
					httpclient.getConnectionManager().shutdown();
					return "Error converting result\n" + e.toString();
					}
				// The connection manager is shut down on both the read-error path and here, once
				// the body has been fully read.
				httpclient.getConnectionManager().shutdown();
				// parsing data
				try{
					// The response is a JSON array whose element at index 2 holds the hotels as a
					// string, which is parsed again as an array.
					JSONArray jArrayBlock = new JSONArray(result);
					JSONObject json_data_results = jArrayBlock.getJSONObject(2);
					JSONArray jArrayResults = new JSONArray(json_data_results.getString("hotels"));
					for(int i=0; i<jArrayResults.length(); i++) {

						JSONObject json_hotel_data = jArrayResults.getJSONObject(i);
						// A hotel whose latitude or longitude fails IsDouble is skipped without a
						// marker, so one bad coordinate doesn't end the pass.
						if(GalmelixResultMap.IsDouble(json_hotel_data.getString("latitude")) && GalmelixResultMap.IsDouble(json_hotel_data.getString("longitude")))
						{
							Double localLat = json_hotel_data.getDouble("latitude");
							Double localLong = json_hotel_data.getDouble("longitude");
							// prices array
							JSONArray jArrayPricePortals = new JSONArray(json_hotel_data.getString("prices"));
							// The first entry of "prices" is used as the shown price. A hotel with
							// an empty prices array gets no marker.
							if(jArrayPricePortals.length()==0) continue;
							JSONObject json_hotel_price_portals = jArrayPricePortals.getJSONObject(0);
							String minPrice=json_hotel_price_portals.getString("price");

							if(flag==0)
							{
								// holders for more data
								tempHotelsLat.add(localLat);
								tempHotelsLong.add(localLong);
								tempHotelsMapName.add(json_hotel_data.getString("name"));
								tempHotelsMapAddress.add(json_hotel_data.getString("address"));
								tempHotelsMapPictures.add(json_hotel_data.getString("thumb"));
								tempHotelsMapStars.add(json_hotel_data.getString("stars"));
								tempHotelsMapIDs.add(json_hotel_data.getString("id"));
								tempHotelsMapPrices.add(minPrice);
							}
							else
							{
								// holders for more data
								hotelsLat.add(localLat);
								hotelsLong.add(localLong);
								hotelsMapName.add(json_hotel_data.getString("name"));
								hotelsMapAddress.add(json_hotel_data.getString("address"));
								hotelsMapPictures.add(json_hotel_data.getString("thumb"));
								hotelsMapStars.add(json_hotel_data.getString("stars"));
								hotelsMapIDs.add(json_hotel_data.getString("id"));
								hotelsMapPrices.add(minPrice);
							}

		    		            // Star strings "1" to "5" pick the matching icon; any other value,
		    		            // such as "0" or "4.5", falls back to the one-star icon.
		    		            if(json_hotel_data.getString("stars").equals("1"))
		    		            {
		    		            	noStarsIcon = R.drawable.stars1;
		    		            }
		    		            else if(json_hotel_data.getString("stars").equals("2"))
		    		            {
		    		            	noStarsIcon = R.drawable.stars2;
		    		            }
		    		            else if(json_hotel_data.getString("stars").equals("3"))
		    		            {
		    		            	noStarsIcon = R.drawable.stars3;
		    		            }
		    		            else if(json_hotel_data.getString("stars").equals("4"))
		    		            {
		    		            	noStarsIcon = R.drawable.stars4;
		    		            }
		    		            else if(json_hotel_data.getString("stars").equals("5"))
		    		            {
		    		            	noStarsIcon = R.drawable.stars5;
		    		            }
		    		            else
		    		            {
		    		            	noStarsIcon = R.drawable.stars1;
		    		            }

								// draw the icons
		    					hotelPoints = new LatLonPoint(localLat,localLong);
		    					if(flag==0)
								{
		    					// Example: price "120" with currency USD gives "120 " followed by
		    					// the USD sign resource as the marker's price text.
		    					tempHotelOverlayitem =  new CustomOverlayItem(GalmelixResultMap.this, hotelPoints, json_hotel_data.getString("name"), json_hotel_data.getString("address"),
				    								json_hotel_data.getString("thumb"),noStarsIcon,json_hotel_price_portals.getString("price")+" "+returnCurrencySign(),
				    								json_hotel_data.getString("id"),language,
				    								currency, searchSessionID, checkInDate, checkOutDate, noGuestsText);
				    		    // addOverlay calls populate after each hotel, so the overlay is
				    		    // rebuilt once per added marker.
				    		    tempHotelsItemizedoverlay.addOverlay(tempHotelOverlayitem);
								}
		    					else
								{
				    				hotelOverlayitem =  new CustomOverlayItem(GalmelixResultMap.this, hotelPoints, json_hotel_data.getString("name"), json_hotel_data.getString("address"),
				    					json_hotel_data.getString("thumb"),noStarsIcon,json_hotel_price_portals.getString("price")+" "+returnCurrencySign(),
				    					json_hotel_data.getString("id"),language,
				    					currency, searchSessionID, checkInDate, checkOutDate, noGuestsText);

				    		    hotelsItemizedoverlay.addOverlay(hotelOverlayitem);
								}
					}
				}
					// Only this prefix counts as success in onPostExecute; every other path
					// returns text that starts differently.
					return "COMPLETE! ";
				}catch(Exception e){
				    // A parse error ends the pass, but hotels added before the failing entry stay
				    // in the lists and the overlay.
				    return "Error parsing data\n" + e.toString();
				}

			} else {
				return "CANCELLED";
			}

    } catch (Exception e) {
    	// Request failures return their exception text, but onPostExecute shows only the generic
    	// internet error.
    	return "Cannot connect to database server." + "\n" + e.toString();
    } finally {
		if (dataDB_CON) {
		    try {
		    	con.close();
		    } catch (Exception ex) {}
		}
    }
}

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
	protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
    }

    @Override
	protected void onCancelled() {
      super.onCancelled();
    }

    @Override
    protected void onPostExecute(String errMsg) {
      super.onPostExecute(errMsg);
      // Any result not starting with COMPLETE, including CANCELLED, shows the internet error
      // toast; the pass sequence below still runs.
      if(!errMsg.startsWith("COMPLETE")){
    	  Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
      }
      // After the limited pass, its markers are shown and a second task fetches all results into
      // the other overlay, which replaces the temp overlay once it has loaded.
      if(flag==0){
    	  // The limited pass's markers are shown even if that pass failed, and a full pass always
    	  // follows.
    	  mapOverlays.add(tempHotelsItemizedoverlay);
    	  mc.setZoom(13);
	      wsParam="&all_results=true";
	      flag=1;
	      // fetch the complete result set in a second pass
	      InitTask nextTask = new InitTask();
		  nextTask.execute(getApplicationContext());
      }
      else
    	  {
    	  	// The temp overlay is removed only when the full pass completed; on failure its
    	  	// markers stay visible alongside whatever the main overlay gathered.
    	  	if(errMsg.startsWith("COMPLETE")) mapOverlays.remove(tempHotelsItemizedoverlay);
    	  	mapOverlays.add(hotelsItemizedoverlay);
    	  	int zoomLevel = mapView.getZoomLevel();
        	// Keeps the user's current zoom, unlike the first pass, which resets it to 13.
        	mc.setZoom(zoomLevel);
    	  }
      //stop loading spinner
      ProgressBar levelProgress = (ProgressBar) findViewById(R.id.loadingMap);
      // The spinner is hidden after every pass, so in the two-pass case it disappears while the
      // full fetch is still running.
      levelProgress.setVisibility(View.INVISIBLE);
    }
  }

	private String returnCurrencySign()
    {
    	String currency_sign = "\u20ac";
        // Only EUR, USD and GBP map to string resources; any other code keeps the literal default
        // sign.
        if(currency.equals("EUR"))
        {
        	currency_sign = getResources().getString(R.string.EUR);
        }
        else if(currency.equals("USD"))
        {
        	currency_sign = getResources().getString(R.string.USD);
        }
        else if(currency.equals("GBP"))
        {
        	currency_sign = getResources().getString(R.string.GBP);
        }
        return currency_sign ;
    }
	/**
	 * True when parseDouble accepts the text, e.g. "45.12" or " 3 "; false for "" or "abc", and
	 * for null, because the thrown exception is caught.
	 */
	public static boolean IsDouble(String str) {
	    boolean dResult = false;
	    try {
	        Double.parseDouble(str);
	        dResult = true;
	    } catch (Exception e) {
	    }
	    return dResult;
	}


}
