/*
 * Lets the user adjust hotel search filters and hands them on to the result screen. onCreate
 * copies the search state and filter values from the launching intent's extras into fields, wires
 * the back and search buttons, then starts InitTask. That task does no background work, so its
 * onPostExecute runs on the UI thread and restores the star checkboxes, then inserts the price,
 * review and distance sliders with their labels. Every control listener writes straight back into
 * the shared fields, and the Done button reads those fields when tapped to build the intent for
 * GalmelixResultActivity.
 */
package com.galmelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Screen for editing hotel search filters. It receives the search state and current filter values
 * as extras, and the Done button hands all of them on to GalmelixResultActivity, changed or not.
 */
public class FiltersActivity extends Activity {
	/**
	 * Holds the started task; the task's background step returns at once, so it exists only to
	 * defer building the controls.
	 */
	protected InitTask _initTask;
	String checkInDate = "";
	String checkOutDate = "";
	String cityName = ""; /* to display the selected city name */
	String noGuestsText = ""; /* to display the text of selected rooms and guests */
	String cityID;
	String currency;
	int sortPos;
	String searchSessionID = "";
	int startPosition = 0;
	int noPositionsShowed = 0;
	
	/**
	 * Star filters are 1 when the matching checkbox is ticked and 0 otherwise; on entry, only the
	 * value 1 ticks a box.
	 */
	int fStar1 = 0;
	int fStar2 = 0;
	int fStar3 = 0;
	int fStar4 = 0;
	int fStar5 = 0;
	
	/**
	 * fPriceMin and fPriceMax are the chosen price range, while the Total pair are the slider's
	 * outer bounds. The Total pair is never edited here and is passed back unchanged.
	 */
	int fPriceMin = 0;
	int fPriceMax = 0;
	int fPriceTotalMin = 0;
	int fPriceTotalMax = 0;
	
	/**
	 * Selected review range on a slider whose bounds are fixed at 1 and 10.
	 */
	int fReviewMin = 0;
	int fReviewMax = 0;
	
	/**
	 * Upper distance in km taken from the distance slider, 0 to 10; the lower end is always shown
	 * as 0.
	 */
	int fDistanceMax = 0;
	
	/**
	 * Only forwarded, never edited here; when extras exist but lack this key, Bundle.getString
	 * replaces the default with null.
	 */
	String fOrderDirection = "asc";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.filters_layout);
        
        /* get the bundle for the search information */
        Bundle extras = getIntent().getExtras();
	    // With no extras every field keeps its declared default, so all filters start at 0. When
	    // extras exist but a key is absent, getInt yields 0 and getString yields null.
	    if (extras != null) {
	    	checkInDate = extras.getString("checkInDate");
	    	checkOutDate = extras.getString("checkOutDate");
	    	cityName  = extras.getString("cityName");
	    	noGuestsText  = extras.getString("noGuestsText");
	    	cityID  = extras.getString("cityID");
	    	currency  = extras.getString("currency");
	    	sortPos  = extras.getInt("sortPos");
	    	searchSessionID  = extras.getString("searchSessionID");
	    	
	    	fStar1  = extras.getInt("fStar1");
	    	fStar2  = extras.getInt("fStar2");
	    	fStar3  = extras.getInt("fStar3");
	    	fStar4  = extras.getInt("fStar4");
	    	fStar5  = extras.getInt("fStar5");
	    	fPriceMin  = extras.getInt("fPriceMin");
	    	fPriceMax  = extras.getInt("fPriceMax");
	    	fPriceTotalMin  = extras.getInt("fPriceTotalMin");
	    	fPriceTotalMax  = extras.getInt("fPriceTotalMax");
	    	fReviewMin  = extras.getInt("fReviewMin");
	    	fReviewMax  = extras.getInt("fReviewMax");
	    	fDistanceMax  = extras.getInt("fDistanceMax");
	    	fOrderDirection  = extras.getString("fOrderDirection");
	    }
	    
	    // build the filter controls once the task completes
		_initTask = new InitTask();
		// AsyncTask.execute must be called on the UI thread. The Done button has no listener until
		// onPostExecute runs, so the screen is not usable for submitting until then.
		_initTask.execute(this);
		
		Button appBackButton = (Button) findViewById(R.id.appBackButton);
		appBackButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				finish();
			} });
		
		// Despite the variable name, this opens the search screen with only the currency and a
		// fixed sort position of 1; no filter values are passed.
		Button appHomeButton = (Button) findViewById(R.id.searchButton);
		appHomeButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent launchHotelActivity = new Intent(FiltersActivity.this, GalmelixActivity.class);
		        
		        launchHotelActivity.putExtra("currency", currency);
		        launchHotelActivity.putExtra("sortPos", 1);
		        
			    
				startActivity(launchHotelActivity);
			} });
	}

	/**
	 * Its only effect is to postpone building the filter controls to onPostExecute, which is
	 * posted to the UI thread and so runs after onCreate has returned.
	 */
	protected class InitTask extends AsyncTask<Context, Integer, String> {

		protected String doInBackground(Context... params) { 
		   	return "COMPLETE!"; 
		} //end of doInBackground() method

		protected void onPreExecute() {
			Log.i("makemachine", "onPreExecute()");
			super.onPreExecute();
		}

		protected void onProgressUpdate( Integer... progress ) {
			super.onProgressUpdate(progress);
		} 

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute( String result ) { 
			super.onPostExecute(result);
			
			LinearLayout filtersContents = (LinearLayout) findViewById(R.id.filtersContents);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 5);
			LinearLayout.LayoutParams lpsk = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpsk.setMargins(10, 0, 13, 0);
			
			CheckBox stars1 = (CheckBox) findViewById(R.id.stars1);
	        CheckBox stars2 = (CheckBox) findViewById(R.id.stars2);
	        CheckBox stars3 = (CheckBox) findViewById(R.id.stars3);
	        CheckBox stars4 = (CheckBox) findViewById(R.id.stars4);
	        CheckBox stars5 = (CheckBox) findViewById(R.id.stars5);
	        
	        // The box is ticked before its listener is attached, so restoring state does not call
	        // the listener; the field already holds 1 either way.
	        if(fStar1 == 1) stars1.setChecked(true);
	        stars1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if(isChecked) fStar1 = 1;
	                else fStar1 = 0;
	            }
	        });
	        
	        if(fStar2 == 1) stars2.setChecked(true);
	        stars2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if(isChecked) fStar2 = 1;
	                else fStar2 = 0;
	            }
	        });
	        
	        if(fStar3 == 1) stars3.setChecked(true);
	        stars3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if(isChecked) fStar3 = 1;
	                else fStar3 = 0;
	            }
	        });
	        
	        if(fStar4 == 1) stars4.setChecked(true);
	        stars4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if(isChecked) fStar4 = 1;
	                else fStar4 = 0;
	            }
	        });
	        
	        if(fStar5 == 1) stars5.setChecked(true);
	        stars5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if(isChecked) fStar5 = 1;
	                else fStar5 = 0;
	            }
	        });
	        
	        /* Price filter */
	        RangeSeekBar<Integer> seekBarPrice = new RangeSeekBar<Integer>(fPriceTotalMin, fPriceTotalMax, getApplicationContext());
	        // The slider spans the received total price bounds, e.g. 40 to 300, and its thumbs
	        // start at the previously chosen fPriceMin and fPriceMax.
	        seekBarPrice.setSelectedMinValue(fPriceMin);
	        seekBarPrice.setSelectedMaxValue(fPriceMax);
	        
	        // The fixed indices 7, 8, 10, 11, 13 and 14 depend on the child order of
	        // filtersContents in filters_layout. Each insert shifts later children, so the price
	        // pair lands at 7 and 8 before the review pair goes to 10 and 11. Changing the
	        // layout's children or the insert order moves these controls.
	        filtersContents.addView(seekBarPrice, 7);
	        
	        final TextView priceRange = new TextView(getApplicationContext());
	        // The label is the currency, three spaces, then the range, e.g. "EUR   40-300" for
	        // currency EUR.
	        priceRange.setText(currency+"   "+fPriceMin+"-"+fPriceMax);
	        priceRange.setTextSize(14);
	        priceRange.setTextColor(getResources().getColor(R.color.green_title));
	        priceRange.setGravity(Gravity.CENTER);
	        filtersContents.addView(priceRange, 8);
	        
	        // Each change rewrites the label and the fields that the Done button forwards.
	        seekBarPrice.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
	            @Override
	            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
	                priceRange.setText(currency+"   "+minValue+"-"+maxValue);
	                fPriceMin = minValue;
	                fPriceMax = maxValue;
	            }
	        });
	        
	        /* Guests Reviews filter */
	        RangeSeekBar<Integer> seekBarGuestsReview = new RangeSeekBar<Integer>(1, 10, getApplicationContext());
	        seekBarGuestsReview.setSelectedMinValue(fReviewMin);
	        seekBarGuestsReview.setSelectedMaxValue(fReviewMax);
	        
	        filtersContents.addView(seekBarGuestsReview, 10);
	        
	        final TextView guestsReviewRange = new TextView(getApplicationContext());
	        guestsReviewRange.setText(fReviewMin+"-"+fReviewMax);
	        guestsReviewRange.setTextSize(14);
	        guestsReviewRange.setTextColor(getResources().getColor(R.color.green_title));
	        guestsReviewRange.setGravity(Gravity.CENTER);
	        filtersContents.addView(guestsReviewRange, 11);
	        
	        seekBarGuestsReview.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
	            @Override
	            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
	                guestsReviewRange.setText(minValue+"-"+maxValue);
	                fReviewMin = minValue;
	                fReviewMax = maxValue;
	            }
	        });
	        
	        /* Distance filter, the distance from the biggining of the city center */
	        Drawable thumb = getResources().getDrawable(R.drawable.seek_thumb_normal); //your thumb 
	        Drawable progressBackground = getResources().getDrawable(R.drawable.seekbar_progress);
	        SeekBar seekBarDistance = new SeekBar(FiltersActivity.this);
	        // Progress runs 0 to 10 in whole steps, and the label reads each step as one km.
	        seekBarDistance.setMax(10);
	        seekBarDistance.setProgressDrawable(progressBackground);
	        seekBarDistance.setThumbOffset(13);
	        seekBarDistance.setPadding(13, 0, 15, 0);
	        seekBarDistance.setThumb(thumb);
	        // Progress is set before the listener is attached, so the label below is filled in by
	        // hand from fDistanceMax, e.g. "0-5  Km" for 5.
	        seekBarDistance.setProgress(fDistanceMax);
	        
	        filtersContents.addView(seekBarDistance, 13);
	        
	        final TextView distanceRange = new TextView(getApplicationContext());
	        distanceRange.setText("0-"+fDistanceMax+"  Km");
	        distanceRange.setTextSize(14);
	        distanceRange.setTextColor(getResources().getColor(R.color.green_title));
	        distanceRange.setGravity(Gravity.CENTER);
	        filtersContents.addView(distanceRange, 14);
	        
	        seekBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){           
			    @Override 
			    public void onProgressChanged( SeekBar seekBar, int progress,  boolean fromUser ) { 
			    	distanceRange.setText("0-"+progress+"  Km"); 
			    	fDistanceMax = progress;
			    } 

			    @Override 
			    public void onStartTrackingTouch( SeekBar seekBar ) { 
			    } 

			    @Override public void onStopTrackingTouch( SeekBar seekBar ) { 
			    } 
			}); 
	        
	        
	        // This listener is only attached here, so tapping Done before the task finishes does
	        // nothing.
	        Button filterDoneButton = (Button) findViewById(R.id.filterDoneButton);
	        filterDoneButton.setOnClickListener(new Button.OnClickListener(){
	        	public void onClick(View v){
	        		// Sends back every received value along with the edited filters, so the result
	        		// screen gets the full search state and not only the filters.
	        		Intent launchResultActivity = new Intent(FiltersActivity.this, GalmelixResultActivity.class);
	    		        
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
			    	// filterCall is set to 2 only on this path; how that value is read is left to
			    	// the result screen.
			    	launchResultActivity.putExtra("filterCall", 2);
				    
					startActivity(launchResultActivity);
	        	} });
		}
	}
}
