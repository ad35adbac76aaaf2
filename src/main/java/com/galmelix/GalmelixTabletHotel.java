/*
 * Loads one hotel's details, a photo gallery and portal prices from a web service, then fills an
 * existing layout with them. A caller builds the object with search parameters and a root
 * LinearLayout, then calls startDataRetrieval. That starts hotelDataRetrieval, which fetches and
 * parses JSON on a worker thread into the fields below. Its onPostExecute fills the views on the
 * UI thread and starts loadHotelImages. That task downloads every gallery URL into bitmaps and
 * then appends them to the gallery strip. The two tasks talk only through these shared fields, so
 * the second must start only after the first has filled hotelImages.
 */
package com.galmelix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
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
 * Keeps no reference to either task, so a running download cannot be cancelled through this
 * object.
 */
public class GalmelixTabletHotel {

	
	private Context mContext; 
	private String hotelID;
	private String searchSessionID;
	private String language;
	private LinearLayout parent;
	/**
	 * The constructor always overwrites this default. Its value selects the sign in
	 * returnCurrencySign and is sent as the currency query parameter.
	 */
	private String currency = "EUR";
	private String checkInDate = "";
	private String checkOutDate = "";
	private String noGuests = "";
	
	/**
	 * Written by the background task and read on the UI thread in onPostExecute. If parsing fails
	 * partway, the fields already set stay filled and the rest keep these defaults.
	 */
	String dbHotelName = "";
	String dbHotelAddress = "";
	String dbCityName = "";
	String dbCountryName = "";
	String dbHotelDescription = "";
	String hotelImageURL = "";
	Bitmap hotelImageFull;
	String dbHotelFacilities = "";
	int dbRating = 0;
	int dbHotelID = 0;
	/**
	 * Subdirectory number for thumbnail paths, derived from dbHotelID in doInBackground.
	 */
	int subDirGood = 0;
	int dbGallery = 0;
	double dbHotelLat = 0;
	double dbHotelLong = 0;
	
	/**
	 * hotelPrices, hotelPortal and hotelBookingURL are parallel lists: index i of each describes
	 * the same price row.
	 */
	ArrayList<String> hotelImages = new ArrayList<String>();
	ArrayList<String> hotelPrices = new ArrayList<String>();
	ArrayList<Integer> hotelPortal = new ArrayList<Integer>();
	ArrayList<String> hotelBookingURL = new ArrayList<String>();
	
	/**
	 * Filled by loadHotelImages in the same order as hotelImages. An entry is null when
	 * decodeImage failed.
	 */
	ArrayList<Bitmap> hotelBitmapImages = new ArrayList<Bitmap>();
	
	/**
	 * Only stores values and empties the lists; the view lookups wait until the tasks finish.
	 * parent must contain every view id used in the onPostExecute methods.
	 */
	public GalmelixTabletHotel(Context tempContext, String tempHotelID, String tempSessionID, String tempLanguage, String tempCur, String tempCI, String tempCO, String tempNoGuests, LinearLayout tempView) {
		mContext = tempContext;
		hotelID = tempHotelID;
		searchSessionID = tempSessionID;
		language = tempLanguage;
		parent = tempView;
		checkInDate = tempCI;
		checkOutDate = tempCO;
		noGuests = tempNoGuests;
		currency = tempCur;
		hotelImages.clear();
		hotelPrices.clear();
		hotelPortal.clear();
		hotelBookingURL.clear();
		hotelBitmapImages.clear();
	}
	
	/**
	 * Nothing resets the fields or lists between runs. A second call therefore appends more
	 * gallery URLs, price rows and facility lines to the earlier ones.
	 */
	public void startDataRetrieval(){
		hotelDataRetrieval dataRetrieval = new hotelDataRetrieval();
		dataRetrieval.execute();
	}
	
	/**
	 * Blocking network download, so it must run off the UI thread; both callers are doInBackground
	 * methods. Returns null on a malformed URL or I/O error, and also when BitmapFactory cannot
	 * decode the stream.
	 */
	private Bitmap decodeImage(String imgURL) {
		Bitmap bmImg = null;
	    try {
	        URL aURL = new URL(imgURL);
	        URLConnection conn = aURL.openConnection();
	        conn.connect();
	        InputStream is = conn.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	        bmImg = BitmapFactory.decodeStream(bis);
	        bis.close();
	        is.close();
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bmImg;
	}
	
	/**
	 * Converts HTML markup in the description into plain text for a TextView.
	 */
	public String stripHtml(String html) {
		return Html.fromHtml(html).toString();
	}
	
	/**
	 * Only EUR, USD and GBP map to string resources. Any other code keeps the literal default.
	 */
	private String returnCurrencySign(){
		String sign = "€";
		if (currency.equals("EUR")){
			sign = mContext.getResources().getString(R.string.EUR);
		} else if (currency.equals("USD")){
			sign = mContext.getResources().getString(R.string.USD);
		} else if (currency.equals("GBP")){
			sign = mContext.getResources().getString(R.string.GBP);
		}
		return sign;
	}
	
	/**
	 * Runs the hotel request on a worker thread. Its result string tells onPostExecute whether
	 * everything succeeded.
	 */
	protected class hotelDataRetrieval extends AsyncTask<Context, Integer, String> {
		
		@Override
		protected String doInBackground(Context... params) {
			boolean connect = false;
			String connectionString = "";
			Connection myConn = null;
			
			try{
				 // get_hotel.php?id=TEXT_VALUE&session=TEXT_VALUE&currency=TEXT_VALUE&lang=TEXT_VALUE
				 HttpClient httpclient = new DefaultHttpClient();
				 // Parameters are concatenated without URL encoding, so values with spaces or
				 // reserved characters go into the query as they are.
				 HttpPost httppost = new HttpPost("http://pricecheck.example/android_app_1/get_hotel.php?id=" + hotelID + "&session=" + searchSessionID + "&currency=" + currency + "&lang=" + language);
				 HttpResponse response = httpclient.execute(httppost);
				 HttpEntity entity = response.getEntity();
				 InputStream is = entity.getContent();
					
				 try{
					 // Convert response to string
					 BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
					 StringBuilder sb = new StringBuilder();
					 String line = null;
					 while ((line = reader.readLine()) != null) {
						 sb.append(line + "\n");
				     }
					 is.close();
					 // Released once the body is read. The outer catch also releases it if reading
					 // fails.
					 httpclient.getConnectionManager().shutdown();
					 String result=sb.toString();
				 
					 try	{
						 // Parse data pulled
						 JSONArray jArray = new JSONArray(result);
						 JSONObject json_data = jArray.getJSONObject(0);
						 dbHotelName = json_data.getString("hotelName");
						 dbHotelAddress = json_data.getString("hotelAddress");
						 dbCityName = json_data.getString("cityName");
						 dbCountryName = json_data.getString("countryName");
						 dbHotelDescription = json_data.getString("hotelDescription");
						 dbRating = Integer.parseInt(json_data.getString("noStars"));
						 dbHotelLat = Double.parseDouble(json_data.getString("hotelLatitude"));
						 dbHotelLong = Double.parseDouble(json_data.getString("hotelLongitude"));
						 dbHotelID = Integer.parseInt(json_data.getString("hotelID"));
						 // Integer division groups hotels by ten thousand. For example, hotelID
						 // 123456 gives 12 + 1 = 13, so thumbnails live in subdirectory 13 and are
						 // named 123456_1.jpg and so on.
						 subDirGood = dbHotelID/10000 + 1;
						 dbGallery = Integer.parseInt(json_data.getString("gallery"));
						 // A gallery count of zero or less switches to a single placeholder image
						 // instead of hotel thumbnails.
						 if (dbGallery < 1){
							 hotelImageURL = "http://www.pricecheck.example/imgs/template/add_more_photos_en.gif";  
 						} else {
 							hotelImageURL = "http://www.pricecheck.example/hotel_thumbsX2/" + subDirGood +"/" + dbHotelID +"_1.jpg";
 						}
						 // Downloaded here but never displayed by the code shown; the gallery
						 // strip uses hotelBitmapImages.
						 hotelImageFull = decodeImage(hotelImageURL);
						 
						 if (dbGallery < 1){
 							hotelImages.add("http://www.pricecheck.example/imgs/template/add_more_photos_en.gif");
 						} else {
 							// Numbering starts at 1. For example, gallery 3 yields the URLs ending
 							// _1.jpg, _2.jpg and _3.jpg, in that order.
 							for( int i=1; i<=dbGallery; i++ ) {
 								hotelImages.add("http://www.pricecheck.example/hotel_thumbsX2/" + subDirGood +"/" + dbHotelID +"_"+ i +".jpg");
 							}
 						}
						 
						 // Each facility check follows the same pattern. A value equal to the text
						 // "null" (how org.json's getString renders JSON null) is skipped. A value
						 // of 1 appends the localized name plus a newline. Any other number is
						 // ignored, and a non-numeric value throws.
						 if (!"null".equals(json_data.getString("breakfast"))){
	 						 if ( Integer.parseInt(json_data.getString("breakfast")) == 1){
	 							 dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.breakfast) + "\n";
	 						 }
	 					 }
	 					 if (!"null".equals(json_data.getString("wireless"))){
	 						 if ( Integer.parseInt(json_data.getString("wireless")) == 1){
	 							 dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.wireless) + "\n";
	 						 }
	 					 }
	 					 if (!"null".equals(json_data.getString("internet_pc"))){
		 					 if ( Integer.parseInt(json_data.getString("internet_pc")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.internet_pc) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("disabled"))){
		 					 if ( Integer.parseInt(json_data.getString("disabled")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.disabled) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("restaurant"))){
		 					 if ( Integer.parseInt(json_data.getString("restaurant")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.restaurant) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("animals"))){
		 					 if ( Integer.parseInt(json_data.getString("animals")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.animals) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("shuttle"))){
		 					 if ( Integer.parseInt(json_data.getString("shuttle")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.shuttle) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("business"))){
		 					 if ( Integer.parseInt(json_data.getString("business")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.business) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("room_service"))){
		 					 if ( Integer.parseInt(json_data.getString("room_service")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.room_service) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("24h_reception"))){
	 						 if ( Integer.parseInt(json_data.getString("24h_reception")) == 1){
	 							dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.ns_reception) + "\n";
	 						 }
	 					 }
	 					 if (!"null".equals(json_data.getString("air_cond"))){
		 					 if ( Integer.parseInt(json_data.getString("air_cond")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.air_cond) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("tv"))){
		 					 if ( Integer.parseInt(json_data.getString("tv")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.tv) + "\n";
		 					 }
		 				 }
	 					 if (!"null".equals(json_data.getString("bar_lounge"))){
		 					 if ( Integer.parseInt(json_data.getString("bar_lounge")) == 1){
		 						dbHotelFacilities = dbHotelFacilities + mContext.getResources().getString(R.string.bar_lounge) + "\n";
		 					 }
		 				 }
					 
					 
					 
					 // The prices object sits at array index 1, read after all hotel fields.
					 json_data = jArray.getJSONObject(1);
					 
					 // "prices" holds the price array as a string that is parsed a second time. An
					 // empty array simply leaves the price table empty.
					 JSONArray jArrayPrices = new JSONArray(json_data.getString("prices"));
					 for(int i=0; i<jArrayPrices.length();i++) {
						 json_data = jArrayPrices.getJSONObject(i);
						 
						 hotelPrices.add(json_data.getString("price"));
						 // portal_id must be numeric; it selects the logo in onPostExecute.
						 hotelPortal.add(Integer.parseInt(json_data.getString("portal_id")));
						 hotelBookingURL.add(json_data.getString("booking_url"));
						  
					 }
					
				 } catch(Exception ex){
					 // Returning here skips the later price rows, but whatever was already added
					 // to the lists stays.
					 connectionString = "Error parsing data\n" + ex.toString();
					 return connectionString;
				 }
			 } catch(Exception ex){
				 // Reached when reading the body fails, including a bad UTF-8 reader setup.
				 httpclient.getConnectionManager().shutdown();
				 connectionString = "Error converting result\n" + ex.toString();
				 return connectionString;
			 }
		} catch(Exception ex) {
			connectionString = "Cannot connect to database server.\n" + ex.toString();
			return connectionString;
		} finally{
			try{
				if (connect) {
					myConn.close();
				}
			} catch(Exception ex){}
		}	
			// This exact text, trailing space included, is what onPostExecute compares against.
			connectionString = "COMPLETE ";
			return connectionString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On failure a toast is shown, but the views below are still filled from whatever the
			// fields hold.
			if (!result.equals("COMPLETE ")) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
			}
			LinearLayout galleryInside = (LinearLayout) parent.findViewById(R.id.galleryInside);
			int noChildren = galleryInside.getChildCount();
			// Index 0 of the gallery strip is kept, and the views after it are removed. With 5
			// children, 4 views are removed starting at index 1.
			noChildren = noChildren - 1; 
			if (noChildren > 0){
				galleryInside.removeViews(1, noChildren);
			}
			ProgressBar loadingImage = (ProgressBar) parent.findViewById(R.id.loadingImage);
			loadingImage.setVisibility(View.VISIBLE);
			// Started only here, after doInBackground has finished filling hotelImages.
			loadHotelImages loadImages = new loadHotelImages();
			loadImages.execute();
			TextView hpHotelName = (TextView) parent.findViewById(R.id.hpHotelName);
			hpHotelName.setText(dbHotelName);
		
			TextView hpAddress = (TextView) parent.findViewById(R.id.hpAddress);
			hpAddress.setText(dbHotelAddress + ", " + dbCityName);
			
			TextView hpDescriptionText = (TextView) parent.findViewById(R.id.hpDescriptionText);
			// A JSON null description arrives as the text "null". Both the text and its title are
			// then hidden, and they are shown again otherwise.
			if ("null".equals(dbHotelDescription)){
				hpDescriptionText.setVisibility(View.GONE);
				TextView hpDescriptionTitle = (TextView) parent.findViewById(R.id.hpDescriptionTitle);
				hpDescriptionTitle.setVisibility(View.GONE);
			} else {
				hpDescriptionText.setText(stripHtml(dbHotelDescription));
				hpDescriptionText.setVisibility(View.VISIBLE);
				parent.findViewById(R.id.hpDescriptionTitle).setVisibility(View.VISIBLE);
			}
			
			TextView hpFacilitiesText = (TextView) parent.findViewById(R.id.hpFacilitiesText);
			hpFacilitiesText.setText(dbHotelFacilities);
			
			TextView hpPriceTitle = (TextView) parent.findViewById(R.id.hpPriceTitle);
			String hpPriceTitleText = mContext.getResources().getString(R.string.availability);
			
			// The availability string uses xx, yy and zz as placeholders for check-in, check-out
			// and guest count.
			hpPriceTitleText = hpPriceTitleText.replace("xx", checkInDate);
			hpPriceTitleText = hpPriceTitleText.replace("yy", checkOutDate);
			hpPriceTitleText = hpPriceTitleText.replace("zz", noGuests);

			hpPriceTitle.setText(hpPriceTitleText);
			
			TableLayout hpPriceTable = (TableLayout) parent.findViewById(R.id.hpPriceTable);
			// Clearing first keeps index i of the table aligned with row i of the price lists in
			// the loop below.
			hpPriceTable.removeAllViews();
			
			LayoutInflater layoutInflater = (LayoutInflater)   mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			
			for (int i = 0; i < hotelPrices.size(); i++) {
				// Passing the table as root attaches the new row to it, so getChildAt(i) returns
				// the row just inflated.
				layoutInflater.inflate(R.layout.price_table_row, hpPriceTable);
				View tableRow = hpPriceTable.getChildAt(i);
				ImageView hpPortalImage = (ImageView) tableRow.findViewById(R.id.hpPortalImage);
			 
				// Portal ids outside 1 to 18 match no case and leave the row's image as the layout
				// defines it.
				switch (hotelPortal.get(i)) {
				case 1: 
					hpPortalImage.setImageResource(R.drawable.bookingb);
					break;
				case 2:
					hpPortalImage.setImageResource(R.drawable.expediab);
					break;
				case 3:
					hpPortalImage.setImageResource(R.drawable.hoteldeb);
					break;
				case 4:
					hpPortalImage.setImageResource(R.drawable.venereb);
					break;
				case 5:
					hpPortalImage.setImageResource(R.drawable.hotelscomb);
					break;
				case 6:
					hpPortalImage.setImageResource(R.drawable.hotelclubb);
					break;
				case 7:
					hpPortalImage.setImageResource(R.drawable.alpharooms);
					break;
				case 8:
					hpPortalImage.setImageResource(R.drawable.hrsb);
					break;
				case 9:
					hpPortalImage.setImageResource(R.drawable.hotelopiab);
					break;
				case 10:
					hpPortalImage.setImageResource(R.drawable.hostelbookersb);
					break;
				case 11:
					hpPortalImage.setImageResource(R.drawable.lateroomsb);
					break;
				case 12:
					hpPortalImage.setImageResource(R.drawable.octopusb);
					break;
				case 13:
					hpPortalImage.setImageResource(R.drawable.dhrb);
					break;
				case 14:
					hpPortalImage.setImageResource(R.drawable.otelb);
					break;
				case 15:
					hpPortalImage.setImageResource(R.drawable.lastminuteb);
					break;
				case 16: 
					hpPortalImage.setImageResource(R.drawable.hotelclubb);
					break;
				case 17:
					hpPortalImage.setImageResource(R.drawable.rtgb);
					break;
				case 18:
					hpPortalImage.setImageResource(R.drawable.asiaroomsb);
					break;
				}
				
				TextView hpPrice = (TextView) tableRow.findViewById(R.id.hpPrice);
				// The price text is shown as received, followed by the currency sign.
				hpPrice.setText(hotelPrices.get(i) + " " + returnCurrencySign());
			 
				// Copied into a final local so each row's click handler opens its own booking URL.
				final String bookURL = hotelBookingURL.get(i);
				Button hpBookPortal = (Button) tableRow.findViewById(R.id.hpBookPortal);
				hpBookPortal.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bookURL));
								// The new-task flag is needed when mContext is not an Activity
								// context.
								browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);										
								mContext.startActivity(browserIntent);
							}
						});
			 
			}
			// Each check can lower the image further. Ratings of 4 or more show stars5, and 3, 2,
			// 1 and 0 show stars4, stars3, stars2 and stars1. For example, a rating of 2 passes
			// the <4 and <3 checks and ends on stars3.
			ImageView hpStar = (ImageView) parent.findViewById(R.id.hpStar1);
			hpStar.setImageResource(R.drawable.stars5);
			if (dbRating  < 4){
				hpStar.setImageResource(R.drawable.stars4);
			}
			if (dbRating < 3){
				hpStar.setImageResource(R.drawable.stars3);
			}
			if (dbRating < 2){
				hpStar.setImageResource(R.drawable.stars2);
			}
			if (dbRating < 1){
				hpStar.setImageResource(R.drawable.stars1);
			}
			
			// The loader is hidden and the content shown last, after every view has been filled.
			RelativeLayout loaderContainer = (RelativeLayout) parent.findViewById(R.id.loaderContainer);
			loaderContainer.setVisibility(View.GONE);
			
			RelativeLayout scrollerContainer = (RelativeLayout) parent.findViewById(R.id.scrollerContainer);
			scrollerContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Downloads the gallery bitmaps one after another on a worker thread and then appends them to
	 * the gallery strip.
	 */
	protected class loadHotelImages extends AsyncTask<Context, Integer, String> {

		
		@Override
		protected String doInBackground(Context... params) {
			// Sequential downloads, so the total time grows with the gallery count. Failed images
			// are stored as null and keep their position.
			for(int j=0; j < hotelImages.size(); j++){
				Bitmap hotelImage = decodeImage(hotelImages.get(j));
				hotelBitmapImages.add(hotelImage);
			}
			return "COMPLETE!";
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// This is called each time you call publishProgress()
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// LayoutParams sizes are in pixels, so each tile is 148 by 148 pixels with a 5-pixel
			// right margin. One params object is shared by all tiles.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(148,148);
			lp.setMargins(0, 0, 5, 0);
			ProgressBar loadingImage = (ProgressBar) parent.findViewById(R.id.loadingImage);
			loadingImage.setVisibility(View.GONE);
		
			LinearLayout galleryInside = (LinearLayout) parent.findViewById(R.id.galleryInside);
			// Tiles are appended after the views kept at index 0, in the same order as
			// hotelImages.
			for(int j=0; j < hotelBitmapImages.size(); j++){
				ImageView hotelImgCreate = new ImageView(mContext);
				hotelImgCreate.setLayoutParams(lp);
	        	hotelImgCreate.setImageBitmap(hotelBitmapImages.get(j));
	        	galleryInside.addView(hotelImgCreate);
			}
		}
	}
}
