/*
 * Keeps the map's markers in a list and serves them to the balloon overlay base class, which reads
 * them through size and createItem whenever populate runs. Adding or clearing items therefore
 * rebuilds the base class's item cache at once. Tapping the balloon of an item that carries a
 * search session either starts the hotel activity or, for any other app type, opens a drawer
 * beside the map and loads the hotel into it. For that to work, each hotel item must carry every
 * booking value the hotel screen needs.
 */
package com.galmelix;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class CustomItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<CustomOverlayItem> {

	/**
	 * Backing list read by createItem and size; its order is the index order the base class uses
	 * when reporting taps.
	 */
	private ArrayList<CustomOverlayItem> m_overlays = new ArrayList<CustomOverlayItem>();
	/**
	 * 0 starts a separate hotel activity on a balloon tap; any other value opens the drawer inside
	 * the current layout instead.
	 */
	private int mAppType = 1;
	private MapView mapView;

	public CustomItemizedOverlay(Drawable defaultMarker, MapView tempMapView, int appType) {
	  	// boundCenter sets the marker's bounds so the drawable is centred on its point rather than
	  	// standing on it.
	  	super(boundCenter(defaultMarker), tempMapView);
	  	this.mAppType = appType;
	  	this.mapView = tempMapView;
	}

	public void addOverlay(CustomOverlayItem overlay) {
		m_overlays.add(overlay);
		// populate must follow every change to the list so the base class re-reads size and
		// createItem before the next draw or tap; without it a newly added marker would not show.
		populate();
	}

	@Override
	protected CustomOverlayItem createItem(int i) {
	  	return m_overlays.get(i);
	}

	@Override
	public int size() {
	  	return m_overlays.size();
	}

	public void clearOverlay(){
	  	m_overlays.clear();
	  	populate();
	}

	@Override
	  protected boolean onBalloonTap(int index, CustomOverlayItem item) {

		// Items without a search session ID, such as the city-centre marker built with all nulls,
		// pass both checks unmatched: the tap is consumed and nothing opens.
		if(mAppType==0)
		{
			if(item.getSearchSessionID()!=null)
			{
				Intent launchHotelActivity = new Intent(this.getMapView().getContext(), GalmelixHotelActivity.class);
	        	launchHotelActivity.putExtra("resultIds",item.getHotelID());
	        	launchHotelActivity.putExtra("currency",item.getCurrency());
	        	launchHotelActivity.putExtra("searchSessionID", item.getSearchSessionID());
	        	launchHotelActivity.putExtra("checkInDate", item.getCheckInDate());
	        	launchHotelActivity.putExtra("checkOutDate", item.mCheckOutDate);
	        	launchHotelActivity.putExtra("noGuestsText", item.getNoGuests());
	        	this.getMapView().getContext().startActivity(launchHotelActivity);
			}
		}
		else if(item.getSearchSessionID()!=null)
		{
			// close all balloons
			hideAllBalloons();
			// get the parent LayoutManager
			RelativeLayout viewHolder = (RelativeLayout) mapView.getParent();
			// show and open the hotel drawer
			SlidingDrawer hotel_list_wrapper = (SlidingDrawer) viewHolder.findViewById(R.id.hotelWrapper);
			// Relies on the map's parent being a RelativeLayout that holds the drawer, scroller,
			// loader and content views looked up here; any other layout makes the cast or a lookup
			// fail.
			hotel_list_wrapper.setVisibility(View.VISIBLE);
			hotel_list_wrapper.open();
			// disable the map and hide the scroller
			mapView.clearFocus();
			// The map stops taking clicks while the drawer covers it.
			mapView.setClickable(false);
			RelativeLayout viewHoldermap = (RelativeLayout) viewHolder.findViewById(R.id.scrollerContainer);
			viewHoldermap.setVisibility(View.GONE);
			// show the loader
			RelativeLayout viewHolderloader = (RelativeLayout) viewHolder.findViewById(R.id.loaderContainer);
			viewHolderloader.setVisibility(View.VISIBLE);
			// launch hotel page inside the drawer content
			LinearLayout detailsContainer = (LinearLayout) viewHolder.findViewById(R.id.contentMove);

			// The item's stored context is handed on, together with the booking values and the
			// drawer's content container.
			GalmelixTabletHotel tabletHotel =  new GalmelixTabletHotel(item.getContext(), item.getHotelID(), item.getSearchSessionID(), item.getLanguage(),
					item.getCurrency(),item.getCheckInDate(), item.getCheckOutDate(),
					item.getNoGuests(), detailsContainer);
			tabletHotel.startDataRetrieval();
		}
	    // Returns true for every tap, even when neither branch ran, so the base class treats the
	    // tap as handled.
	    return true;
	}

	@Override
	protected BalloonOverlayView<CustomOverlayItem> createBalloonOverlayView() {
	  	// Builds the balloon shown for a tapped item, placed using the base class's bottom offset.
	  	return new CustomBalloonOverlayView<CustomOverlayItem>(getMapView().getContext(), getBalloonBottomOffset());
	}
}
