/*
 * Lets the user type a destination, pick one of the server's suggestions, and go on to
 * GalmelixActivity with the pick and the booking details this screen was started with. Each edit
 * that leaves more than two characters starts an InitTask. That task fetches matches for the
 * current text and device language and fills its own lists of labels, ids and type codes. On the
 * main thread it then installs a fresh SearchListAdapter over those lists, with a click listener
 * bound to the same lists. Dates, guest count and currency come from the launching intent and pass
 * through unchanged.
 */
package com.galmelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionSearchActivity extends Activity {
	/**
	 * Holds only the latest search. Earlier tasks keep running and each replaces the list when it
	 * finishes, so the one that finishes last is what stays on screen.
	 */
	protected InitTask _initTask;
	
	String cityName = "";
	String currency;
	String deviceLanguage;
	
	private int ciDay;
	private int ciMonth;
	private int ciYear;
	private int coDay;
	private int coMonth;
	private int coYear;
	
	private String noGuests;
	
	/**
	 * These lists back only the empty adapter set in onResume; each search fills its own task's
	 * lists instead.
	 */
	ArrayList<String> citiesList = new ArrayList<String>();
	ArrayList<String> cityIDS = new ArrayList<String>();
	ArrayList<Integer> cityTypes = new ArrayList<Integer>();
	
	public ProgressBar loading;
	public ListView destinationList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_search_tab_page);
				
		Bundle extras = getIntent().getExtras();
		// Without extras, the dates stay 0 and currency and noGuests stay null, and those values
		// are forwarded as they are.
		if(extras != null) {
			currency = extras.getString("currency");
			
			ciYear = extras.getInt("ciDateYear");
			ciMonth = extras.getInt("ciDateMonth");
			ciDay = extras.getInt("ciDateDay");
			
			coYear = extras.getInt("coDateYear");
			coMonth = extras.getInt("coDateMonth");
			coDay = extras.getInt("coDateDay");
			
			noGuests = extras.getString("noGuests");
		}
		
		deviceLanguage = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		
		// Any language other than French, Italian, German or Spanish is sent as English. For
		// example, pt becomes en.
		if(!deviceLanguage.equals("fr") && !deviceLanguage.equals("it") && !deviceLanguage.equals("de") && !deviceLanguage.equals("es")) {
			deviceLanguage = "en";
		}
		
		loading = (ProgressBar)findViewById(R.id.loading);
		destinationList = (ListView)findViewById(R.id.destinationList);
		final EditText textView = (EditText)findViewById(R.id.destinationBox);
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				cityName = editable.toString();
				
	    		// Three or more characters start a search, and every further edit starts another.
	    		// Shortening the text below three leaves the last results on screen.
	    		if(cityName.length() > 2) {
	    			loading.setVisibility(ProgressBar.VISIBLE);
	    			destinationList.setVisibility(destinationList.INVISIBLE);
					
					citiesList.clear();
					cityIDS.clear();
					cityTypes.clear();
					
					_initTask = new InitTask();
					_initTask.execute(getApplicationContext());
				}	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {							
			}
			
		});
		
		Button appBackButton = (Button)findViewById(R.id.appBackButton);
		appBackButton.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				// End the current activity
				finish();
			}
		});
		
		Button appHomeButton = (Button)findViewById(R.id.searchButton);
		appHomeButton.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				// Opens GalmelixActivity with only the currency and sort position 1, without a
				// destination or dates.
				Intent launchHotelActivity = new Intent(SuggestionSearchActivity.this, GalmelixActivity.class);
				launchHotelActivity.putExtra("currency", currency);
				launchHotelActivity.putExtra("sortPos", 1);
				
				startActivity(launchHotelActivity);
			}
		});		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// When the activity is only leaving the foreground, not finishing, the keyboard is hidden
		// from the box's window.
		if (!isFinishing()){
			EditText textView = (EditText)findViewById(R.id.destinationBox);
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		EditText textView = (EditText)findViewById(R.id.destinationBox);
		// Clearing the text fires afterTextChanged with an empty string, which is too short to
		// start a search.
		textView.setText("");
		
		citiesList.clear();
		cityTypes.clear();
		
		SearchListAdapter adapter = new SearchListAdapter(getApplicationContext(), citiesList, cityTypes);
		destinationList.setAdapter(adapter);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Forces the keyboard up each time the screen comes back.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	protected class InitTask extends AsyncTask<Context, Integer, String> {
		String suggestionShow = "";
		// Each search fills its own lists, so the UI thread never clears or shows them while they fill
		ArrayList<String> citiesList = new ArrayList<String>();
		ArrayList<String> cityIDS = new ArrayList<String>();
		ArrayList<Integer> cityTypes = new ArrayList<Integer>();
		
		protected String doInBackground(Context... params) {
	        Connection conn = null;
	        
	        // The server expects "CMP" in place of spaces
	        String cityName = SuggestionSearchActivity.this.cityName.replaceAll(" ", "CMP");
	        
	        HttpClient httpclient = new DefaultHttpClient();
	        try {        	    		    		
    	        // The activity's cityName is read when the task runs, so it holds the latest edit,
    	        // which may differ from the one that started this task. Only the name is
    	        // URL-encoded; the language is always one of five fixed codes.
    	        HttpPost httppost = new HttpPost("http://www.travelsearch.example/android_app_1/get_city.php?cityName=" + URLEncoder.encode(cityName, "UTF-8") + "&lang=" + deviceLanguage);
    	        HttpResponse response = httpclient.execute(httppost);
    	        
    			HttpEntity entity = response.getEntity();

    			InputStream is = entity.getContent();
    			String result = "";
    			
    			try {
    				BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "utf-8"), 8);
    				StringBuilder sb = new StringBuilder();
    				String line = null;
    				while ((line = reader.readLine()) != null) {
    					sb.append(line + "\n");
    				}
    				is.close();
    				result = sb.toString();
    			} catch (Exception e) {
    				return "Error converting result\n" + e.toString();
    			}
    			
    			// parse json data
    			try{    				
    				JSONArray jArray = new JSONArray(result);
    				// Each object adds one entry to each of the three lists in step, so a position
    				// refers to the same suggestion in all of them.
    				for(int i=0;i<jArray.length();i++){
    					JSONObject json_data = jArray.getJSONObject(i);
    					cityIDS.add(json_data.getString("cityId"));
    					// The type code arrives as a string and is parsed to the int that
    					// SearchListAdapter checks.
    					cityTypes.add(Integer.parseInt(json_data.getString("type")));
    					suggestionShow = json_data.getString("cityName") + " - " + json_data.getString("countryName");
    					// org.json returns the text null for a JSON null, so that text means there
    					// is no region. For example, Nice and France with a null region give Nice
    					// - France.
    					if(!json_data.getString("regName").equals("null")) {
    						suggestionShow = suggestionShow + " - " + json_data.getString("regName");
    					}
    					citiesList.add(suggestionShow);	
    				}
    			}catch(Exception e){
    				return "Error parsing data\n" + e.toString();
    			}
    			   
			} catch (Exception e) {
				return "Cannot connect to database server.\n" + e.toString();
			} finally {
		        // CLOSE conn!!!
		        try {
		            if (conn != null) { conn.close(); }
		        } catch (Exception e) {}
		        httpclient.getConnectionManager().shutdown();
			}	        
			
			// Only this exact text marks success, and onPostExecute compares against it.
			return "COMPLETE!";
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		protected void onCancelled(){
			super.onCancelled();
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On any error a toast appears, but the list is still replaced with whatever this task
			// collected, possibly nothing.
			if(!result.equals("COMPLETE!")) {
				Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
			}

			SearchListAdapter adapter = new SearchListAdapter(getApplicationContext(), citiesList, cityTypes);
			
			destinationList.setAdapter(adapter);
			
			// Hide loading
			destinationList.setVisibility(destinationList.VISIBLE);
			loading.setVisibility(ProgressBar.GONE);
			
			// The listener closes over this task's lists, so a clicked position maps to the id and
			// label of the search on screen.
			destinationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		        	
		        	// Sets this window's keyboard state to always hidden before leaving for the
		        	// result screen.
		        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		        	
		        	// Split on - sign
		        	String[] arrOfStr= citiesList.get(position).split(" - ");
		        	
		        	// The part of the label before the first separator is the city name. For
		        	// example, Nice - France gives Nice.
		        	String destinationCity = arrOfStr[0];
				    
				    Intent launchResultActivity = new Intent(SuggestionSearchActivity.this, GalmelixActivity.class);
					launchResultActivity.putExtra("cityID", "" + cityIDS.get(position));
					launchResultActivity.putExtra("selectedDestination", destinationCity);
					launchResultActivity.putExtra("currency", currency);
					
					// Dates and guest count are forwarded exactly as received in onCreate.
					launchResultActivity.putExtra("ciDateDay", ciDay);
					launchResultActivity.putExtra("ciDateMonth", ciMonth);
					launchResultActivity.putExtra("ciDateYear", ciYear);
					launchResultActivity.putExtra("coDateDay", coDay);
					launchResultActivity.putExtra("coDateMonth", coMonth);
					launchResultActivity.putExtra("coDateYear", coYear);	
					launchResultActivity.putExtra("noGuests", noGuests);

					SuggestionSearchActivity.this.startActivity(launchResultActivity);
		        }
		    });
		}
	}
	
}
