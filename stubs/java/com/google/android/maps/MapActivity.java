// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): the Activity
// that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Whether the map shows a route (the real API reports it to the map server).
	 */
	protected abstract boolean isRouteDisplayed();
}
