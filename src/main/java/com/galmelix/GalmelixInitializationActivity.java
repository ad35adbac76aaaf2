/*
 * Splash screen that prepares defaults and routes to the first real screen. onCreate starts a
 * location listener and InitTask; the task's background step works out today as check-in and
 * tomorrow as check-out, and onPostExecute on the UI thread settles the interface language, then
 * either opens the next screen after a short delay or, with no network, shows an error and a retry
 * button. getCurrency is a separate blocking helper that asks the server for the currency at a
 * position and narrows the answer to GBP, USD or EUR.
 */
package com.galmelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class GalmelixInitializationActivity extends Activity
{   
    protected InitTask _initTask; 
    public String currency = "EUR";
    Intent locatorService = null;
    AlertDialog alertDialog = null;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initialization);
        
        LocationService myLocation = new LocationService();
		myLocation.startListener(this);
        
        _initTask = new InitTask();
        _initTask.execute(this);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	/**
	 * Posts the coordinates as query parameters, reads the whole UTF-8 body, and takes the
	 * currency field of the first object in the returned JSON array. Each failure stage returns
	 * its own message text at once, and those returns skip the GBP/USD/EUR narrowing at the end,
	 * so a caller may receive a message rather than a currency code. It blocks on the network, so
	 * it must not run on the UI thread.
	 */
	public String getCurrency(double tempLat, double tempLong)
	{
		String result = "";
	    InputStream is = null;
		Connection cn = null;
		
		String currency = "";
		
		HttpClient httpclient = new DefaultHttpClient();
		try
		{
			HttpPost httppost = new HttpPost("http://hotels.example/android_app_1/currency.php?lat="+tempLat+"&long="+tempLong);
			
			HttpResponse response = httpclient.execute(httppost);
	    	HttpEntity entity = response.getEntity();
	    	is = entity.getContent();
	    	try
	    	{
	    		BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	    		StringBuilder sb = new StringBuilder();
	    		String line = null;
	    		while ((line = reader.readLine()) != null) 
	    		{
	    			sb.append(line + "\n");
	    		}
	    		is.close();
	    		result=sb.toString();
	    	}
	    	catch(Exception e)
	    	{
	    		currency = "Error converting result\n"+e.toString();
	    		return currency;
	    	}
	    	
	    	try
	    	{
	    		JSONArray jArray = new JSONArray(result);
	    		JSONObject json_data = null;
	    		json_data = jArray.getJSONObject(0);
	    		currency = json_data.getString("currency");
	    	}
	    	catch(Exception e)
	    	{
	    		currency = "Error parsing data\n"+e.toString();
	    		return currency;
	    	}
		}
		catch(Exception e)
		{
			currency = "Cannot connect to database server.\n" + e.toString();
			return currency;
		}
		finally
		{
			try 
			{
				if(cn != null)
					cn.close();
			}
			catch(Exception e)
			{
				
			}
			// Runs on every path, including the early returns from the catch blocks, releasing the
			// client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		// Any other successful answer becomes EUR, e.g. "CHF" is returned as "EUR".
		if(!currency.equals("GBP") && !currency.equals("USD"))
			currency = "EUR";
		
		return currency;
	}
	
	/**
	 * Only checks that an active network entry exists, not that the server can be reached.
	 */
	private boolean isNetworkAvailable() 
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	protected class InitTask extends AsyncTask<Context, Integer, String>
    {
		String language;
		
		Calendar ci, co;
		
		int ciYear, ciDay, ciMonth;
		int coYear, coDay, coMonth;
		
		@Override
		protected String doInBackground(Context... params) 
		{
			ci = Calendar.getInstance();
			co = Calendar.getInstance();
			// Adding one day of year rolls month and year over as needed, so a check-in on the
			// last day of a year gives a check-out in January of the next.
			co.add(Calendar.DAY_OF_YEAR, 1);
			
			ciYear = ci.get(Calendar.YEAR);
			// Calendar months are zero-based (January is 0) and are passed on unchanged.
			ciMonth = ci.get(Calendar.MONTH);
			ciDay = ci.get(Calendar.DAY_OF_MONTH);
			
			coYear = co.get(Calendar.YEAR);
			coMonth = co.get(Calendar.MONTH);
			coDay = co.get(Calendar.DAY_OF_MONTH);
			
			return "COMPLETE!";
		}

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
		protected void onPostExecute(final String result) 
		{
			super.onPostExecute(result);
			
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    // "none" marks that no language has been saved yet, so the locale lookup below runs
		    // only until a language is stored.
		    language = appPrefs.getString("galmelixTlang", "none");
		    
			if(language.equals("none"))
			{
			    language = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
				SharedPreferences.Editor editor = appPrefs.edit();
				// Only it, fr, de and es are kept; any other device language, such as pt, is
				// stored as en.
				if(!(language.equals("it") || language.equals("fr") || language.equals("de") || language.equals("es")))
					language = "en";
				editor.putString("galmelixTlang", language);
				
				editor.commit();
			}
			
			if(isNetworkAvailable())
			{
				// Created on the UI thread inside onPostExecute, so the delayed runnable also runs
				// on the UI thread.
				Handler handler = new Handler();
				Runnable startRun = new Runnable()
				{
					public void run()
					{
						// Nothing opens once the splash was left with back during the delay.
						if(isFinishing())
							return;
						Intent launchHotelActivity;
						Configuration config = getBaseContext().getResources().getConfiguration();
						
						// Small and normal screens get the phone search list with the computed
						// dates and two guests; larger screens get the tablet map home with no
						// extras.
						if(((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL) || 
							((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL))
						{
							launchHotelActivity = new Intent(GalmelixInitializationActivity.this, GalmelixActivity.class);
							launchHotelActivity.putExtra("sortPos", 1);
							launchHotelActivity.putExtra("ciDateDay", ciDay);
							launchHotelActivity.putExtra("ciDateMonth", ciMonth);
							launchHotelActivity.putExtra("ciDateYear", ciYear);
							launchHotelActivity.putExtra("coDateDay", coDay);
							launchHotelActivity.putExtra("coDateMonth", coMonth);
							launchHotelActivity.putExtra("coDateYear", coYear);
							launchHotelActivity.putExtra("noGuests", "2");
							startActivity(launchHotelActivity);
							// Finishing removes the splash from the back stack.
							finish();
						}
						else
						{
							launchHotelActivity = new Intent(GalmelixInitializationActivity.this, GalmelixTabletHomePageMap.class);
							startActivity(launchHotelActivity);
							finish();
						}
					}
				};
				// The splash stays visible for 1.5 seconds before moving on.
				handler.postDelayed(startRun,1500);
			}
			else
			{
				ProgressBar initializationLoading = (ProgressBar) findViewById(R.id.initializationLoading);
				initializationLoading.setVisibility(View.GONE);
				
				TextView noInternetError = (TextView) findViewById(R.id.noInternetError);
				noInternetError.setVisibility(View.VISIBLE);
				
				Button retryButton = (Button) findViewById(R.id.retryButton);
				retryButton.setVisibility(View.VISIBLE);
				retryButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Retry restarts this activity and closes the current one, so the network
						// check, language and dates run again from scratch.
						Intent launchHotelActivity = new Intent(GalmelixInitializationActivity.this, GalmelixInitializationActivity.class);
						startActivity(launchHotelActivity);
						finish();
		        }});
			}
		}
    }
}
