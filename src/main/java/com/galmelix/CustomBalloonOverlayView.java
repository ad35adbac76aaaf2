/*
 * Adds an image, a star image and a price to the base balloon, reads them from CustomOverlayItem,
 * and hides each view that has no data. setData first lets the base class fill the title and
 * snippet, then sets the three extras; items of any other type get all three hidden. The
 * ImageLoader is made for the first item that has an image and is reused for later items.
 */
package com.galmelix;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

/**
 * A balloon that also shows a CustomOverlayItem's picture, star drawable and price, each hidden when
 * the item has none.
 */
public class CustomBalloonOverlayView<Item extends OverlayItem> extends BalloonOverlayView<Item> {

	private ImageView image;
	private ImageView star;
	private TextView price;
	private ImageLoader imageLoader;

	public CustomBalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context, balloonBottomOffset);
		image = (ImageView) findViewById(R.id.balloon_item_image);
		star = (ImageView) findViewById(R.id.balloon_item_star);
		price = (TextView) findViewById(R.id.balloon_item_price);
	}

	@Override
	public void setData(Item item) {
		super.setData(item);
		String imageURL = null;
		int noStars = 0;
		String itemPrice = null;
		if (item instanceof CustomOverlayItem) {
			CustomOverlayItem customItem = (CustomOverlayItem) item;
			imageURL = customItem.getImageURL();
			noStars = customItem.getNoStars();
			itemPrice = customItem.getPrice();
		}
		if (imageURL != null && imageURL.length() > 0) {
			if (imageLoader == null) {
				// One loader per balloon, so its memory cache is shared by every item this balloon
				// shows.
				imageLoader = new ImageLoader(getContext());
			}
			// Made visible before loading, so the loader's placeholder shows while the download
			// runs.
			image.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(imageURL, image);
		} else {
			image.setImageDrawable(null);
			image.setVisibility(View.GONE);
		}
		// noStars is a drawable id, 0 for none
		if (noStars != 0) {
			star.setImageResource(noStars);
			star.setVisibility(View.VISIBLE);
		} else {
			star.setImageDrawable(null);
			star.setVisibility(View.GONE);
		}
		// Unlike the title and snippet, an empty price string is still shown.
		if (itemPrice != null) {
			price.setText(itemPrice);
			price.setVisibility(View.VISIBLE);
		} else {
			price.setText("");
			price.setVisibility(View.GONE);
		}
	}
}
