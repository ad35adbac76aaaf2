/*
 * Feeds a hotel result list by reading seven parallel lists at the same position for each row. The
 * constructor keeps references to the caller's lists and creates an image loader. getView inflates
 * one of two row layouts when no recycled view is given, fills the row from the lists and maps the
 * star text to a drawable through returnDrawableStar.
 */
package com.galmelix;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
    
	/**
	 * 0 selects result_list_item; any other value selects result_list_item_near.
	 */
	int mDesignXML = 0;
	
    private Activity activity;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater=null;
    
    private ArrayList<String> mHotelImages;
    private ArrayList<String> mHotelNames;
    private ArrayList<String> mHotelDistance;
    private ArrayList<String> mHotelReview;
    private ArrayList<String> mHotelStars;
    private ArrayList<String> mHotelPrices;
    private ArrayList<Drawable> mHotelPortals;
    
    public ImageLoader imageLoader;
		
    /**
     * The lists are stored, not copied, so changes the caller makes to them appear in the rows.
     */
    public LazyAdapter(Activity a, ArrayList<String> hotelImages, ArrayList<String> hotelNames, ArrayList<String> hotelDistance, ArrayList<String> hotelReview, ArrayList<String> hotelStars, ArrayList<String> hotelPrices, ArrayList<Drawable> hotelPortals, int designXML) {
        activity = a;
        mHotelImages = hotelImages;
        mHotelNames = hotelNames;
        mHotelDistance = hotelDistance;
        mHotelReview = hotelReview;
        mHotelStars = hotelStars;
        mHotelPrices = hotelPrices;
        mHotelPortals = hotelPortals;
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        
        mDesignXML = designXML;
    }

    public int getCount() {
        // The row count comes from the image list alone; every other list must hold at least as
        // many entries, or getView fails with an index error.
        return mHotelImages.size();
    }

    /**
     * Returns the position itself rather than that row's data.
     */
    public Object getItem(int position) { 
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public void clear() { 
    	// Also empties the caller's lists, since they are the same objects.
    	mHotelImages.clear();
    	mHotelNames.clear();
    	mHotelDistance.clear();
    	mHotelReview.clear();
        mHotelStars.clear();
        mHotelPrices.clear();
        mHotelPortals.clear();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled view keeps the layout it was inflated with, which matches because mDesignXML
        // is set only once, in the constructor.
        if(convertView==null) {
        	if(mDesignXML == 0) vi = inflater.inflate(R.layout.result_list_item, null);
        	else vi = inflater.inflate(R.layout.result_list_item_near, null);
        }

        ImageView hotelImageIV = (ImageView) vi.findViewById(R.id.resultListHotelPic);
		// The picture is loaded by ImageLoader from the string at this position.
		imageLoader.DisplayImage(mHotelImages.get(position), hotelImageIV);

		ImageView hotelStarsIV = (ImageView) vi.findViewById(R.id.resultListHotelStars);
		hotelStarsIV.setImageResource(returnDrawableStar(mHotelStars.get(position)));
		
		TextView hotelNameTV = (TextView) vi.findViewById(R.id.resultListHotelName);
		hotelNameTV.setText(mHotelNames.get(position));
		
		TextView hotelReviewTV = (TextView) vi.findViewById(R.id.resultListRating);
		hotelReviewTV.setText(mHotelReview.get(position));
		
		TextView hotelDistanceTV = (TextView) vi.findViewById(R.id.resultListDistance);
		hotelDistanceTV.setText(mHotelDistance.get(position));
		
		TextView hotelPriceTV = (TextView) vi.findViewById(R.id.resultListHotelPrice);
		hotelPriceTV.setText(mHotelPrices.get(position));
		
		ImageView hotelPortalsIV = (ImageView) vi.findViewById(R.id.resultListHotelPortal);
		hotelPortalsIV.setImageDrawable(mHotelPortals.get(position));
		
		
		return vi;
    }
    
    public int returnDrawableStar(String mStarsNo) {
    	// Any text other than 1 to 5, such as 0 or 4.5, falls back to the one-star icon; a null
    	// entry throws on equals.
    	int starIcon = R.drawable.stars1;
    	if(mStarsNo.equals("1")) starIcon = R.drawable.stars1;
    	else if(mStarsNo.equals("2")) starIcon = R.drawable.stars2;
    	else if(mStarsNo.equals("3")) starIcon = R.drawable.stars3;
    	else if(mStarsNo.equals("4")) starIcon = R.drawable.stars4;
    	else if(mStarsNo.equals("5")) starIcon = R.drawable.stars5;
    	
    	return starIcon;
    }
}
