/*
 * Listens for location fixes from the GPS, network and passive providers. On each fix it stores
 * the coordinates, accuracy and time in the default shared preferences, starts a background lookup
 * of the currency for that spot, and broadcasts the position within the app's own package.
 * startListener must run first, since it sets the context, preferences and LocationManager that
 * every callback uses. The currency task posts to a web endpoint, reduces the reply to GBP, USD or
 * EUR, and saves it under galmelixTcur on the main thread. The broadcast action sent depends on
 * the device's screen size class.
 */
package com.galmelix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationService implements LocationListener {
	Context mContext;
	LocationManager lm;
	
	SharedPreferences sharedPreferences;
	
	public void startListener(Context context) {
		// Keeps the application context rather than the caller's, so this listener, which the
		// LocationManager holds while updates are requested, does not hold on to an activity.
		mContext = context.getApplicationContext();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		// Zero minimum time and zero distance ask for every fix. The same listener is registered
		// with all three providers, so onLocationChanged can receive fixes from any of them, each
		// with its own accuracy.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Save location
		Log.i("Galmelix", "NEW LOCATION: " + location.getLatitude() + " - " + location.getLongitude() + "  Provider: " + location.getProvider() + " Accuracy: " + location.getAccuracy());	
		Log.i("Galmelix", "PREFERENCES: " + sharedPreferences.getLong("lGalmelixTime", 0));
		
		// The stored time is the device clock at the moment of the callback, not the fix's own
		// timestamp.
		Date nowDate = new Date(System.currentTimeMillis());		
					
		Log.i("Galmelix", "SAVE INFORMATION!!!");
				
		double lat = 0.0;
		double lng = 0.0;
				
		if(location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
		
		String lattest = ""+ lat;
		String longtest = ""+ lng;
		
		// Double's text form switches to scientific notation for large magnitudes. When it shows
		// an E7 exponent, the digits are rebuilt as two digits, a point, and the digits from index
		// 3 on. Trace: 1.2345678E7 becomes 12345678, then 12.45678.
		if(lattest.contains("E7")) {
			lattest = lattest.replace("E7", "");
			lattest = lattest.replace(".", "");
			lat = Double.parseDouble(lattest.substring(0, 2) + "." + lattest.substring(3));
		}
		
		if(longtest.contains("E7")) {
			longtest = longtest.replace("E7", "");
			longtest = longtest.replace(".", "");
			lng = Double.parseDouble(longtest.substring(0, 2) + "." + longtest.substring(3));
		}
		
		// All four values go out in one commit, so readers see accuracy, coordinates and time from
		// the same fix. commit writes synchronously on this thread.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat("lGalmelixAccuracy", location.getAccuracy());
		editor.putString("lGalmelixLatitude", "" + lat);
		editor.putString("lGalmelixLongitude", "" + lng);
		editor.putLong("lGalmelixTime", nowDate.getTime());
		editor.commit();	
		
		// Each fix starts a new lookup, and its result reaches preferences after this method has
		// returned.
		new getCurrency(lat, lng).execute(mContext);
				
		// Masking screenLayout leaves only the size class. Small and normal screens get
		// broadcastPhoneLocation; every other size class gets broadcastLocation. Both carry the
		// same three string extras.
		int phoneType = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    	// If phone is small or normal
    	if(phoneType == Configuration.SCREENLAYOUT_SIZE_SMALL || phoneType == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    		Intent localIntent = new Intent();
    		
    		// Set the action
    		localIntent.setAction("broadcastPhoneLocation");
    		// Setting the package limits delivery to receivers inside this app.
    		localIntent.setPackage(mContext.getPackageName());
    		
    		// Set parameters
    		localIntent
    			.putExtra("latitude", "" + lat);
    		localIntent
    			.putExtra("longitude", "" + lng);
    		localIntent
    			.putExtra("accuracy", "" + location.getAccuracy());
    		
    		// Broadcast
    		mContext.sendBroadcast(localIntent);
    	} else {
    		Intent localIntent = new Intent();
    		
    		// Set the action
    		localIntent.setAction("broadcastLocation");
    		localIntent.setPackage(mContext.getPackageName());
    		
    		// Set parameters
    		localIntent
    			.putExtra("latitude", "" + lat);
    		localIntent
    			.putExtra("longitude", "" + lng);
    		localIntent
    			.putExtra("accuracy", "" + location.getAccuracy());
    		
    		// Broadcast
    		mContext.sendBroadcast(localIntent);
    	}		
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.i("Galmelix", "DISABLED: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.i("Galmelix", "ENABLED: " + provider);
		
		// Turn location updates back on
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	/**
	 * Inner rather than static, so onPostExecute can write through the enclosing instance's
	 * sharedPreferences. It is built with the fix's already adjusted coordinates.
	 */
	protected class getCurrency extends AsyncTask<Context, Integer, String> {
		double lat = 0.0;
		double lng = 0.0;
		
		public getCurrency(double la, double ln) {
			lat = la;
			lng = ln;
		}
		
		@Override
		protected String doInBackground(Context... params) {			
	        String connectResult = "";
	        
	        Connection conn = null;
	    	
	    	HttpClient httpclient = new DefaultHttpClient();
    		try {        	    		    		
    	        // The coordinates go into the query string in Double's default text form.
    	        HttpPost httppost = new HttpPost("http://travelsearch.example/android_app_1/currency.php?lat=" + lat + "&long=" + lng);
    	        HttpResponse response = httpclient.execute(httppost);
    	        
    			HttpEntity entity = response.getEntity();

    			InputStream is = entity.getContent();
    			String result = "";
    			
    			try {
    				// Reads the whole body line by line through an 8-character buffer, adding a
    				// newline after each line.
    				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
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
    				// Only the first element's currency field is used. An empty array or a missing
    				// field makes getJSONObject or getString throw, and the task returns an error
    				// text instead.
    				JSONObject json_data = jArray.getJSONObject(0);
    				connectResult = json_data.getString("currency");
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
		        // The connection manager is shut down on every path, including the early error
		        // returns above.
		        httpclient.getConnectionManager().shutdown();
			}	        
			
    		// Any reply other than GBP or USD, including an empty string, becomes EUR. Error texts
    		// returned earlier never reach this step.
    		if(!connectResult.equals("GBP") && !connectResult.equals("USD")) {
    			connectResult = "EUR";
    		}
    					
	        return connectResult;				
		}
	
		@Override
		protected void onPostExecute(String currency) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Only a three-letter value is stored, which the success path always yields. The
			// longer error texts are only logged and leave the saved currency unchanged, though
			// commit still runs.
			if(currency.length() == 3) {				
				editor.putString("galmelixTcur", currency);					
			}
			editor.commit();
			
			Log.i("Galmelix", "CURRENCY DETECTED: " + currency);
		}
	
	}
}
