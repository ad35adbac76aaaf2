/*
 * A Robolectric test that drives AppRater through repeated launches of GalmelixActivity and reads
 * the same "apprater" preferences the app writes. launch compares the number of dialogs shown
 * before and after, firstLaunchDaysAgo moves the stored first-launch time back to stand for days
 * passing, and tap clicks a dialog button and checks that the dialog closed. The single test walks
 * through the whole sequence, so each step depends on the preferences the earlier steps leave.
 */
package com.galmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
	private Activity form;

	/** Opens the search form (no chosen city) n times; true when the last launch asked for a rating. */
	private boolean launch(int n) {
		int shown = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < n; i++) form = Robolectric.buildActivity(GalmelixActivity.class).setup().get();
		int now = ShadowDialog.getShownDialogs().size();
		assertTrue("asked before the last launch", now - shown <= 1);
		return now > shown && ShadowDialog.getLatestDialog().isShowing();
	}

	private void firstLaunchDaysAgo(int days) {
		long first = prefs.getLong("date_firstlaunch", 0);
		// Moves the first launch earlier by days × 86,400,000 ms, which the app reads as that much
		// time passed.
		prefs.edit().putLong("date_firstlaunch", first - days * 24L * 60 * 60 * 1000).commit();
	}

	private void tap(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void asksPastSevenLaunchesAndThreeDaysUntilAnswered() {
		// seven launches on the first day: not yet
		assertFalse(launch(7));
		// Eighth launch after two days: the count is met but the days are not.
		firstLaunchDaysAgo(2);
		assertFalse(launch(1));
		firstLaunchDaysAgo(1);
		// Ninth launch, now three days after the first: the dialog appears.
		assertTrue(launch(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(form.getString(R.string.rateText), ((TextView) dialog.findViewById(R.id.rateText)).getText().toString());

		// not now: counts launches and days anew
		tap(R.id.rateNo);
		// rateNo removed both keys, so this launch restarts at count 1 with a new first-launch
		// time.
		assertFalse(launch(1));
		firstLaunchDaysAgo(3);
		// Three days have passed, but these are only launches 2 to 6.
		assertFalse(launch(5));
		// Seventh launch since the reset: it asks.
		assertTrue(launch(1));

		// rate: opens the store page and never asks again
		tap(R.id.rateYes);
		Intent store = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The id is the test app's package name.
		assertEquals("market://details?id=com.galmelix", store.getDataString());
		firstLaunchDaysAgo(30);
		// With the stop flag set, even 8 launches 30 days on stay quiet.
		assertFalse(launch(8));

		// don't ask again: never asks again either
		prefs.edit().clear().commit();
		// clear also removes the stop flag; this launch sets a fresh count and first-launch time.
		launch(1);
		firstLaunchDaysAgo(3);
		// Launches 2 to 7, three days on: the seventh asks.
		assertTrue(launch(6));
		tap(R.id.rateDontShow);
		firstLaunchDaysAgo(30);
		assertFalse(launch(8));
	}
}
