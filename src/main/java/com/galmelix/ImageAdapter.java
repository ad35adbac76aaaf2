/*
 * Adapts a list of bitmaps for a Gallery, with one ImageView per item that fills the gallery and
 * scales its bitmap to fit inside. Recycled views are reused and only get the new bitmap.
 * Positions double as ids, and getItem returns the bitmap itself.
 */
package com.galmelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Gallery adapter with one ImageView per bitmap. A null bitmap gives an empty view.
 */
public class ImageAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<Bitmap> mImages;
	
	public ImageAdapter(Context c, ArrayList<Bitmap> images) {
		mContext = c;
		mImages = images;
	}
	
	public int getCount() {
		return mImages.size();
	}
	
	public Object getItem(int position) {
		return mImages.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		// Always set, even to null, so a recycled view never keeps the previous item's bitmap.
		imageView.setImageBitmap(mImages.get(position));
		return imageView;
	}
}
