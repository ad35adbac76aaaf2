/*
 * A runnable launcher written as a JUnit test. It builds the activity that the splash's intent
 * names, by reflection and with that same intent so its extras carry over. It then gives that
 * activity one second of looper time to settle before printing.
 */
package com.galmelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the splash, lets it route, prints the screen that opened
 * and its visible texts. -Dscreen=large starts in tablet configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// "+large" adds the qualifier to the current configuration instead of replacing it.
		if ("large".equals(System.getProperty("screen"))) RuntimeEnvironment.setQualifiers("+large");
		Activity splash = Robolectric.setupActivity(GalmelixInitializationActivity.class);
		Intent next = null;
		// At most 200 steps of 100 ms, that is 20 s of looper time; if nothing opens, next stays
		// null and the build below throws.
		for (int i = 0; i < 200 && next == null; i++) {
			Wait.after(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		Wait.after(1000);
		System.out.println("Opened: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		// A hidden view stops the walk at once, because isShown is false for all of its
		// descendants; empty TextViews print nothing.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
