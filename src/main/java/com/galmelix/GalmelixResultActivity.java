/*
 * Shows the hotel results for one search session, fetched as JSON over HTTP. onCreate reads the
 * search state from the intent extras and starts InitTask, which fills the temp lists with the
 * first hotels. InitTask's onPostExecute then either starts InitAllResultsTask at once, when the
 * server reports the search complete, or calls resultListener. resultListener polls every 3
 * seconds through a Handler until it gets that status, then starts the same full load.
 * InitAllResultsTask fills the hotel lists with every result, reads price bounds and the city
 * centre, swaps the list adapter and sets finishFlag, which switches list clicks from the temp IDs
 * to the full IDs. The sort dialog starts a fresh instance of this screen and the filter button
 * starts the filter screen; both pass every search field as extras, and the map button passes the
 * session and the stored query.
 */
package com.galmelix;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result list for one hotel search session. InitTask shows the first results from the temp lists.
 * Then either the full list is loaded at once or the server is polled until the search completes,
 * after which InitAllResultsTask shows the full list.
 */
public class GalmelixResultActivity extends ListActivity {
	/**
	 * Replaced each time a set of lists is ready to show. It is built over the temp lists after
	 * InitTask or resultListener, and over the hotel lists after InitAllResultsTask.
	 */
	LazyAdapter adapter;
	int scrollFirst = 0;
	int scrollShow = 0;
	int scrollTotal = 0;
	/**
	 * Stays 0 while the temp lists are listed and becomes 1 once InitAllResultsTask has shown the
	 * full list; onListItemClick uses it to pick which ID list a row position indexes.
	 */
	int finishFlag = 0;
	/**
	 * Set to 1 for location searches and passed as the last argument of every LazyAdapter built
	 * here.
	 */
	int resultDesignType = 0; 
	/**
	 * Two-letter language code sent as the language parameter; onCreate maps every language other
	 * than fr, it, de and es to en.
	 */
	String deviceLanguage = "";
	String checkInDate = "";
	String checkOutDate = "";
	String cityName = "";
	String noGuestsText = "";
	String cityID = "";
	String searchSessionID = "";
	/**
	 * Set to empty at the start of InitAllResultsTask and written into the resultIds view by
	 * InitTask's onPostExecute.
	 */
	String resultsListIds = "";
	/**
	 * Sort direction sent as order_direction, either asc or desc; the sort dialog changes it
	 * together with sortPos.
	 */
	String fOrderDirection = "asc";
	int startPosition = 0;
	int noPositionsShowed = 0;
	/**
	 * Sort column 1 to 5 sent as the order parameter; the sort dialog shows one radio row per
	 * value.
	 */
	int sortPos = 1;
	/**
	 * Star flags: a value of 1 puts that class into the stars parameter built by returnStarsParam,
	 * and any other value leaves it out.
	 */
	int fStar1 = 1;
	int fStar2 = 1;
	int fStar3 = 1;
	int fStar4 = 1;
	int fStar5 = 1;
	/**
	 * A value of 0 means no bound was chosen; after a full load, InitAllResultsTask replaces 0
	 * with the matching total bound.
	 */
	int fPriceMin = 0;
	int fPriceMax = 0;
	/**
	 * Price range seen in the full result list, taken from the first and last hotel of the reply
	 * unless already set from the extras.
	 */
	int fPriceTotalMin = 0;
	int fPriceTotalMax = 0;
	int fReviewMin = 0;
	int fReviewMax = 10;
	int fDistanceMax = 10;
	/**
	 * 1 or 2 selects the filtered query with price, stars, review, distance and currency
	 * parameters; the sort dialog relaunches with 1.
	 */
	int filterCall = 0;
	/**
	 * Comma-separated star list built once in onCreate from the five flags.
	 */
	String fStars = "";
	/**
	 * Query without all_results, built by InitAllResultsTask and passed to the map screen. It
	 * stays empty until that task has built it.
	 */
	String wsCallFinish = "";
	/**
	 * Appended to every query; it stays empty for city searches, so only location searches send
	 * the position.
	 */
	String extraNearParameter = "";
	String currency;
	double cityCenterLat;
	double cityCenterLong;
	/**
	 * Device position for location searches; the map button sends these in place of the city
	 * centre.
	 */
	double latitude = 0;
	double longitude = 0;
	float accuracy = 0;
	
	/**
	 * Remembered direction for each of the five sort rows. Picking a row applies its stored
	 * direction, and changing a row's direction stores it here.
	 */
	String tempOrder1 = "asc";
	String tempOrder2 = "desc";
	String tempOrder3 = "desc";
	String tempOrder4 = "asc";
	String tempOrder5 = "asc";
	
	/**
	 * Parallel lists for the full result: index i in each list belongs to the same hotel, because
	 * InitAllResultsTask adds one entry to every list per hotel.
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
	
	/**
	 * Parallel lists for the first results. InitTask and resultListener only ever add to them, and
	 * onListItemClick reads IDs from them while finishFlag is 0.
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
	 * Set to the InitAllResultsTask instance created in onCreate, then replaced if InitTask finds
	 * the search already complete; onDestroy cancels whichever instance is held.
	 */
	protected InitTask _initTask;
	protected InitAllResultsTask _initAllResultsTask;
	/**
	 * Number of hotels added to the temp lists. Once it is above 0, resultListener stops refilling
	 * them and only keeps polling.
	 */
	int visibleHotels = 0;
	/**
	 * Page size used to turn itemsTotal into itemsTotalPages.
	 */
	int itemsPerPage = 15;
	int itemFirstLoaded = 0;
	int itemsTotal = 0;
	/**
	 * Stays 1 until a complete status has given a total; the map button passes the current value.
	 */
	int itemsTotalPages = 1;
	boolean loadingMore = false;
	/**
	 * Holds the next poll of resultListener, removed in onDestroy.
	 */
	Handler handler;
	
    /**
     * Reads the search state, builds the header text and starts InitTask, then wires the back and
     * home buttons. Everything inside the extras check is skipped when the intent carries no
     * extras, so the fields keep their initial values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	//hotel from home activity
        	checkInDate = extras.getString("checkInDate");
        	checkOutDate = extras.getString("checkOutDate");
        	cityName = extras.getString("cityName");
        	noGuestsText = extras.getString("noGuestsText");
        	cityID = extras.getString("cityID");
        	// The literal cityID "location" marks a search around the device rather than a city,
        	// and several branches below test for it.
        	if (cityID.equals("location")) {
        		latitude = extras.getDouble("latitude");
        		longitude = extras.getDouble("longitude");
        		accuracy = extras.getFloat("accuracy");
        		// With latitude 48.85 and longitude 2.35 this gives
        		// "&nearby=true&lat=48.85&long=2.35".
        		extraNearParameter = "&nearby=true&lat="+latitude+"&long="+longitude;
        		resultDesignType = 1;
        	}
        	
        	currency = extras.getString("currency");
        	sortPos = extras.getInt("sortPos");
        	// Bundle.getInt returns 0 for an absent key, so a missing sortPos is treated as column
        	// 1.
        	if (sortPos==0) sortPos = 1;
        	
        	// Absent keys also read as 0 here, replacing the field defaults of 1, so star flags
        	// must be passed explicitly to keep those classes.
        	fStar1 = extras.getInt("fStar1");
        	fStar2 = extras.getInt("fStar2");
        	fStar3 = extras.getInt("fStar3");
        	fStar4 = extras.getInt("fStar4");
        	fStar5 = extras.getInt("fStar5");
        	fPriceMin = extras.getInt("fPriceMin");
    		fPriceMax = extras.getInt("fPriceMax");
    		fPriceTotalMin = extras.getInt("fPriceTotalMin");
    		fPriceTotalMax = extras.getInt("fPriceTotalMax");
    		fReviewMin = extras.getInt("fReviewMin");
    		fReviewMax = extras.getInt("fReviewMax");
    		fDistanceMax = extras.getInt("fDistanceMax");
    		filterCall = extras.getInt("filterCall");
    		fOrderDirection = extras.getString("fOrderDirection");
        	
        	searchSessionID = extras.getString("searchSessionID");
        	// Built only after all five flags are read, because returnStarsParam reads the fields.
        	fStars = returnStarsParam();
        	
        	deviceLanguage = this.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        	// For example, a device set to pt ends up sending language=en.
        	if(!deviceLanguage.equals("fr") && !deviceLanguage.equals("it") && !deviceLanguage.equals("de") && !deviceLanguage.equals("es")){
        		deviceLanguage = "en";
        	}
        	
        	// Created here so that onDestroy has an instance to cancel and resultListener has one
        	// to execute when polling sees completion.
        	_initAllResultsTask = new InitAllResultsTask();
        	
        	TextView resultCriteria = (TextView) findViewById(R.id.searchLocation);
    		String resultsSearchData;
    		
    		// Location searches use a header without the city name; city searches replace the lll
    		// token with the bold city name.
    		if(cityID.equals("location")){
    			resultsSearchData = getResources().getString(R.string.resultsNear);
    		}else{
    			resultsSearchData = getResources().getString(R.string.results);
    			resultsSearchData = resultsSearchData.replace("lll", "<b>"+cityName+"</b>");
    		}
    		// Each token is swapped for a value wrapped in HTML tags, so the text is rendered
    		// through Html.fromHtml rather than set as plain text.
    		resultsSearchData = resultsSearchData.replace("ggg", "<br>"+noGuestsText);
    		resultsSearchData = resultsSearchData.replace("iii", "<b>"+checkInDate+"</b>");
    		resultsSearchData = resultsSearchData.replace("ooo", "<b>"+checkOutDate+"</b>");
    		resultCriteria.setText(Html.fromHtml(resultsSearchData));
        }
        
        //Start the initial search
        _initTask = new InitTask();
        // Runs asynchronously; the sort, filter and map buttons are wired only when it finishes,
        // in its onPostExecute.
        _initTask.execute(this);
        
        Button appBackButton = (Button) findViewById(R.id.appBackButton);
	        appBackButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	finish();
	            }
	        });
        
        Button appHomeButton = (Button) findViewById(R.id.searchButton);
	        appHomeButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Opens the search screen carrying only the currency and a reset sort position
	            	// of 1; this screen is not finished.
	            	Intent launchHotelActivity = new Intent(GalmelixResultActivity.this, GalmelixActivity.class);
	 				launchHotelActivity.putExtra("currency", currency);
	 				launchHotelActivity.putExtra("sortPos", 1);
	 				startActivity(launchHotelActivity);
	            }
	        });
    }
    
    
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
    
    @Override
	public void onStart() {
	  super.onStart();
	  // Reports the screen start to Google Analytics through EasyTracker.
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
    @Override
	public void onDestroy() {
		// cancel(true) makes the full load stop at its isCancelled check if it has not yet sent
		// its request; clearing the handler drops any poll still waiting.
		_initAllResultsTask.cancel(true);
		if(handler!=null) handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		
	}
    
	/**
	 * Joins the selected classes with commas, adding the comma before each class after the first.
	 * With flags 1,0,1,1,0 the result is "1,3,4"; with only fStar5 set it is "5"; with no flag set
	 * it is empty.
	 */
	private String returnStarsParam(){
		String separator = "";
		String starsParam = "";
		if(fStar1==1){
			starsParam += "1";
			separator = ",";
		}
		if(fStar2==1){
			starsParam += separator+"2";
			separator = ",";
		}
		if(fStar3==1){
			starsParam += separator+"3";
			separator = ",";
		}
		if(fStar4==1){
			starsParam += separator+"4";
			separator = ",";
		}
		if(fStar5==1){
			starsParam += separator+"5";
		}
		return starsParam;
	}
	
	/**
	 * Maps EUR, USD and GBP to their string resources; any other currency code keeps the literal
	 * euro sign.
	 */
	private String returnCurrencySign(){
		String sign = "€";
		if(currency.equals("EUR")){
			sign = getResources().getString(R.string.EUR);
		}else if(currency.equals("USD")){
			sign = getResources().getString(R.string.USD);
		}else if(currency.equals("GBP")){
			sign = getResources().getString(R.string.GBP);
		}
		return sign;
	}
	
	/**
	 * Fetches the first results for the session in the background, fills the temp lists and builds
	 * an adapter over them; onPostExecute then chooses between the full load and polling.
	 */
	protected class InitTask extends AsyncTask<Context, Integer, String> {
		/**
		 * Starts at "-1", so if the request or parsing fails before the status is read,
		 * onPostExecute falls through to polling.
		 */
		String wsStatus = "-1";
		String wsCall = "";
		@Override
        protected String doInBackground(Context... params) {
        	Connection conn = null;
			try
	    	{
	    		// Filtered calls send every filter; unfiltered location searches add only the
	    		// sort; unfiltered city searches send no sort at all.
	    		if(filterCall==1 || filterCall==2) { 
	    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order="+sortPos+"&order_direction="+fOrderDirection+"&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key"+extraNearParameter;
		    	}else{
		    		if(cityID.equals("location")){
		    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&key=api_key&order="+sortPos+"&order_direction="+fOrderDirection+extraNearParameter;
		    		}else{
		    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&key=api_key"+extraNearParameter;
		    		}
		    		
		    	} 
	    		 
	    		
	    		InputStream is = null;
	    		HttpClient httpclient = new DefaultHttpClient();
		        // The parameters travel in the URL; the POST carries no body.
		        HttpPost httppost = new HttpPost(wsCall);
		        HttpResponse response = httpclient.execute(httppost);
		        HttpEntity entity = response.getEntity();
		        is = entity.getContent();
		        
		        //convert response into a string
		        String result = "";
		    	try{
		            // Lines are read with a very small 8-character buffer and joined back with
		            // newline characters, so the JSON text is rebuilt whole.
		            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
		            StringBuilder sb = new StringBuilder();
		            String line = null;
		            while ((line = reader.readLine()) != null) {
		                sb.append(line + "\n");
		            }
		            is.close();
		            result = sb.toString();
		    	}catch(Exception e)
		        {
		        	// onPostExecute does not branch on this returned text; it branches on
		        	// wsStatus, which is still "-1" here.
		        	return "Error converting result\n" + e.toString();	            
		        }
		    	
		    	//create JSON objects from the response and play with them
		    	try
		        {
		    		// The reply is a JSON array of blocks: index 0 holds status, 1 total_results,
		    		// 2 hotels and, in the full load, 3 cities.
		    		JSONArray jArrayBlock = new JSONArray(result);
		    		
		    		JSONObject json_data_block = jArrayBlock.getJSONObject(0);		        	
		        	// Each block value is read as a string and parsed again as a JSON array, whose
		        	// first object holds the data.
		        	JSONArray jArray = new JSONArray(json_data_block.getString("status"));
	    		    JSONObject json_data = jArray.getJSONObject(0);
	    		    wsStatus = json_data.getString("value");
	    		    
	    		    // Status "-1" returns before any hotel is read, so the temp lists stay empty.
	    		    if(json_data.getString("value").equals("-1")){ 
	    		    	return "SESSION EXPIRED";
	    		    }else if(json_data.getString("value").equals("0") || json_data.getString("value").equals("1")){ //call was successful: 1-complete;0-not complete;-1-session expired
	    		    	
	    		    	//get hotel information 
	    		    	JSONObject json_data_results = jArrayBlock.getJSONObject(2);
		    		    JSONArray jArrayResults = new JSONArray(json_data_results.getString("hotels"));
	    		    	for(int i=0;i<jArrayResults.length();i++)
	    		        {    
	    		        	//add hotel to array
	    		        	itemsTotal++;
	    		        	visibleHotels++;
	    		    		JSONObject json_hotel_data = jArrayResults.getJSONObject(i);
	    		        	tempHotelsIDs.add(json_hotel_data.getString("id"));
	    		        	tempHotelsMapName.add(json_hotel_data.getString("name"));
	    		        	tempHotelsMapPictures.add(json_hotel_data.getString("thumb"));
	    		        	tempHotelsMapStars.add(json_hotel_data.getString("stars"));
	    		        	// Joins the review adjective and the score: "Very good" with "8.4"
	    		        	// gives "Very good, 8.4", and an empty score leaves the adjective
	    		        	// alone.
	    		        	String reviewAdd = json_hotel_data.getString("review_adj");
	    		        	if(json_hotel_data.getString("review").length()>0){
	    		        		reviewAdd += ", "+json_hotel_data.getString("review");
	    		        	}
	    		        	tempHotelsReview.add(reviewAdd);
	    		        	// For example, a dist_center of "1.2" is listed as "1.2 km".
	    		        	tempHotelsDistance.add(json_hotel_data.getString("dist_center")+" km");
	    		        	
	    		        	//get hotel prices by portal
	    		        	JSONArray jArrayPricePortals = new JSONArray(json_hotel_data.getString("prices"));
		    		    	JSONObject json_hotel_price_portals = jArrayPricePortals.getJSONObject(0);
		    		    	String minPrice = json_hotel_price_portals.getString("price");
		    		    	String minPortal = json_hotel_price_portals.getString("portal_name");
		    		    	tempHotelsPortals.add(returnPortalIcon(minPortal));
		    		    	tempHotelsPrices.add(minPrice+" "+returnCurrencySign());
	    		    	}
	    		    	
	    		    	// The total comes only from a complete search; while the search runs,
	    		    	// itemsTotal is just the count of hotels received.
	    		    	if(json_data.getString("value").equals("1")){ //search complete: read the total number of results
	    		    		JSONObject json_data_block_results = jArrayBlock.getJSONObject(1);
	    		    		JSONArray jArrayTotalResults = new JSONArray(json_data_block_results.getString("total_results"));
	    		        	JSONObject json_total_results = jArrayTotalResults.getJSONObject(0);
	    		        	itemsTotal = json_total_results.getInt("value");
	    		        	// Page count rounds up. With 15 per page, 14 results give 1, 30 give
	    		        	// 2 and 31 give 3.
	    		        	itemsTotalPages = (itemsTotal+itemsPerPage-1)/itemsPerPage;
	    		    	}
	    		    }
	    		    
	    		    // No adapter is built for an empty reply, so onPostExecute leaves the list
	    		    // without one.
	    		    if(visibleHotels>0){
	    		    	adapter = new LazyAdapter(GalmelixResultActivity.this, tempHotelsMapPictures, tempHotelsMapName, tempHotelsDistance, tempHotelsReview, tempHotelsMapStars, tempHotelsPrices, tempHotelsPortals, resultDesignType);
	    		    }
		           
		        }
		        catch(Exception e)
		        {
		        	return "Error parsing data\n" + e.toString();
		        	
		        } 
			}
			catch (Exception e)
			{ 
				return "Cannot connect to database server.\n" + e.toString();
				
			}
			finally
	    	{
	    		if (conn != null)
	    		{
	    			try
	    			{
	    				conn.close();
	    			}
	    			catch (Exception e)  {
	    				
	    			}
	    		}
	    	}
			
			return "COMPLETE";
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

        /**
         * Runs on the main thread after the background fetch: adds the footer, shows the first
         * results, swaps the progress bars and then continues with either the full load or
         * polling.
         */
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
        	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is added before the adapter is set, since ListView on older platform
            // levels accepts footers only before setAdapter.
            View footerView = inflater.inflate(R.layout.listfooter, null, false);
            getListView().addFooterView(footerView);
            
            if(visibleHotels>0){
	    		setListAdapter(adapter);
	    	}
            
            getListView().setTextFilterEnabled(true);
        	getListView().setVisibility(View.VISIBLE);
        	
            // Shows whatever resultsListIds holds at this point.
            TextView resultsListIdsTextView = (TextView) findViewById(R.id.resultIds);
            resultsListIdsTextView.setText(resultsListIds);
            
            // The main spinner gives way to the smaller one shown while the rest of the results
            // load.
            ProgressBar loading = (ProgressBar) findViewById(R.id.loading);
            loading.setVisibility(View.GONE);
            ProgressBar loadingMoreResults = (ProgressBar) findViewById(R.id.loadingMoreResults);
            loadingMoreResults.setVisibility(View.VISIBLE);
            
            //Call detached function to load reast of the results
            if(wsStatus.equals("1")){
            	// A fresh task is needed because an AsyncTask instance can be executed only once;
            	// it also replaces the instance that onDestroy cancels.
            	_initAllResultsTask = new InitAllResultsTask();
        		_initAllResultsTask.execute(getApplicationContext());
            }else{
            	resultListener();
            }
            
    		
    		
            // Sort, filter and map actions become usable only after the first fetch has finished.
            Button sort_button = (Button) findViewById(R.id.sort_button);
            sort_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	viewSortSpinner();
                }
            });
            
            Button filter_button = (Button) findViewById(R.id.filter_button);
            filter_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	viewFilterOptions();
                }
            });
            
            Button map_button = (Button) findViewById(R.id.map_button);
            map_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	 
                	// Location searches pass the device position and accuracy. City searches pass
                	// the city centre, which stays 0 until InitAllResultsTask has parsed the
                	// "cities" block. wsCallFinish is likewise empty until then.
                	Intent launchHotelActivity = new Intent(GalmelixResultActivity.this, GalmelixResultMap.class);
                	if (cityID.equals("location")) {
                		launchHotelActivity.putExtra("cityCenterLat", latitude);
        	 	  		launchHotelActivity.putExtra("cityCenterLong", longitude);
        	 	  		launchHotelActivity.putExtra("accuracy", accuracy);
	                }else{
	                	launchHotelActivity.putExtra("cityCenterLat", cityCenterLat);
	        	 	    launchHotelActivity.putExtra("cityCenterLong", cityCenterLong);
	        	 	    launchHotelActivity.putExtra("accuracy", 0);
	                }
                	launchHotelActivity.putExtra("currency", currency);
        	 		launchHotelActivity.putExtra("cityName", cityName);
        	 		launchHotelActivity.putExtra("wsCall", wsCallFinish);
        	 		launchHotelActivity.putExtra("searchSessionID", searchSessionID);
        	 		launchHotelActivity.putExtra("checkInDate", checkInDate);
        	 		launchHotelActivity.putExtra("checkOutDate", checkOutDate);
        	 		launchHotelActivity.putExtra("noGuestsText", noGuestsText);
        	 		// Still 1 if no complete status has been seen yet.
        	 		launchHotelActivity.putExtra("itemsTotalPages", itemsTotalPages);
        	 		launchHotelActivity.putExtra("language", deviceLanguage);
        	 		startActivity(launchHotelActivity);
                	
                }
            });
            
        }
    } 
	
	/**
	 * Opens a sort dialog with five sort rows, each with its own asc/desc group. The dialog edits
	 * sortPos and fOrderDirection in place, and its button relaunches this screen with them.
	 */
	private void viewSortSpinner () {
		final Dialog viewDialog = new Dialog(this);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Blurs the results behind the dialog while it is open.
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.sort_radio, null);
		viewDialog.setContentView(dialogView);
		viewDialog.show();
		
		// Preselects the current row and direction; any value outside 1 to 5 is shown as row 1.
		switch(sortPos){
			case 1:
				((RadioButton)dialogView.findViewById(R.id.sortRadio1)).setChecked(true);
				if(fOrderDirection.equals("asc")){
					((RadioButton)dialogView.findViewById(R.id.sortAsc1)).setChecked(true);
				}else{
					((RadioButton)dialogView.findViewById(R.id.sortDesc1)).setChecked(true);
				}
				break;
			case 2:
				((RadioButton)dialogView.findViewById(R.id.sortRadio2)).setChecked(true);
				if(fOrderDirection.equals("asc")){
					((RadioButton)dialogView.findViewById(R.id.sortAsc2)).setChecked(true);
				}else{
					((RadioButton)dialogView.findViewById(R.id.sortDesc2)).setChecked(true);
				}
				break;
			case 3:
				((RadioButton)dialogView.findViewById(R.id.sortRadio3)).setChecked(true);
				if(fOrderDirection.equals("asc")){
					((RadioButton)dialogView.findViewById(R.id.sortAsc3)).setChecked(true);
				}else{
					((RadioButton)dialogView.findViewById(R.id.sortDesc3)).setChecked(true);
				}
				break;
			case 4:
				((RadioButton)dialogView.findViewById(R.id.sortRadio4)).setChecked(true);
				if(fOrderDirection.equals("asc")){
					((RadioButton)dialogView.findViewById(R.id.sortAsc4)).setChecked(true);
				}else{
					((RadioButton)dialogView.findViewById(R.id.sortDesc4)).setChecked(true);
				}
				break;
			case 5:
				((RadioButton)dialogView.findViewById(R.id.sortRadio5)).setChecked(true);
				if(fOrderDirection.equals("asc")){
					((RadioButton)dialogView.findViewById(R.id.sortAsc5)).setChecked(true);
				}else{
					((RadioButton)dialogView.findViewById(R.id.sortDesc5)).setChecked(true);
				}
				break;
			default:
				((RadioButton)dialogView.findViewById(R.id.sortRadio1)).setChecked(true);
				if(fOrderDirection.equals("asc")){
					((RadioButton)dialogView.findViewById(R.id.sortAsc1)).setChecked(true);
				}else{
					((RadioButton)dialogView.findViewById(R.id.sortDesc1)).setChecked(true);
				}
		}
		
		RadioGroup sortRadioGroup = (RadioGroup) dialogView.findViewById(R.id.sortRadioGroup);
		// On a new row, the old row's direction radios are cleared and the new row takes its
		// remembered direction.
		sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			  public void onCheckedChanged(RadioGroup group, int checkedId) {
			    switch (checkedId) {
			      case R.id.sortRadio1:
			    	// Called while sortPos still holds the old row, so the clearing starts from
			    	// the row being left.
			    	clearRadios(sortPos, dialogView);
			        // sortPos is updated before the check below, so the direction listener that
			        // fires for that check sees its own row as active and keeps the choice.
			        sortPos = 1;
			        fOrderDirection = tempOrder1;
			        RadioGroup launchDirection1 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup1);
			        if(tempOrder1.equals("asc")){
			        	launchDirection1.check(R.id.sortAsc1);
			        }else{
			        	launchDirection1.check(R.id.sortDesc1);
			        }
			        break;
			      case R.id.sortRadio2:
				    clearRadios(sortPos, dialogView);
			    	sortPos = 2;
			    	fOrderDirection = tempOrder2;
			    	RadioGroup launchDirection2 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup2);
			    	if(tempOrder2.equals("asc")){
			    		launchDirection2.check(R.id.sortAsc2);
			        }else{
			        	launchDirection2.check(R.id.sortDesc2);
			        }
			        break;
			      case R.id.sortRadio3:
			    	clearRadios(sortPos, dialogView);
			    	sortPos = 3;
			    	fOrderDirection = tempOrder3;
			    	RadioGroup launchDirection3 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup3);
			    	if(tempOrder3.equals("asc")){
			        	launchDirection3.check(R.id.sortAsc3);
			        }else{
			        	launchDirection3.check(R.id.sortDesc3);
			        }
			        break;
			      case R.id.sortRadio4:
			    	clearRadios(sortPos, dialogView);
			    	sortPos = 4;
			    	fOrderDirection = tempOrder4;
			    	RadioGroup launchDirection4 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup4);
			    	if(tempOrder4.equals("asc")){
			    		launchDirection4.check(R.id.sortAsc4);
			        }else{
			        	launchDirection4.check(R.id.sortDesc4);
			        }
			        break;
			      case R.id.sortRadio5:
				    clearRadios(sortPos, dialogView);
			    	sortPos = 5;
			    	fOrderDirection = tempOrder5;
			    	RadioGroup launchDirection5 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup5);
			    	if(tempOrder5.equals("asc")){
			        	launchDirection5.check(R.id.sortAsc5);
			        }else{
			        	launchDirection5.check(R.id.sortDesc5);
			        }
			        break;
			      default:
			      break;
			    }
			  }
		});
		
		// A direction change counts only when its row is the active sort; otherwise the tapped
		// button is unchecked again, so no direction shows on an inactive row.
		RadioGroup launchDirection1 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup1);
		launchDirection1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			  public void onCheckedChanged(RadioGroup group, int checkedId) {
			    RadioButton rb;
			    switch (checkedId) {
			      case R.id.sortAsc1:
			    	if(sortPos==1){
			    		fOrderDirection = "asc";
			    		tempOrder1 = "asc";
			    	}else{
			    		// Undoes a tap on a row that is not selected; fOrderDirection and
			    		// tempOrder1 stay unchanged.
			    		rb = (RadioButton) group.findViewById(R.id.sortAsc1);
				        rb.setChecked(false); 
			    	}
			        break;
			      case R.id.sortDesc1:
			    	if(sortPos==1){
			    		fOrderDirection = "desc";
			    		tempOrder1 = "desc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortDesc1);
				        rb.setChecked(false);
			    	}
			        break;
			      default:
			      break;
			    }
			  }
		});
		
		// Same rule as row 1, for sort column 2.
		RadioGroup launchDirection2 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup2);
		launchDirection2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			  public void onCheckedChanged(RadioGroup group, int checkedId) {
			    RadioButton rb;
			    switch (checkedId) {
			      case R.id.sortAsc2:
			    	if(sortPos==2){
			    		fOrderDirection = "asc";
			    		tempOrder2 = "asc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortAsc2);
				        rb.setChecked(false);
			    	}
			        break;
			      case R.id.sortDesc2:
			    	if(sortPos==2){
			    		fOrderDirection = "desc";
			    		tempOrder2 = "desc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortDesc2);
				        rb.setChecked(false);
			    	}
			        break;
			      default:
			      break;
			    }
			  }
		});
		
		// Same rule as row 1, for sort column 3.
		RadioGroup launchDirection3 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup3);
		launchDirection3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			  public void onCheckedChanged(RadioGroup group, int checkedId) {
			    RadioButton rb;
			    switch (checkedId) {
			      case R.id.sortAsc3:
			    	if(sortPos==3){
			    		fOrderDirection = "asc";
			    		tempOrder3 = "asc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortAsc3);
				        rb.setChecked(false);
			    	}
			        break;
			      case R.id.sortDesc3:
			    	if(sortPos==3){
			    		fOrderDirection = "desc";
			    		tempOrder3 = "desc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortDesc3);
				        rb.setChecked(false);
			    	}
			        break;
			      default:
			      break;
			    }
			  }
		});
		
		// Same rule as row 1, for sort column 4.
		RadioGroup launchDirection4 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup4);
		launchDirection4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			  public void onCheckedChanged(RadioGroup group, int checkedId) {
			    RadioButton rb;
			    switch (checkedId) {
			      case R.id.sortAsc4:
			    	if(sortPos==4){
			    		fOrderDirection = "asc";
			    		tempOrder4 = "asc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortAsc4);
				        rb.setChecked(false);
			    	}
			        break;
			      case R.id.sortDesc4:
			    	if(sortPos==4){
			    		fOrderDirection = "desc";
			    		tempOrder4 = "desc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortDesc4);
				        rb.setChecked(false);
			    	}
			        break;
			      default:
			      break;
			    }
			  }
		});
		
		// Same rule as row 1, for sort column 5.
		RadioGroup launchDirection5 = (RadioGroup) dialogView.findViewById(R.id.sortOrderRadioGroup5);
		launchDirection5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			  public void onCheckedChanged(RadioGroup group, int checkedId) {
			    RadioButton rb;
			    switch (checkedId) {
			      case R.id.sortAsc5:
			    	if(sortPos==5){
			    		fOrderDirection = "asc";
			    		tempOrder5 = "asc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortAsc5);
				        rb.setChecked(false);
			    	}
			        break;
			      case R.id.sortDesc5:
			    	if(sortPos==5){
			    		fOrderDirection = "desc";
			    		tempOrder5 = "desc";
			    	}else{
			    		rb = (RadioButton) group.findViewById(R.id.sortDesc5);
				        rb.setChecked(false);
			    	}
			        break;
			      default:
			      break;
			    }
			  }
		});
		
		// Applies the sort by starting a new instance of this screen with the whole search state;
		// this instance is not finished and stays below it.
		Button sortButton = (Button) dialogView.findViewById(R.id.sortButton);
        sortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	viewDialog.cancel();
            	Intent launchResultActivity = new Intent(GalmelixResultActivity.this, GalmelixResultActivity.class);
            	launchResultActivity.putExtra("checkInDate", checkInDate);
    			launchResultActivity.putExtra("checkOutDate", checkOutDate);
    			launchResultActivity.putExtra("cityName", cityName);
    			launchResultActivity.putExtra("noGuestsText", noGuestsText);
    			launchResultActivity.putExtra("cityID", cityID);
    			launchResultActivity.putExtra("currency", currency);
    			launchResultActivity.putExtra("sortPos", sortPos);
    			launchResultActivity.putExtra("searchSessionID", searchSessionID);
    			launchResultActivity.putExtra("fStar1", fStar1);
    			launchResultActivity.putExtra("fStar2", fStar2);
    			launchResultActivity.putExtra("fStar3", fStar3);
    			launchResultActivity.putExtra("fStar4", fStar4);
    			launchResultActivity.putExtra("fStar5", fStar5);
    			launchResultActivity.putExtra("fPriceMin", fPriceMin);
    			launchResultActivity.putExtra("fPriceMax", fPriceMax);
    			launchResultActivity.putExtra("fPriceTotalMin", fPriceTotalMin);
    			launchResultActivity.putExtra("fPriceTotalMax", fPriceTotalMax);
    			launchResultActivity.putExtra("fReviewMin", fReviewMin);
    			launchResultActivity.putExtra("fReviewMax", fReviewMax);
    			launchResultActivity.putExtra("fDistanceMax", fDistanceMax);
    			launchResultActivity.putExtra("fOrderDirection", fOrderDirection);
    			// Forces the filtered query in the new instance, so the new sort and direction are
    			// sent even for an unfiltered city search.
    			launchResultActivity.putExtra("filterCall", 1);
    			startActivity(launchResultActivity);
            }
        });
    
	}
	
	/**
	 * Passes the same search state to the filter screen, without a filterCall value.
	 */
	private void viewFilterOptions () {
		Intent launchResultActivity = new Intent(GalmelixResultActivity.this, FiltersActivity.class);
		launchResultActivity.putExtra("checkInDate", checkInDate);
		launchResultActivity.putExtra("checkOutDate", checkOutDate);
		launchResultActivity.putExtra("cityName", cityName);
		launchResultActivity.putExtra("noGuestsText", noGuestsText);
		launchResultActivity.putExtra("cityID", cityID);
		launchResultActivity.putExtra("currency", currency);
		launchResultActivity.putExtra("sortPos", sortPos);
		launchResultActivity.putExtra("searchSessionID", searchSessionID);
		launchResultActivity.putExtra("fStar1", fStar1);
		launchResultActivity.putExtra("fStar2", fStar2);
		launchResultActivity.putExtra("fStar3", fStar3);
		launchResultActivity.putExtra("fStar4", fStar4);
		launchResultActivity.putExtra("fStar5", fStar5);
		launchResultActivity.putExtra("fPriceMin", fPriceMin);
		launchResultActivity.putExtra("fPriceMax", fPriceMax);
		launchResultActivity.putExtra("fPriceTotalMin", fPriceTotalMin);
		launchResultActivity.putExtra("fPriceTotalMax", fPriceTotalMax);
		launchResultActivity.putExtra("fReviewMin", fReviewMin);
		launchResultActivity.putExtra("fReviewMax", fReviewMax);
		launchResultActivity.putExtra("fDistanceMax", fDistanceMax);
		launchResultActivity.putExtra("fOrderDirection", fOrderDirection);
		startActivity(launchResultActivity);
	}
	
	//Task that loads the complete result list into the hotel arrays and shows it
	protected class InitAllResultsTask extends AsyncTask<Context, Integer, String> {
		int pagesLoaded = 2;
		/**
		 * Holds the all_results query built for this run.
		 */
		String wsCall = "";
		@Override
        protected String doInBackground(Context... params) {
        	// The lists are emptied before the request, so every run starts from an empty full
        	// list.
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
			// Reset together with the lists at the start of each run.
			resultsListIds = "";
			try
	    	{
	    		// Same three query variants as InitTask, with all_results=true added so the server
	    		// returns every hotel.
	    		if(filterCall==1 || filterCall==2) { 
	    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+deviceLanguage+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order="+sortPos+"&order_direction="+fOrderDirection+"&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key"+extraNearParameter;
					// The map query of a filtered search fixes order=5 ascending and keeps the
					// other filters; for unfiltered searches it carries no sort.
					wsCallFinish = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order=5&order_direction=asc&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key"+extraNearParameter;
		    	}else{
		    		if(cityID.equals("location")){
		    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+deviceLanguage+"&key=api_key&order="+sortPos+"&order_direction="+fOrderDirection+extraNearParameter;
		    			wsCallFinish = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&key=api_key"+extraNearParameter;
		    		}else{
		    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&all_results=true&language="+deviceLanguage+"&key=api_key"+extraNearParameter;	
		    			wsCallFinish = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&key=api_key"+extraNearParameter;
		    		}
		    	} 
	        	
	    		InputStream is = null;
	    		HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost(wsCall);
		        // Checked once, just before the request, so a cancel from onDestroy stops the work
		        // if it arrives before the request is sent.
		        if (isCancelled()){
		            return "CANCELLED";
		        }
		        HttpResponse response = httpclient.execute(httppost);
		        HttpEntity entity = response.getEntity();
		        is = entity.getContent();
		        
		        //convert response into a string
		        String result = "";
		    	try{
		            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
		            StringBuilder sb = new StringBuilder();
		            String line = null;
		            while ((line = reader.readLine()) != null) {
		                sb.append(line + "\n");
		            }
		            is.close();
		            result = sb.toString();
		    	}catch(Exception e)
		        {
		        	return "Error converting result\n" + e.toString();	            
		        }
		    	
		    	//create JSON objects from the response and play with them
		    	try
		        {
		    		
		    		// Same block layout as the first fetch, with the cities block added at index
		    		// 3.
		    		JSONArray jArrayBlock = new JSONArray(result);
		    		
		    		JSONObject json_data_block = jArrayBlock.getJSONObject(0);
		    		JSONArray jArray = new JSONArray(json_data_block.getString("status"));
	    		    JSONObject json_data = jArray.getJSONObject(0);
	    		    
		    		// A status other than "-1", "0" or "1" skips all parsing and still returns
		    		// COMPLETE, so the emptied lists are shown.
		    		if(json_data.getString("value").equals("-1")){ //call failed: -1 - session expired 
		    			return "SESSION EXPIRED";
		    	    }else if(json_data.getString("value").equals("0") || json_data.getString("value").equals("1")){ //call was successful: 1-complete;0-not complete;-1-session expired
		    	    	
		    	    	//get hotel information into an array list from JSON result
		    	    	JSONObject json_data_results = jArrayBlock.getJSONObject(2);
		    		    JSONArray jArrayResults = new JSONArray(json_data_results.getString("hotels"));
		    		    // Reset so that the count ends up as the number of hotels actually
		    		    // received rather than the server's total.
		    		    itemsTotal = 0;
	    		    	for(int i=0;i<jArrayResults.length();i++)
	    		        {    
	    		        	itemsTotal++;
	    		    		JSONObject json_hotel_data = jArrayResults.getJSONObject(i);
	    		        	hotelsIDs.add(json_hotel_data.getString("id"));
	    		        	hotelsLat.add(json_hotel_data.getString("latitude"));
	    		        	hotelsLong.add(json_hotel_data.getString("longitude"));
	    		        	hotelsMapName.add(json_hotel_data.getString("name"));
	    		        	hotelsMapAddress.add(json_hotel_data.getString("address"));
	    		        	hotelsMapPictures.add(json_hotel_data.getString("thumb"));
	    		        	hotelsMapStars.add(json_hotel_data.getString("stars"));
	    		        	// Receives the same id as hotelsIDs.
	    		        	hotelsMapIDs.add(json_hotel_data.getString("id"));
	    		        	String reviewAdd = json_hotel_data.getString("review_adj");
	    		        	if(json_hotel_data.getString("review").length()>0){
	    		        		reviewAdd += ", "+json_hotel_data.getString("review");
	    		        	}
	    		        	hotelsReview.add(reviewAdd);
	    		        	hotelsDistance.add(json_hotel_data.getString("dist_center")+" km");
	    		        	//get prices and the cheapest portal
	    		        	JSONArray jArrayPricePortals = new JSONArray(json_hotel_data.getString("prices"));
		    		    	JSONObject json_hotel_price_portals = jArrayPricePortals.getJSONObject(0);
		    		    	String minPrice = json_hotel_price_portals.getString("price");
		    		    	String minPortal = json_hotel_price_portals.getString("portal_name");
		    		    	hotelsPrices.add(minPrice+" "+returnCurrencySign());
		    		    	hotelsPortals.add(returnPortalIcon(minPortal));
		    		    	//Set min and max price if not selected by default
		    	        	if(i==0 && fPriceTotalMin==0){
		    	        		fPriceTotalMin = (int) Double.parseDouble(minPrice);
		    	        	}
		    	        	// Set from the last hotel when its price is above the current bound: a
		    	        	// last price of "210.5" with a bound of 0 gives 210.
		    	        	if((i+1)==jArrayResults.length() && fPriceTotalMax<Double.parseDouble(minPrice)){
		    	        		fPriceTotalMax = (int) Double.parseDouble(minPrice);
		    	        	}
	    		        }
	    		    	
		    	    	// Read after the hotel loop, so a reply without a cities block still fills
		    	    	// every hotel list before parsing fails.
		    	    	JSONObject json_city_center_results = jArrayBlock.getJSONObject(3);
		    		    JSONArray jArrayCityCenter = new JSONArray(json_city_center_results.getString("cities"));
			    	    JSONObject json_city_center_data = jArrayCityCenter.getJSONObject(0);
			    	    cityCenterLat = Double.parseDouble(json_city_center_data.getString("city_latitude"));
		    	        cityCenterLong = Double.parseDouble(json_city_center_data.getString("city_longitude"));
		    	    
		    	        
	    		    }
		           
		        }
		        catch(Exception e)
		        {
		        	// On this return the price fallback below is skipped, and onPostExecute shows
		        	// an error instead of the filled lists.
		        	return "Error parsing data\n" + e.toString();
		        	
		        } 
		        
			}
			catch (Exception e)
			{ 
				return "Cannot connect to database server.\n" + e.toString();
				
			}
			finally
	    	{
	    		if (conn != null)
	    		{
	    			try
	    			{
	    				conn.close();
	    			}
	    			catch (Exception e) { }
	    		}
	    	}
			
			//If prices not set calculate them
			if(fPriceMin==0){
				fPriceMin=fPriceTotalMin;
			}
			if(fPriceMax==0){
				fPriceMax=fPriceTotalMax;
			}
			
			return "COMPLETE";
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

        /**
         * Runs for every result string. On an error or an expired session a message is shown and the
         * first results stay listed; otherwise the list shows whatever the hotel lists hold.
         */
        @Override
        protected void onPostExecute(final String result) {
            // The filter bar and the end of the loading state are shown whatever the result,
            // before the error check.
            super.onPostExecute(result);
        	LinearLayout filtersWrappers = (LinearLayout) findViewById(R.id.filtersWrappers);
        	filtersWrappers.setVisibility(View.VISIBLE);
        	
        	ProgressBar loadingMoreResults = (ProgressBar) findViewById(R.id.loadingMoreResults);
        	loadingMoreResults.setVisibility(View.GONE);
        	
        	LinearLayout footerListWrapper = (LinearLayout) findViewById(R.id.footerListWrapper);
        	footerListWrapper.setVisibility(View.GONE);
        	// Removing the footer leaves list positions matching hotel indexes, which
        	// onListItemClick relies on once finishFlag is 1.
        	getListView().removeFooterView(footerListWrapper);
        	if(result.equals("SESSION EXPIRED")){
        		Toast.makeText(getApplicationContext(), "SESSION EXPIRED", Toast.LENGTH_LONG).show();
        		return;
        	}else if(!result.equals("COMPLETE")){
        		Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
        		return;
        	}
        	// Set only on success, so after an error clicks keep reading the temp IDs that are
        	// still listed.
        	finishFlag = 1;
            
            //Display rest of results after loading them in hotelsIDs,....
            adapter = new LazyAdapter(GalmelixResultActivity.this, hotelsMapPictures, hotelsMapName, hotelsDistance, hotelsReview, hotelsMapStars, hotelsPrices, hotelsPortals, resultDesignType);
    		// The first visible row is captured before the adapter swap and restored after it, so
    		// the user stays at the same place when the full list replaces the first results.
    		int scrollPosition = getListView().getFirstVisiblePosition(); 
    		getListView().setAdapter(adapter);
    	    getListView().setSelection(scrollPosition);
    		
        }
    }
	
	/**
	 * Opens the hotel screen for the tapped row, passing its hotel ID under resultIds along with
	 * the session, dates, guests text and currency.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		
		
		// The loading row below the temp lists is no hotel.
		if(finishFlag==0 && position>=tempHotelsIDs.size()) return;
		Intent launchHotelActivity = new Intent(GalmelixResultActivity.this, GalmelixHotelActivity.class);
 		// While the first results are shown, the position indexes the temp IDs; after the full
 		// load it indexes hotelsIDs.
 		if(finishFlag==0){
 			launchHotelActivity.putExtra("resultIds", tempHotelsIDs.get(position));
 		}else{
 			launchHotelActivity.putExtra("resultIds", hotelsIDs.get(position));
 		}
 		
 		launchHotelActivity.putExtra("currency", currency);
 		launchHotelActivity.putExtra("searchSessionID", searchSessionID);
 		launchHotelActivity.putExtra("checkInDate", checkInDate);
 		launchHotelActivity.putExtra("checkOutDate", checkOutDate);
 		launchHotelActivity.putExtra("noGuestsText", noGuestsText);
 		startActivity(launchHotelActivity);
	}
	
	
	/**
	 * The cases fall through: a call with 3 clears groups 3, 4 and 5, and a call with 1 clears all
	 * five; values outside 1 to 5 clear nothing.
	 */
	private void clearRadios (int sortPosTemp, View parentView) {
		switch(sortPosTemp) {
	      case 1:
	      	RadioGroup sortOrderRadioGroup1 = (RadioGroup) parentView.findViewById(R.id.sortOrderRadioGroup1);
	      	sortOrderRadioGroup1.clearCheck();
	      case 2:
	      	RadioGroup sortOrderRadioGroup2 = (RadioGroup) parentView.findViewById(R.id.sortOrderRadioGroup2);
	      	sortOrderRadioGroup2.clearCheck();
	      case 3:
	      	RadioGroup sortOrderRadioGroup3 = (RadioGroup) parentView.findViewById(R.id.sortOrderRadioGroup3);
	      	sortOrderRadioGroup3.clearCheck();
	      case 4:
	      	RadioGroup sortOrderRadioGroup4 = (RadioGroup) parentView.findViewById(R.id.sortOrderRadioGroup4);
	      	sortOrderRadioGroup4.clearCheck();
	      case 5:
	      	RadioGroup sortOrderRadioGroup5 = (RadioGroup) parentView.findViewById(R.id.sortOrderRadioGroup5);
	      	sortOrderRadioGroup5.clearCheck();
	      break;
	      default:
	      break;
		}
	}
	
	//assign image to portal name
	public Drawable returnPortalIcon(String portalName){
		// Matches the portal name exactly and case-sensitively against each known name; any other
		// name gets the reg_sugg drawable.
		return portalName.equals("booking")?getResources().getDrawable(R.drawable.booking) 
				:portalName.equals("alpharooms")?getResources().getDrawable(R.drawable.alpharooms)
				:portalName.equals("dhr")?getResources().getDrawable(R.drawable.dhr)
				:portalName.equals("expedia")?getResources().getDrawable(R.drawable.expedia)
				:portalName.equals("hostelbookers")?getResources().getDrawable(R.drawable.hostelbookers)
				:portalName.equals("hotelClub")?getResources().getDrawable(R.drawable.hotelclub)
				:portalName.equals("hotelDe")?getResources().getDrawable(R.drawable.hotelde)
				:portalName.equals("hotelopia")?getResources().getDrawable(R.drawable.hotelopia)
				:portalName.equals("hotelsCom")?getResources().getDrawable(R.drawable.hotelscom)
				:portalName.equals("hrs")?getResources().getDrawable(R.drawable.hrs)
				:portalName.equals("lastminute")?getResources().getDrawable(R.drawable.lastminute)
				:portalName.equals("laterooms")?getResources().getDrawable(R.drawable.laterooms)
				:portalName.equals("octopus")?getResources().getDrawable(R.drawable.octopus)
				:portalName.equals("otel")?getResources().getDrawable(R.drawable.otel)
				:portalName.equals("ratestogo")?getResources().getDrawable(R.drawable.ratestogo)
				:portalName.equals("venere")?getResources().getDrawable(R.drawable.venere)
				:portalName.equals("asiarooms")?getResources().getDrawable(R.drawable.asiarooms)
				:getResources().getDrawable(R.drawable.reg_sugg);
	}
	
	//Detached listener to load rest of the results into array every 3 seconds
	private void resultListener(){
		// Polls the server every 3000 ms until the status is "1". It then reads the total, derives
		// the page count and starts the full load. On "0" with nothing shown yet, it fills the
		// temp lists from the reply and shows them. Once hotels are visible, later "0" replies
		// only schedule the next poll. "-1" (session expired) shows a message and ends the polling; any
		// other status polls again.
		Connection conn = null;
		
		// Same three query variants as InitTask, without all_results.
		try
    	{
    		String wsCall;
    		
    		if(filterCall==1 || filterCall==2) { 
    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&min_price="+fPriceMin+"&max_price="+fPriceMax+"&order="+sortPos+"&order_direction="+fOrderDirection+"&stars="+fStars+"&min_review="+fReviewMin+"&max_review="+fReviewMax+"&distance="+fDistanceMax+"&currency="+currency+"&key=api_key"+extraNearParameter;
	    	}else{
	    		if(cityID.equals("location")){
	    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&key=api_key&order="+sortPos+"&order_direction="+fOrderDirection+extraNearParameter;
	    		}else{
	    			wsCall = "http://www.hotel-search.example/mws/get_results.php?session="+searchSessionID+"&language="+deviceLanguage+"&key=api_key"+extraNearParameter;	
	    		}
	    	} 
        	
    		InputStream is = null;
    		HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(wsCall);
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        is = entity.getContent();
	        
	        //convert response into a string
	        String result = "";
	    	// A read failure is ignored here, which leaves result empty; the JSON parse below then
	    	// throws and the error message is shown.
	    	try{
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            while ((line = reader.readLine()) != null) {
	                sb.append(line + "\n");
	            }
	            is.close();
	            result = sb.toString();
	    	}catch(Exception e)
	        {
	        	
	        }
	    	// Releases the client's connections after each poll, since a new client is created on
	    	// every call.
	    	httpclient.getConnectionManager().shutdown();
	        
	    	//create JSON objects from the response and play with them
	    	try
	        { 
	    		JSONArray jArrayBlock = new JSONArray(result);
	    		
	    		JSONObject json_data_block = jArrayBlock.getJSONObject(0);
	    		JSONArray jArray = new JSONArray(json_data_block.getString("status"));
	    		JSONObject json_data = jArray.getJSONObject(0);
	    		// Status "1" reads the total and starts the full load, and no further poll is
	    		// scheduled.
	    		if(json_data.getString("value").equals("1")){ //search complete: load the full result list
	    			JSONObject json_data_block_results = jArrayBlock.getJSONObject(1);
		    		JSONArray jArrayTotalResults = new JSONArray(json_data_block_results.getString("total_results"));
		        	JSONObject json_total_results = jArrayTotalResults.getJSONObject(0);
		        	itemsTotal = json_total_results.getInt("value");
		        	// Rounds up: 31 results at 15 per page give (31+14)/15 = 3 pages.
		        	itemsTotalPages = (itemsTotal+itemsPerPage-1)/itemsPerPage;
		        	
		        	// Runs the instance created in onCreate, which has not been executed on this
		        	// path.
		        	_initAllResultsTask.execute(getApplicationContext());
	    		}else if(visibleHotels==0 && json_data.getString("value").equals("0")){
	    			
	    			JSONObject json_data_results = jArrayBlock.getJSONObject(2);
		    		JSONArray jArrayResults = new JSONArray(json_data_results.getString("hotels"));
	    	    	// Fills the temp lists the same way InitTask does, with one entry per hotel in
	    	    	// each list.
	    	    	for(int i=0;i<jArrayResults.length();i++)
	    	        {    
	    	        	//add hotel to the array list
	    	        	itemsTotal++;
	    	        	visibleHotels++;
	    	    		JSONObject json_hotel_data = jArrayResults.getJSONObject(i);
	    	        	tempHotelsIDs.add(json_hotel_data.getString("id"));
	    	        	tempHotelsMapName.add(json_hotel_data.getString("name"));
	    	        	tempHotelsMapPictures.add(json_hotel_data.getString("thumb"));
	    	        	tempHotelsMapStars.add(json_hotel_data.getString("stars"));
	    	        	String reviewAdd = json_hotel_data.getString("review_adj");
	    	        	if(json_hotel_data.getString("review").length()>0){
	    	        		reviewAdd += ", "+json_hotel_data.getString("review");
	    	        	}
	    	        	tempHotelsReview.add(reviewAdd);
	    	        	tempHotelsDistance.add(json_hotel_data.getString("dist_center")+" km");
	    	        	
	    	        	JSONArray jArrayPricePortals = new JSONArray(json_hotel_data.getString("prices"));
	    		    	JSONObject json_hotel_price_portals = jArrayPricePortals.getJSONObject(0);
	    		    	String minPrice = json_hotel_price_portals.getString("price");
	    		    	String minPortal = json_hotel_price_portals.getString("portal_name");
	    		    	tempHotelsPortals.add(returnPortalIcon(minPortal));
	    		    	tempHotelsPrices.add(minPrice+" "+returnCurrencySign());
	    	    	}
	    	    	
	    			if(visibleHotels>0){
	    				adapter = new LazyAdapter(GalmelixResultActivity.this, tempHotelsMapPictures, tempHotelsMapName, tempHotelsDistance, tempHotelsReview, tempHotelsMapStars, tempHotelsPrices, tempHotelsPortals, resultDesignType);
	    				// Shows the first results as soon as a running search returns any; later
	    				// polls skip this branch.
	    				getListView().setAdapter(adapter);
			    	}
	    			
	    			
	    	    	// Rescheduling happens only inside this try. An exception anywhere, including
	    	    	// an unparsable or empty reply, ends the polling with a message.
	    	    	handler = new Handler();
	    			handler.postDelayed(new Runnable() {
	    					public void run() {
	    						resultListener();
	    					}
	    				}, 3000);
	    			
	    		}else if(json_data.getString("value").equals("-1")){ //session expired: asking again cannot help
	    			// No further poll is scheduled, so the list keeps whatever it shows.
	    			Toast.makeText(getApplicationContext(), "SESSION EXPIRED", Toast.LENGTH_LONG).show();
	    		}else{
	    	    	// Covers "0" once hotels are listed, and any other status: only the next poll
	    	    	// is scheduled.
	    	    	handler = new Handler();
	    			handler.postDelayed(new Runnable() {
	    					public void run() {
	    						resultListener();
	    					}
	    				}, 3000);
	    		}
	    		
	    		
	           
	        }
	        catch(Exception e)
	        {
	        	// An empty or unparsable reply, or a missing block, ends up here; no poll is
	        	// scheduled after it.
	        	Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
	        } 
    	}
    	catch (Exception e)
    	{ 
    		// A failed request also shows the error and schedules no further poll.
    		Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
    	}
    	finally
    	{
    		if (conn != null)
    		{
    			try
    			{
    				conn.close();
    			}
    			catch (Exception e)  {
    				
    			}
    		}
    	}
	}
	
}
