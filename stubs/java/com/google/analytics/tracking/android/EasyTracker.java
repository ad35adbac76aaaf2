// Stand-in for Google Analytics' EasyTracker (an analytics service, not rebuilt): records nothing
// anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance(Context context) {
		// The context is ignored here, while the library's EasyTracker reads its settings through
		// that context.
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
	}
}
