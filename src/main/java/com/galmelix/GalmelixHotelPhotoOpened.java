/*
 * Shows a hotel's photos one at a time, with a thumbnail strip and previous/next arrows. onCreate
 * reads a base URL, the photo count and the index of the photo that was tapped, then starts
 * InitTask, which downloads the photos off the UI thread into hotelImages. Only when that finishes
 * does onPostExecute show the chosen photo, the counter and the strip, and wire the listeners. The
 * strip's selection listener and both arrows read and write the shared position field, and the
 * arrows wrap around at either end.
 */
package com.galmelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class GalmelixHotelPhotoOpened extends Activity
{   
    protected InitTask _initTask; 
    /**
     * Zero-based index of the photo on show; the counter displays it plus one.
     */
    public int position = 0;
    
    int dbGallery = 0;
	String hotelImageURL = "";
	/**
	 * Filled on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground returns; a failed download leaves a null entry in its slot.
	 */
	private ArrayList<Bitmap> hotelImages = new ArrayList<Bitmap>();

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_photo_opened);

        Bundle extras = getIntent().getExtras(); 
		if (extras !=null) 
		{
			hotelImageURL = extras.getString("hotelImageURL");
			dbGallery = extras.getInt("dbGallery");
			position = extras.getInt("position");
		}
        
        _initTask = new InitTask();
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
				Intent launchHotelActivity = new Intent(GalmelixHotelPhotoOpened.this, GalmelixActivity.class);
	        	// Unlike the map screen, this opens the search with EUR whatever currency was in
	        	// use.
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
	
	/**
	 * Opens a connection to the URL, decodes the whole stream with BitmapFactory and closes both
	 * streams. A malformed URL or an I/O error prints the stack trace and returns null, and
	 * BitmapFactory itself returns null for data it cannot decode.
	 */
	private Bitmap decodeImage(String imageURL)
	{
		try 
		{   
            URL url = new URL(imageURL);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            Bitmap bm = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();   
            inputStream.close();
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
	
	protected class InitTask extends AsyncTask<Context, Integer, String>
    {
		Bitmap hotelImage;
		
		
		@Override
		protected String doInBackground(Context... params) 
		{		
			for(int i = 0 ; i < dbGallery ; i++)
			{
				// Photos are numbered from 1 on the server: with a count of 3 this fetches base +
				// "1.jpg", "2.jpg" and "3.jpg" one after another, so list index i holds photo i +
				// 1.
				hotelImages.add(decodeImage(hotelImageURL + (i+1) + ".jpg"));
			}
			// The photo that was opened, shown in the main view.
			hotelImage = hotelImages.get(position);
			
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
			Log.i("makemachine", "onPostExecute(): " + result);
			
			TextView currentImage = (TextView) findViewById(R.id.currentImageText);
			// The counter is one-based, so position 0 shows as 1.
			currentImage.setText(""+(position+1));
			
			TextView totalImages = (TextView) findViewById(R.id.totalImagesText);
			totalImages.setText(""+dbGallery);
			
			ImageView hotelPhotoOpened = (ImageView) findViewById(R.id.hotelPhotoOpened);
			hotelPhotoOpened.setImageBitmap(hotelImage);
			hotelPhotoOpened.setVisibility(View.VISIBLE);
			ProgressBar loading = (ProgressBar) findViewById(R.id.loading);
			loading.setVisibility(View.INVISIBLE);
			
			final Gallery hotelPhotoGallery = (Gallery) findViewById(R.id.hotelPhotoGallery);

	        ImageAdapter imageAdapter = new ImageAdapter (GalmelixHotelPhotoOpened.this, hotelImages);
	        hotelPhotoGallery.setAdapter(imageAdapter);
	        
	        // Starts the strip on the photo that was opened.
	        hotelPhotoGallery.setSelection(position);
	        hotelPhotoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int positionTemp, long id) {
					// Keeps position in step with the strip, so the arrows move on from whichever
					// photo was picked there.
					position = positionTemp;
					TextView currentImage = (TextView) findViewById(R.id.currentImageText);
					currentImage.setText(""+(position+1));
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
	        });	
	        RelativeLayout bottomNavigator = (RelativeLayout) findViewById(R.id.bottomNavigator);
	        bottomNavigator.setVisibility(View.VISIBLE);
	        
	        ImageView previousImage = (ImageView) findViewById(R.id.previousImage);
	        previousImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// Wraps backwards: with 5 photos, previous from index 0 jumps to 4.
					if(position==0)
						position = dbGallery - 1;
					else
						position--;
					// The arrows do not touch the counter text; it is rewritten by the strip's
					// selection listener when the gallery reports the new selection.
					hotelPhotoGallery.setSelection(position);
				}
			});
			
	        ImageView nextImage = (ImageView) findViewById(R.id.nextImage);
	        nextImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// Wraps forwards: with 5 photos, next from index 4 returns to 0.
					if(position==dbGallery-1)
						position = 0;
					else
						position++;
					hotelPhotoGallery.setSelection(position);
				}
			});
		}
    }
}
