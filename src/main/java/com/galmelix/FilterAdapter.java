/*
 * Backs a list with two parallel lists: rows come from names, and each row's image from images at
 * the same index. getView reuses a recycled row when one is given and inflates a new row only
 * otherwise, then sets the row's image and text.
 */
package com.galmelix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for the tablet's filter pages: one row per name, with the image at the same index.
 */
public class FilterAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<String> mNames;
	private ArrayList<Drawable> mImages;
	
	public FilterAdapter(Context context, ArrayList<String> names, ArrayList<Drawable> images) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNames = names;
		mImages = images;
	}
	
	public int getCount() {
		// The count follows names; images must be at least as long, or getView's get fails for the
		// missing index.
		return mNames.size();
	}
	
	public Object getItem(int position) {
		return mNames.get(position);
	}
	
	public long getItemId(int position) {
		// Ids are positions, so they change if the lists are reordered.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) vi = inflater.inflate(R.layout.filter_list_item, parent, false);
		
		ImageView filterItemImage = (ImageView) vi.findViewById(R.id.filterItemImage);
		filterItemImage.setImageDrawable(mImages.get(position));
		
		TextView filterItemText = (TextView) vi.findViewById(R.id.filterItemText);
		filterItemText.setText(mNames.get(position));
		
		return vi;
	}
}
