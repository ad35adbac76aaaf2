/*
 * Builds one thumbnail URL per gallery photo from the hotel id, sub-directory and photo count
 * passed in the intent, and shows them in a grid loaded through ImageLoader. A tap passes the URL
 * prefix, the count and the tapped position to GalmelixHotelPhotoOpened, which gets what it needs
 * to rebuild each URL. The back button finishes this activity, and the search button starts
 * GalmelixActivity with fixed currency and sort extras. onStart reports the screen to the
 * analytics tracker.
 */
package com.galmelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Grid of a hotel's photos. A tap opens the chosen photo in GalmelixHotelPhotoOpened.
 */
public class GalmelixHotelPhotosActivity extends Activity
{
	int dbHotelID = 0;
	int subDirGood = 0;
	int dbGallery = 0;
	String hotelImageURL = "";
	ArrayList<String> hotelImages = new ArrayList<String>();
	public ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_photos_list);
		
		Bundle extras = getIntent().getExtras();
		// Without extras all three values stay 0, so the list is empty and the grid shows nothing.
		if (extras != null)
		{
			dbHotelID = extras.getInt("dbHotelID");
			subDirGood = extras.getInt("subDirGood");
			dbGallery = extras.getInt("dbGallery");
		}
		
		// Photos are numbered from 1: the base followed by "1.jpg" up to dbGallery.
		hotelImageURL = "http://www.hotelsearch.example/hotel_thumbs/" + subDirGood + "/" + dbHotelID + "_";
		// e.g. dbGallery 3 gives URLs ending _1.jpg, _2.jpg and _3.jpg; 0 or less gives none.
		for (int i = 1; i <= dbGallery; i++)
		{
			hotelImages.add(hotelImageURL + i + ".jpg");
		}
		
		imageLoader = new ImageLoader(this);
		// 100 dp in pixels, e.g. 200 px at density 2.
		final int thumbSize = (int) (100 * getResources().getDisplayMetrics().density);
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return hotelImages.size();
			}
			
			public Object getItem(int position) {
				return hotelImages.get(position);
			}
			
			public long getItemId(int position) {
				return position;
			}
			
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView;
				if (convertView == null) {
					imageView = new ImageView(GalmelixHotelPhotosActivity.this);
					// Every cell is thumbSize tall and as wide as its column; CENTER_CROP fills it
					// without distortion.
					imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT, thumbSize));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					imageView = (ImageView) convertView;
				}
				// Also called for reused views, so the loader's latest-URL record moves the view
				// on to the new position's image.
				imageLoader.DisplayImage(hotelImages.get(position), imageView);
				return imageView;
			}
		});
		
		// position is zero-based, as GalmelixHotelPhotoOpened expects.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent launchPhotoActivity = new Intent(GalmelixHotelPhotosActivity.this, GalmelixHotelPhotoOpened.class);
				launchPhotoActivity.putExtra("hotelImageURL", hotelImageURL);
				launchPhotoActivity.putExtra("dbGallery", dbGallery);
				launchPhotoActivity.putExtra("position", position);
				startActivity(launchPhotoActivity);
			}
		});
		
		Button appBackButton = (Button) findViewById(R.id.appBackButton);
		appBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Button appHomeButton = (Button) findViewById(R.id.searchButton);
		appHomeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent launchHotelActivity = new Intent(GalmelixHotelPhotosActivity.this, GalmelixActivity.class);
				launchHotelActivity.putExtra("currency", "EUR");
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
