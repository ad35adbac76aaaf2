/*
 * Shows one hotel as a marker on a map, using the coordinates, rating, name, address and image
 * passed in the launching intent. onCreate reads those extras, turns the rating into a star
 * drawable, wraps everything in a single overlay item on the map's overlay list, hides the loading
 * spinner and centres the map on the hotel. The two buttons either close the map or open the
 * search screen with the currency received.
 */
package com.galmelix;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class GalmelixHotelMap extends MapActivity
{
	MapView mapView;
	MapController mc;
	List<Overlay> mapOverlays;
	Drawable hotelIcon;
	
	/**
	 * These defaults hold only when the intent carries no extras; with extras, any absent key
	 * yields 0 for the numbers and null for the strings.
	 */
	double lat = 0, lng = 0;
	String currency = "EUR";
	int hotelStars = R.drawable.stars5, hotelRating = 1;
	String hotelName = "", hotelAddress = "", hotelImage = "";
	
	/**
	 * Required by MapActivity; false because only a marker, no route, is drawn.
	 */
	protected boolean isRouteDisplayed() 
	{   
	    return false;   
	}     

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.google_map);
        
        Bundle extras = getIntent().getExtras(); 
		if (extras !=null) 
		{
			lat = extras.getDouble("hotelLat");
			lng = extras.getDouble("hotelLong");
			currency = extras.getString("currency");
			hotelRating = extras.getInt("hotelRating");
			hotelName = extras.getString("hotelName");
			hotelAddress = extras.getString("hotelAddress");
			hotelImage = extras.getString("hotelImage");
		}
        
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        // This is the map's own overlay list, so adding the item overlay to it later is what puts
        // the marker on screen.
        mapOverlays = mapView.getOverlays();
        
        hotelIcon = this.getResources().getDrawable(R.drawable.ico_hotel);
		
		// Each lower threshold overrides the one before, so rating 2 ends on stars3 and rating 0
		// on stars1. Rating 4 (five stars) matches no branch and keeps stars5, as on the hotel page.
		if(hotelRating<4)
			hotelStars = R.drawable.stars4;
		if(hotelRating<3)
			hotelStars = R.drawable.stars3;
		if(hotelRating<2)
			hotelStars = R.drawable.stars2;
		if(hotelRating<1)
			hotelStars = R.drawable.stars1;
        
        CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(hotelIcon, mapView, 0);
        
        GeoPoint point = new LatLonPoint(lat, lng);
        // The remaining detail arguments of the item are passed as null; only name, address, image
        // and star drawable are set here.
        CustomOverlayItem overlayitem = new CustomOverlayItem(this, point, hotelName, hotelAddress, hotelImage, hotelStars, null, null, null, null, null, null,null, null);
        itemizedOverlay.addOverlay(overlayitem);
		
        ProgressBar loadingMap = (ProgressBar) findViewById(R.id.loadingMap);
		loadingMap.setVisibility(View.INVISIBLE);
		
        mapOverlays.add(itemizedOverlay);
        
        mc = mapView.getController();
        mc.animateTo(point);
        mc.setZoom(13); 
        
        Button appBackButton = (Button) findViewById(R.id.appBackButton);
        appBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
	        }
		});
        
        Button appHomeButton = (Button) findViewById(R.id.searchButton);
        appHomeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent launchHotelActivity = new Intent(GalmelixHotelMap.this, GalmelixActivity.class);
	        	// Passes on the currency this map received, together with sort position 1.
	        	launchHotelActivity.putExtra("currency", currency);
	    		launchHotelActivity.putExtra("sortPos", 1);
				startActivity(launchHotelActivity);
	        }
		});
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
}
