/*
 * Holds one map marker. Its point, title and snippet go to the overlay base class, while the
 * image, star icon, price and booking values are kept for the balloon and for the hotel screen
 * that a tap opens.
 */
package com.galmelix;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

	public class CustomOverlayItem extends OverlayItem {

		protected String mImageURL;
		/**
		 * The map screen stores a drawable resource ID here for the star image, not a star count.
		 */
		protected int mNoStars;
		protected String mHotelID;
		/**
		 * A null session ID marks an item whose balloon tap opens nothing.
		 */
		protected String mSearchSessionID;
		protected String mCheckInDate;
		protected String mCheckOutDate;
		protected String mNoGuestsText;
		protected String mLanguage;
		protected String mCurrency;
		/**
		 * Display text, with the currency sign already appended by the map screen.
		 */
		protected String mPrice;
		/**
		 * Context later used to build the in-layout hotel page when this item's balloon is tapped.
		 */
		protected Context mContext;

		public CustomOverlayItem(Context context, GeoPoint point, String title, String snippet, String imageURL, int noStars, String hotelPrice,
				String hotelId, String language, String currency, String searchSessionID, String checkInDate, String checkOutDate, String noGuestsText) {
	  		super(point, title, snippet);
		  	this.mImageURL = imageURL;
		  	this.mNoStars = noStars;
		  	this.mHotelID = hotelId;
		  	this.mSearchSessionID = searchSessionID;
		  	this.mCheckInDate = checkInDate;
		  	this.mCheckOutDate = checkOutDate;
		  	this.mNoGuestsText = noGuestsText;
		  	this.mLanguage = language;
		  	this.mCurrency = currency;
		  	this.mPrice = hotelPrice;
		  	this.mContext = context;
		}

		public Context getContext(){
			return this.mContext;
		}

		public String getImageURL(){
		    return this.mImageURL;
		}

		/**
		 * The only setter; every other value is set once in the constructor.
		 */
		public void setImageURL(String in_ImageURL){
		    this.mImageURL = in_ImageURL;
		    }

		public int getNoStars(){
		    return this.mNoStars;
		}

		public String getHotelID(){
		    return this.mHotelID;
		}

		public String getLanguage(){
		    return this.mLanguage;
		}

		public String getCurrency(){
		    return this.mCurrency;
		}

		public String getCheckInDate(){
		    return this.mCheckInDate;
		}

		public String getCheckOutDate(){
		    return this.mCheckOutDate;
		}

		public String getSearchSessionID(){
		    return this.mSearchSessionID;
		}

		public String getNoGuests(){
		    return this.mNoGuestsText;
		}
		public String getPrice(){
		    return this.mPrice;
		}

	}
