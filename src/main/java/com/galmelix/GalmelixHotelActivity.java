/*
 * Shows the details page for one hotel, which it fetches from a server using the id, search
 * session, currency and language it was given. onCreate reads the launch extras, picks a supported
 * language, wires the buttons and starts InitTask. That task parses the JSON reply on a background
 * thread into the activity's fields and builds the list of gallery image URLs. Its onPostExecute
 * fills in the views and the price table, then starts InitLoadImageTask, which downloads the
 * gallery bitmaps and adds them as thumbnails. The fields are shared by both tasks and by the
 * click listeners, so the listeners see real data only after InitTask has finished.
 */
package com.galmelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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
 * Background tasks write the fields below, and the UI-thread callbacks and listeners read them.
 * Until InitTask returns "COMPLETE!", they keep the initial values set here.
 */
public class GalmelixHotelActivity extends Activity
{	
	/**
	 * Sent to the server as the id query parameter. It stays "" if the activity starts with no
	 * extras.
	 */
	String resultIds = "";
	String currency;
	String searchSessionID;
	String checkInDate;
	String checkOutDate;
	String noGuestsText;
	String deviceLanguage;
	int selectedPosition = 0;
	/**
	 * Filled from the hotelID field of the reply. It is used to build image paths and is passed to
	 * the photos screen.
	 */
	int dbHotelID = 0;
	/**
	 * Image subdirectory derived from dbHotelID in InitTask, for example 23456/10000 + 1 = 3.
	 */
	int subDirGood = 0;
	/**
	 * Number of gallery photos the server reports. A value below 1 switches to the single
	 * placeholder image.
	 */
	int dbGallery = 0;
	double dbHotelLat = 0;
	double dbHotelLong = 0;
	/**
	 * URLs are added in display order by InitTask. InitLoadImageTask decodes them into
	 * hotelBitmapImages at the same indexes.
	 */
	ArrayList<String> hotelImages = new ArrayList<String>();
	/**
	 * hotelPrices, hotelPortal and hotelBookingURL are parallel lists. Entry i of each comes from
	 * the same offer in the reply, so they always have equal length.
	 */
	ArrayList<String> hotelPrices = new ArrayList<String>();
	ArrayList<Integer> hotelPortal = new ArrayList<Integer>();
	ArrayList<String> hotelBookingURL = new ArrayList<String>();
	ArrayList<Bitmap> hotelBitmapImages = new ArrayList<Bitmap>();
	String dbHotelName = "";
	String dbHotelAddress = "";
	String dbCityName = "";
	String dbCountryName = "";
	String dbHotelDescription = "";
	int dbNoStars = 0;
	String dbHotelFacilities = "";
	int dbRating = 0;
	String hotelImageURL = "";
	Bitmap hotelImageFull;
	
	protected InitTask _initTask;
	public ImageLoader imageLoader; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.hotelpagefinal);
	    
	    // Check for passed extras
        Bundle extras = getIntent().getExtras();
        // Without extras, resultIds keeps "" and the other strings stay null.
        if (extras != null)
        {
        	resultIds = extras.getString("resultIds");
        	currency = extras.getString("currency");
        	searchSessionID = extras.getString("searchSessionID");
        	checkInDate = extras.getString("checkInDate");
        	checkOutDate = extras.getString("checkOutDate");
        	noGuestsText = extras.getString("noGuestsText");
        }
        
        // Grab device's language option
        deviceLanguage = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        // Only French, Italian, German and Spanish are passed through as the lang parameter. Any
        // other locale, such as "pt", becomes "en".
        if (!deviceLanguage.equals("fr") && !deviceLanguage.equals("it") && !deviceLanguage.equals("de") && !deviceLanguage.equals("es"))
        {
        	deviceLanguage = "en"; // Default to English
        }
        
        // Setup image loader
        imageLoader = new ImageLoader(this);

        // Execute async task
        _initTask = new InitTask();
        // doInBackground ignores its Context argument and works on the activity's fields. The
        // listeners below are attached right away, while the task is still running.
        _initTask.execute(this);
	
	    // Setup what to do when photo is clicked
	    LinearLayout hotelImageEvent = (LinearLayout) findViewById(R.id.galleryInside);
		// Before InitTask finishes, dbHotelID, subDirGood and dbGallery are still 0 when this
		// listener reads them.
		hotelImageEvent.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Setup next page
				Intent launchHotelActivity = new Intent(GalmelixHotelActivity.this, GalmelixHotelPhotosActivity.class);
	            launchHotelActivity.putExtra("dbHotelID", dbHotelID);
	            launchHotelActivity.putExtra("subDirGood", subDirGood);
	            launchHotelActivity.putExtra("dbGallery", dbGallery);
	            startActivity(launchHotelActivity);
			}
		});
        
        // Back button
		Button appBackButton = (Button) findViewById(R.id.appBackButton);
        appBackButton.setOnClickListener(new View.OnClickListener() 
        {
		    public void onClick(View v) 
		    {
		    	// Closes this screen and returns to whatever activity launched it.
		    	finish();
		    }
        });
        
        // Home button
		Button appHomeButton = (Button) findViewById(R.id.searchButton);
        appHomeButton.setOnClickListener(new View.OnClickListener() 
        {
		    public void onClick(View v) 
		    {
		    	// Starts the main search screen, passing the current currency and a fixed sortPos
		    	// of 1.
		    	Intent launchHotelActivity = new Intent(GalmelixHotelActivity.this, GalmelixActivity.class);
	            launchHotelActivity.putExtra("currency", currency);
	            launchHotelActivity.putExtra("sortPos", 1);
	            startActivity(launchHotelActivity);
		    }
        });
        
        // View Map button
        Button hpHotelMap = (Button) findViewById(R.id.hpHotelMap);
        hpHotelMap.setOnClickListener(new View.OnClickListener() 
        {
		    public void onClick(View v) 
		    {
		    	// Passes the coordinates, rating, name, address and main image URL that InitTask
		    	// parsed. Before it completes, these are zeros and empty strings.
		    	Intent launchHotelActivity = new Intent(GalmelixHotelActivity.this, GalmelixHotelMap.class);
	            launchHotelActivity.putExtra("hotelLat", dbHotelLat);
	            launchHotelActivity.putExtra("hotelLong", dbHotelLong);
	            launchHotelActivity.putExtra("hotelRating", dbRating);
	            launchHotelActivity.putExtra("hotelName", dbHotelName);
	            launchHotelActivity.putExtra("hotelAddress", dbHotelAddress);
	            launchHotelActivity.putExtra("hotelImage", hotelImageURL);
	            launchHotelActivity.putExtra("currency", currency);
	            startActivity(launchHotelActivity);
		    }
        });
        
	    return;
	} // END OnCreate
	
	public String stripHtml(String html) 
	{
	    // Html.fromHtml turns the markup into styled text, and toString drops the styling, so tags
	    // vanish and entities such as &amp; become plain characters.
	    return Html.fromHtml(html).toString();
	}
	  
	private String returnCurrencySign()
	{
		// The euro sign is the fallback. An unlisted code such as "CHF" would show prices as "120
		// €".
		String sign = "\u20ac";
		
		if (currency.equals("EUR"))
		{
			sign = getResources().getString(R.string.EUR);
		}
		else if (currency.equals("USD"))
		{
			sign = getResources().getString(R.string.USD);
		}
		else if (currency.equals("GBP"))
		{
			sign = getResources().getString(R.string.GBP);
		}
		
		return sign;
	}
	
	/**
	 * Blocking download used only from the background tasks. It returns null on a malformed URL or
	 * an I/O error. BitmapFactory also gives null when the bytes are not a decodable image.
	 */
	private Bitmap decodeImage(String photoURL)
	{
	    try 
        {
	           URL aURL = new URL(photoURL);           
	           URLConnection conn = aURL.openConnection();
	           conn.connect();
	           InputStream is = conn.getInputStream();
	           BufferedInputStream bis = new BufferedInputStream(is);
	           Bitmap bm = BitmapFactory.decodeStream(bis);
	           bis.close();
	           is.close();
	           
	           return bm;
        } 
        catch (MalformedURLException e) 
        {
	           e.printStackTrace();
        } 
        catch (IOException e) 
        {
	           e.printStackTrace();
	    }
        return null;
	}
	
	/**
	 * Runs after InitTask succeeds, because hotelImages is filled only by InitTask's parse.
	 */
	protected class InitLoadImageTask extends AsyncTask<Context, Integer, String> 
	{
		@Override
		protected String doInBackground(Context... params) 
		{
			// Load all hotel images and render
        	for (int j = 0; j < hotelImages.size(); j++)
         	{
         		// Adds one entry per URL even when decodeImage returns null, so indexes stay
         		// aligned with hotelImages.
         		hotelBitmapImages.add(decodeImage(hotelImages.get(j)));
         	}
			
			return "COMPLETE!";
		} 

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		} 

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() 
		{		
			super.onCancelled();
		} 

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
	   		// Now that everything is loaded open up the gallery
	        LinearLayout galleryInside = (LinearLayout) findViewById(R.id.galleryInside);
   		 	// Each thumbnail is a fixed 74 by 74 pixel square with a 5 pixel gap on its right.
   		 	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(74,74); //width, height
   		 	lp.setMargins(0, 0, 5, 0); //Margins between items (left top right bottom);
            
   		 	// Hide the image loader icon
            ProgressBar loadingImage = (ProgressBar) findViewById(R.id.loadingImage);
            loadingImage.setVisibility(View.GONE);
   		 
            // Views are appended after whatever galleryInside already holds. A null bitmap still
            // gets an ImageView, which shows nothing but keeps its place in the row.
            for(int j = 0; j < hotelBitmapImages.size(); j++) 
            {
                ImageView hotelImgCreate = new ImageView(getApplicationContext());
                hotelImgCreate.setLayoutParams(lp);
                hotelImgCreate.setImageBitmap(hotelBitmapImages.get(j));
                galleryInside.addView(hotelImgCreate);
             }
            
            return;
		} 
	} 

	
	/**
	 * Fetches and parses the hotel record off the UI thread. It returns "COMPLETE!" on success or
	 * an error description otherwise, and onPostExecute branches only on that exact string.
	 */
	protected class InitTask extends AsyncTask<Context, Integer, String> 
	{
		@Override
		protected String doInBackground(Context... params) 
		{
			Connection conn = null;
			String returnString = "";
			
			// Grab hotel details from server
			try 
        	{
				// Grab data and store in variable
	            HttpClient client = new DefaultHttpClient();  
	            // The hotel id, search session, currency and chosen language are concatenated
	            // directly into the query string.
	            HttpPost httppost = new HttpPost("http://hotelsearch.example/android_app_1/get_hotel.php?id=" + resultIds + "&session=" + searchSessionID + "&currency=" + currency + "&lang=" + deviceLanguage);
	            HttpResponse response = client.execute(httppost);              
	            HttpEntity entity = response.getEntity();
	            InputStream is = entity.getContent();
	            
	            String result="";
	         
	            // Deal with character encoding
	            try 
	            {
	                // Decodes the body as UTF-8 and rebuilds it line by line. Each line gets "\n"
	                // appended, which the JSON parser treats as whitespace.
	                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	                StringBuilder sb = new StringBuilder();
	                String line = null;
	                while ((line = reader.readLine()) != null){
	                    sb.append(line + "\n");
	                }
	                is.close();
	                result = sb.toString();
	 
	            } catch (Exception e){
	                // A read failure shuts the client down and returns early, so no fields are
	                // touched.
	                client.getConnectionManager().shutdown();
	                returnString = "Error converting result\n" + e.toString();
	                return returnString;
	            }
	 
	            // parse json data
	            try{
	           	 
	                // The reply must be a JSON array. Index 0 holds the hotel fields, and index 1
	                // holds a "prices" entry. A missing key or non-numeric text throws and fails
	                // the whole parse.
	                JSONArray jArray = new JSONArray(result);	               
	                JSONObject json_data = jArray.getJSONObject(0);
	            	
	            	dbHotelName = json_data.getString("hotelName");
	            	dbHotelAddress = json_data.getString("hotelAddress");
	            	dbCityName = json_data.getString("cityName");
	            	dbCountryName = json_data.getString("countryName");
	            	dbHotelDescription = json_data.getString("hotelDescription");
	             	// The star rating comes from the noStars field and drives both the star image
	             	// and the map screen's hotelRating.
	             	dbRating = Integer.parseInt(json_data.getString("noStars"));
	            	dbHotelLat = Double.parseDouble(json_data.getString("hotelLatitude"));
	            	dbHotelLong = Double.parseDouble(json_data.getString("hotelLongitude"));
	            	dbHotelID = Integer.parseInt(json_data.getString("hotelID"));
					// Example: hotel 23456 gives 23456/10000 = 2, plus 1, so directory 3.
					subDirGood = dbHotelID/10000 + 1;
					dbGallery = Integer.parseInt(json_data.getString("gallery"));
					
					// Grab main hotel image
					if (dbGallery < 1)
	           		{
	           			// With no gallery, a placeholder image stands in for the main photo.
	           			hotelImageURL = "http://www.hotelsearch.example/imgs/template/add_more_photos_en.gif";
	           		}
	           		else
	           		{
	           			// The main image is the first gallery photo, for example
	           			// .../3/23456_1.jpg.
	           			hotelImageURL = "http://www.hotelsearch.example/hotel_thumbs/" + subDirGood + "/" + dbHotelID + "_1.jpg" ;
	           		}
	           		// Downloaded here on the background thread, after its URL is fixed just above.
	           		hotelImageFull = decodeImage(hotelImageURL);
	            	
					// Grab full gallery URLs
	            	if (dbGallery < 1)
                	{
                 		hotelImages.add("http://www.hotelsearch.example/imgs/template/add_more_photos_en.gif");
                 	}
                 	else
                 	{
						// Photos are numbered from 1 up to dbGallery inclusive: dbGallery 3 gives
						// _1.jpg, _2.jpg and _3.jpg.
						for(int i = 1; i <= dbGallery; i++)
						{
							hotelImages.add("http://www.hotelsearch.example/hotel_thumbs/" + subDirGood + "/" + dbHotelID + "_" + i + ".jpg");
						}
                 	}
					
					// Each flag is tested in a fixed order, and the "null" text check runs first
					// so parseInt never sees it. Only the value 1 adds the localized label plus
					// "\n". For example, breakfast=1, wireless=null and tv=1 produce
					// "<breakfast>\n<tv>\n".
					if (!"null".equals(json_data.getString("breakfast")) && Integer.parseInt(json_data.getString("breakfast")) == 1)
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.breakfast) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("wireless")) && Integer.parseInt(json_data.getString("wireless")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.wireless) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("internet_pc")) && Integer.parseInt(json_data.getString("internet_pc")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.internet_pc) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("disabled")) && Integer.parseInt(json_data.getString("disabled")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.disabled) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("restaurant")) && Integer.parseInt(json_data.getString("restaurant")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.restaurant) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("animals")) && Integer.parseInt(json_data.getString("animals")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.animals) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("shuttle")) && Integer.parseInt(json_data.getString("shuttle")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.shuttle) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("business")) && Integer.parseInt(json_data.getString("business")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.business) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("room_service")) && Integer.parseInt(json_data.getString("room_service")) == 1)
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.room_service) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("24h_reception")) && Integer.parseInt(json_data.getString("24h_reception")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.ns_reception) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("air_cond")) && Integer.parseInt(json_data.getString("air_cond")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.air_cond) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("tv")) && Integer.parseInt(json_data.getString("tv")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.tv) + "\n" ;
	                }
	                if (!"null".equals(json_data.getString("bar_lounge")) && Integer.parseInt(json_data.getString("bar_lounge")) == 1) 
	                {
	            	 	dbHotelFacilities = dbHotelFacilities + getResources().getString(R.string.bar_lounge) + "\n" ;
	                }				
					
					// Grab price portal availability data
					JSONObject json_data_prices = jArray.getJSONObject(1);
					// "prices" is read as text and parsed again as its own array of offer objects.
					JSONArray jArrayPrices = new JSONArray(json_data_prices.getString("prices"));
					
					for(int i = 0; i < jArrayPrices.length(); i++) 
					{
						JSONObject json_price_details = jArrayPrices.getJSONObject(i);
						hotelPrices.add(json_price_details.getString("price"));
						// portal_id must be an integer string. It later selects the logo shown for
						// that row.
						hotelPortal.add(Integer.parseInt(json_price_details.getString("portal_id")));
						hotelBookingURL.add(json_price_details.getString("booking_url"));
					}
	            }   
	            catch(Exception e)
	            {
	                returnString = "Error parsing data\n" + e.toString();
	                return returnString;
	            }
	           
        	} 
            catch (Exception e)
            { 	
        		// Covers failures before the body is read, such as the request itself failing.
        		returnString = "Cannot connect to database server.\n" + e.toString();
        		return returnString;
            } 
            finally 
            {
            	try 
            	{ 
            		if (conn != null)conn.close(); 
            	} 
            	catch (Exception e) 
            	{}
            }          
			
			// Reached only when reading and both parse steps succeed.
			return "COMPLETE!";
		} 

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		} 

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() 
		{		
			super.onCancelled();
		} 

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			// A failed load shows a message and leaves the loader up
			if (!result.equals("COMPLETE!"))
			{
				// Any result other than "COMPLETE!" ends up here, whichever of the three error
				// strings it was.
				Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
				return;
			}
			
			// Load images
			InitLoadImageTask _InitLoadImageTask = new InitLoadImageTask();
			// Started only after a successful parse, so hotelImages is complete when the image
			// task reads it.
			_InitLoadImageTask.execute(getApplicationContext());

			
			/* -------------------------------------
			   Fill out data on hotel page 
			   ------------------------------------- */
			// Set hotel name
			TextView hpHotelName = (TextView) findViewById(R.id.hpHotelName);
			hpHotelName.setText(dbHotelName);
			
			// Set address
			TextView hpAddress = (TextView) findViewById(R.id.hpAddress);
			// Shown as "<address>, <city>". The country name is parsed but not displayed here.
			hpAddress.setText(dbHotelAddress + ", " + dbCityName);
			
			// Display description if present
			TextView hpDescriptionText = (TextView) findViewById(R.id.hpDescriptionText);
			// When the description reads as the text "null", both the description and its title
			// are hidden.
			if ("null".equals(dbHotelDescription))
			{
				hpDescriptionText.setVisibility(TextView.GONE);
				TextView hpDescriptionTitle = (TextView) findViewById(R.id.hpDescriptionTitle);
				hpDescriptionTitle.setVisibility(TextView.GONE);
			}
			else
			{
				hpDescriptionText.setText(stripHtml(dbHotelDescription));
			}
			
			// Set facilities
			TextView hpFacilitiesText = (TextView) findViewById(R.id.hpFacilitiesText);
			hpFacilitiesText.setText(dbHotelFacilities);
			
			// Set price compare title
			TextView hpPriceTitle = (TextView) findViewById(R.id.hpPriceTitle);
			
			// Replace text for string
			String hpPriceTitleText = getResources().getString(R.string.availability);
			// The availability resource uses "xx", "yy" and "zz" as placeholders for check-in,
			// check-out and guest text, filled in that order.
			hpPriceTitleText = hpPriceTitleText.replace("xx", checkInDate);
			hpPriceTitleText = hpPriceTitleText.replace("yy", checkOutDate);
			hpPriceTitleText = hpPriceTitleText.replace("zz", noGuestsText);
			hpPriceTitle.setText(hpPriceTitleText);
			
			// Setup price table
			TableLayout hpPriceTable = (TableLayout) findViewById(R.id.hpPriceTable);
			LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Loops over hotelPrices. hotelPortal and hotelBookingURL are filled in the same loop,
			// so index i is valid in all three.
			for (int i = 0; i < hotelPrices.size(); i++) 
			{	
				// Create a new table row
				layoutInflater.inflate(R.layout.price_table_row, hpPriceTable);
				View tableRow = hpPriceTable.getChildAt(i);
					
				// Set portal logo
				ImageView hpPortalImage = (ImageView) tableRow.findViewById(R.id.hpPortalImage);
				// Each known portal id picks a logo drawable, and ids 6 and 16 share one. An id
				// not listed leaves the row layout's default image.
				switch (hotelPortal.get(i))
      		 	{
      		 		case 1:
      		 			hpPortalImage.setImageResource(R.drawable.booking);
      		 			break;
      		 		case 2:
      		 			hpPortalImage.setImageResource(R.drawable.expedia);
      		 			break;
      		 		case 3:
      		 			hpPortalImage.setImageResource(R.drawable.hotelde);
      		 			break;
      		 		case 4:
      		 			hpPortalImage.setImageResource(R.drawable.venere);
      		 			break;
      		 		case 5:
      		 			hpPortalImage.setImageResource(R.drawable.hotelscom);
      		 			break;
      		 		case 6:
      		 			hpPortalImage.setImageResource(R.drawable.hotelclub);
      		 			break;
      		 		case 7:
      		 			hpPortalImage.setImageResource(R.drawable.alpharooms);
      		 			break;
      		 		case 8:
      		 			hpPortalImage.setImageResource(R.drawable.hrs);
      		 			break;
      		 		case 9:
      		 			hpPortalImage.setImageResource(R.drawable.hotelopia);
      		 			break;
      		 		case 10:
      		 			hpPortalImage.setImageResource(R.drawable.hostelbookers);
      		 			break;
      		 		case 11:
      		 			hpPortalImage.setImageResource(R.drawable.laterooms);
      		 			break;
      		 		case 12:
      		 			hpPortalImage.setImageResource(R.drawable.octopus);
      		 			break;
      		 		case 13:
      		 			hpPortalImage.setImageResource(R.drawable.dhr);
      		 			break;
      		 		case 14:
      		 			hpPortalImage.setImageResource(R.drawable.otel);
      		 			break;
      		 		case 15:
      		 			hpPortalImage.setImageResource(R.drawable.lastminute);
      		 			break;
      		 		case 16:
      		 			hpPortalImage.setImageResource(R.drawable.hotelclub);
      		 			break;
      		 		case 17:
      		 			hpPortalImage.setImageResource(R.drawable.rtg);
      		 			break;
      		 		case 18:
      		 			hpPortalImage.setImageResource(R.drawable.asiarooms);
      		 			break;
      		 	}	
				
				// Set price
				TextView hpPrice = (TextView) tableRow.findViewById(R.id.hpPrice);
				// The price text from the server is shown as-is, followed by a space and the
				// currency sign.
				hpPrice.setText(hotelPrices.get(i) + " " + returnCurrencySign());
				
				// Setup booking button
				final String bookURL = hotelBookingURL.get(i);
				Button hpBookPortal = (Button) tableRow.findViewById(R.id.hpBookPortal);
				hpBookPortal.setOnClickListener(new View.OnClickListener() 
		        {
				    public void onClick(View v) 
				    { 
				    	// ACTION_VIEW hands the booking URL to whichever app handles it, usually a
				    	// browser.
				    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bookURL));
				        startActivity(browserIntent);
				    }
		        });
			}
			
			// The checks cascade, and each smaller threshold overrides the one before it. Rating 0
			// ends on stars1, rating 2 stops at stars3, and rating 4 or more keeps the layout's
			// default image.
			ImageView hpStar = (ImageView) findViewById(R.id.hpStar1);
        	if (dbRating < 4)
     		{
        		hpStar.setImageResource(R.drawable.stars4);
     		}
        	if (dbRating < 3)
     		{
        		hpStar.setImageResource(R.drawable.stars3);
     		}
        	if (dbRating < 2)
     		{
        		hpStar.setImageResource(R.drawable.stars2);
     		}
        	if (dbRating < 1)
     		{
        		hpStar.setImageResource(R.drawable.stars1);
     		}
        	
        	// Remove loading image
			RelativeLayout loaderContainer = (RelativeLayout) findViewById(R.id.loaderContainer);
			// Swaps the loading panel for the filled-in page. This runs only on success, so after
			// an error the loader stays visible.
			loaderContainer.setVisibility(RelativeLayout.GONE);
			RelativeLayout scrollerContainer = (RelativeLayout) findViewById(R.id.scrollerContainer);
			scrollerContainer.setVisibility(RelativeLayout.VISIBLE);
			
			return;
		} 
	} 
	
}
