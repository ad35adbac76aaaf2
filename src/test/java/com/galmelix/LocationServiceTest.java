/*
 * Sends simulated locations through the platform LocationManager and checks what the app does with
 * them: the currency it stores in shared preferences and, on a large screen, the stored
 * coordinates and the broadcast. The static location helper is also used by BalloonTest and
 * PhoneJobsTest to supply a position.
 */
package com.galmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** The splash starts LocationService; the fix arrives the way the app gets it. */
	static void fix(double lat, double lon, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(accuracy);
		// A current timestamp keeps the location recent.
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
		// Idling the main looper runs the listener callbacks the simulation posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fixesNearLondonAndNewYorkStoreTheirCurrencies() {
		Robolectric.setupActivity(GalmelixInitializationActivity.class);
		fix(51.51, -0.13, 30);
		Wait.until(() -> "GBP".equals(prefs.getString("galmelixTcur", null)));
		fix(40.71, -74.0, 30);
		// The second location must replace the stored currency, not only set it once.
		Wait.until(() -> "USD".equals(prefs.getString("galmelixTcur", null)));
	}

	/** On a large screen the fix is stored and broadcast to the tablet home, not to the phone form. */
	@Test
	@Config(qualifiers = "large")
	public void tabletFixIsStoredAndBroadcastForTheTablet() {
		Robolectric.setupActivity(GalmelixInitializationActivity.class);
		fix(48.85, 2.35, 75);
		// Coordinates are stored as strings, the accuracy as a float.
		assertEquals("48.85", prefs.getString("lGalmelixLatitude", null));
		assertEquals("2.35", prefs.getString("lGalmelixLongitude", null));
		assertEquals(75f, prefs.getFloat("lGalmelixAccuracy", 0), 0);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertTrue(sent.stream().anyMatch(i -> i.getAction().equals("broadcastLocation") && "48.85".equals(i.getStringExtra("latitude"))
				&& "75.0".equals(i.getStringExtra("accuracy"))));
		// The phone form's broadcast must not be sent.
		assertTrue(sent.stream().noneMatch(i -> i.getAction().equals("broadcastPhoneLocation")));
		Wait.until(() -> "EUR".equals(prefs.getString("galmelixTcur", null)));
	}
}
