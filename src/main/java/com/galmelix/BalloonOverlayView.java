/*
 * Inflates the balloon layout into itself, keeps the title and snippet views, and wires the close
 * control to hide the whole view. setData fills the two text views through setText, which shows a
 * view only when its text is not empty. The owning overlay adds this view to the map and makes it
 * visible again on the next tap.
 */
package com.galmelix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

/**
 * The balloon shown over a tapped map marker: the item's title and snippet (an empty one is hidden)
 * and a close control that hides the balloon. The bottom padding keeps the balloon above the marker.
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private TextView title;
	private TextView snippet;

	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(0, 0, 0, balloonBottomOffset);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.balloon_overlay, this, true);
		title = (TextView) findViewById(R.id.balloon_item_title);
		snippet = (TextView) findViewById(R.id.balloon_item_snippet);
		View close = findViewById(R.id.balloon_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The view is only hidden, not removed, so the overlay can show it again.
				BalloonOverlayView.this.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the item's details in the balloon.
	 */
	public void setData(Item item) {
		setText(title, item.getTitle());
		setText(snippet, item.getSnippet());
	}

	private static void setText(TextView view, String text) {
		if (text != null && text.length() > 0) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		} else {
			// Cleared so that a hidden view keeps no earlier item's text.
			view.setText("");
			view.setVisibility(View.GONE);
		}
	}
}
