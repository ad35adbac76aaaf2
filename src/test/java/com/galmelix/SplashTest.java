/*
 * Robolectric tests of GalmelixInitializationActivity's routing. They check which screen it opens
 * on a phone and on a large screen, which language it stores in the default preferences, and how
 * it shows the no-network error and the retry. The route helper is the sequence every routing test
 * shares. It waits for _initTask to finish on its own thread, then moves the main looper's clock
 * to one millisecond before the delay and then to the delay itself. A launch that comes early
 * fails its assertNull.
 */
package com.galmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Starts the splash, lets its task finish and returns what it opened after the delay of 1500 ms. */
	private Intent route(GalmelixInitializationActivity splash) {
		// The task runs on a real thread, so the test polls its status. Moving the clock before it
		// is FINISHED could let the 1500 ms pass before anything waits on them.
		Wait.until(() -> splash._initTask.getStatus() == AsyncTask.Status.FINISHED);
		// 1499 ms then 1 ms: nothing may open at 1499 ms, and the next intent must exist at
		// exactly 1500 ms.
		Wait.after(1499);
		assertNull("opened before its delay", shadowOf(splash).getNextStartedActivity());
		Wait.after(1);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void phoneOpensSearchFormAndStoresLanguage() {
		GalmelixInitializationActivity splash = Robolectric.setupActivity(GalmelixInitializationActivity.class);
		Intent next = route(splash);
		assertEquals(GalmelixActivity.class.getName(), next.getComponent().getClassName());
		// The guest count travels as a String extra, and "2" is the value expected by default.
		assertEquals("2", next.getStringExtra("noGuests"));
		// isFinishing is true, so the splash called finish() on itself after starting the next
		// screen.
		assertEquals(true, splash.isFinishing());
		assertEquals("en", prefs.getString("galmelixTlang", null));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletOpensHomeMap() {
		// The method's large qualifier makes only this test run in tablet configuration.
		Intent next = route(Robolectric.setupActivity(GalmelixInitializationActivity.class));
		assertEquals(GalmelixTabletHomePageMap.class.getName(), next.getComponent().getClassName());
	}

	/** it, fr, de and es are stored as the device's; any other locale as en; a stored one is kept. */
	@Test
	public void languageIsStoredOnlyOnTheFirstRun() {
		// pt is none of it, fr, de or es, so the stored language must come out as en.
		RuntimeEnvironment.setQualifiers("pt");
		route(Robolectric.setupActivity(GalmelixInitializationActivity.class));
		assertEquals("en", prefs.getString("galmelixTlang", null));
		// The preferences are cleared, so the next run is a first run again; commit writes them
		// before the next splash reads them.
		prefs.edit().clear().commit();
		RuntimeEnvironment.setQualifiers("fr");
		route(Robolectric.setupActivity(GalmelixInitializationActivity.class));
		assertEquals("fr", prefs.getString("galmelixTlang", null));
		RuntimeEnvironment.setQualifiers("de");
		route(Robolectric.setupActivity(GalmelixInitializationActivity.class));
		// de is the device locale now, but fr is already stored, so it is kept.
		assertEquals("fr", prefs.getString("galmelixTlang", null));
	}

	@Test
	public void withoutNetworkShowsErrorAndRetryStartsSplashAgain() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be put back before the retry; with null set,
		// the app sees no active network.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = Robolectric.setupActivity(GalmelixInitializationActivity.class);
		// The error appears only after the check runs, so the test waits until the retry button is
		// visible.
		Wait.until(() -> splash.findViewById(R.id.retryButton).isShown());
		TextView error = splash.findViewById(R.id.noInternetError);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(splash.getString(R.string.internetError), error.getText().toString());
		assertEquals(View.GONE, splash.findViewById(R.id.initializationLoading).getVisibility());
		// 3000 ms is well past the 1500 ms routing delay, so no screen opening here shows that
		// nothing is routed after the error.
		Wait.after(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Retry starts a fresh splash through an intent instead of checking again in place.
		splash.findViewById(R.id.retryButton).performClick();
		Intent retry = shadowOf(splash).getNextStartedActivity();
		assertEquals(GalmelixInitializationActivity.class.getName(), retry.getComponent().getClassName());
		shadowOf(cm).setActiveNetworkInfo(network);
		// The network is restored first, so the new splash built from the retry intent passes its
		// check and routes as a phone does.
		Intent next = route(Robolectric.buildActivity(GalmelixInitializationActivity.class, retry).setup().get());
		assertEquals(GalmelixActivity.class.getName(), next.getComponent().getClassName());
	}
}
