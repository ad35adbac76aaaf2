/*
 * Adapts two parallel lists, display texts and suggestion type codes, to rows of the search_list
 * layout for a ListView. Both lists are held by reference and must stay the same length, since
 * getView reads the same position from each while the count comes from the text list alone.
 */
package com.galmelix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
	
	private ArrayList<String>  mCityName;	
	private ArrayList<Integer> mType;
	
	/**
	 * Static, so all adapters share one inflater, which is replaced each time an adapter is
	 * constructed.
	 */
	private static LayoutInflater inflater = null;
	
	public SearchListAdapter(Context c, ArrayList<String> cityName, ArrayList<Integer> type) {
		mCityName = cityName;
		mType = type;
		
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCityName.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's text, so callers look labels up in their own
		// lists.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;  
        // A row handed back for reuse is refilled in place; a new one is inflated only when none
        // is given.
        if(convertView == null) {
        	vi = inflater.inflate(R.layout.search_list, null);  
        }
       
        TextView title = (TextView)vi.findViewById(R.id.searchText);
        ImageView thumb_image = (ImageView)vi.findViewById(R.id.searchImage);
        
        title.setText(mCityName.get(position));
        
        // Icon by suggestion type: city, region, airport
        if(mType.get(position) == 0) {
        	thumb_image.setImageResource(R.drawable.city_sugg);
        } else if(mType.get(position) == 1) {
        	thumb_image.setImageResource(R.drawable.reg_sugg);
        } else if(mType.get(position) == 2) {
        	thumb_image.setImageResource(R.drawable.airplane);
        }
                
        return vi;
	}

}
