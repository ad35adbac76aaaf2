/*
 * Gathers the steps the tests share for walking the app's screens under Robolectric. Each hop
 * takes the next intent a screen started, checks its target class and builds that target from it,
 * so every screen gets the extras its caller really sent. click and pick drain the main looper
 * afterwards, so posted work has run before views are read. The higher steps chain these: form
 * from the splash, formWith through the suggestions, london through search to a complete list, and
 * hotel through a row tap.
 */
package com.galmelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Walks the phone screens as the app joins them: each screen started with the intent its caller sent. */
final class Flow {
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The activity that from started last, checked to be screen. */
	static Intent started(Activity from, Class<?> screen) {
		// getNextStartedActivity consumes the intent, so each started activity can be followed
		// only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Comparing the class name, or null, lets a missing start fail the assertion instead of
		// throwing.
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id).trim();
	}

	static void click(Activity a, int id) {
		view(a, id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The search form as the splash opens it. */
	static GalmelixActivity form() {
		Activity splash = Robolectric.setupActivity(GalmelixInitializationActivity.class);
		// peek leaves the intent queued for follow below; each poll first pauses 100.
		Wait.until(() -> { Wait.after(100); return shadowOf(splash).peekNextStartedActivity() != null; });
		return follow(splash, GalmelixActivity.class);
	}

	/** The form after typing text in the suggestions and tapping the suggestion in row. */
	static GalmelixActivity formWith(String typed, int row) {
		SuggestionSearchActivity s = suggestions(form(), typed);
		tap(s.destinationList, row);
		return follow(s, GalmelixActivity.class);
	}

	static SuggestionSearchActivity suggestions(GalmelixActivity form, String typed) {
		click(form, R.id.autocomplete_city);
		SuggestionSearchActivity s = follow(form, SuggestionSearchActivity.class);
		type(s, typed);
		return s;
	}

	static void type(SuggestionSearchActivity s, String typed) {
		((TextView) view(s, R.id.destinationBox)).setText(typed);
		// Typing counts as done once the loading view is GONE.
		Wait.until(() -> s.loading.getVisibility() == View.GONE);
	}

	/** The London result list, complete. */
	static GalmelixResultActivity london() {
		GalmelixActivity form = formWith("Lon", 0);
		click(form, R.id.search);
		return complete(follow(form, GalmelixResultActivity.class));
	}

	static GalmelixResultActivity complete(GalmelixResultActivity r) {
		// finishFlag 1 is what the tests take as the full list having arrived.
		Wait.until(() -> r.finishFlag == 1);
		return r;
	}

	/** The hotel page opened by tapping row, loaded. */
	static GalmelixHotelActivity hotel(GalmelixResultActivity r, int row) {
		tap(r.getListView(), row);
		GalmelixHotelActivity h = follow(r, GalmelixHotelActivity.class);
		Wait.until(() -> view(h, R.id.scrollerContainer).getVisibility() == View.VISIBLE);
		return h;
	}

	/** The row view the list's adapter built for position, scrolled into view and laid out. */
	static View row(ListView list, int position) {
		// setSelection scrolls the position into view; the pause lets the list lay the row out
		// before it is read.
		list.setSelection(position);
		Wait.after(50);
		// Children are indexed from the first visible position: with rows 3 to 10 shown, position
		// 5 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The hotel names of all rows, as the adapter built them. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Each row is scrolled to in turn, so rows beyond the first screen are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(text(row(list, i), R.id.resultListHotelName));
		return names;
	}

	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	static Calendar inDays(int days) {
		// Counted from the current day, so expected dates move with the clock.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** A date as the forms show it, without their trailing space. */
	static String day(Calendar c) {
		// Calendar months start at 0, hence the + 1: 10 February gives "10/2/" followed by the
		// year.
		return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}

	/** Sets c in the date dialog that a tap on box opens. */
	static void pick(Activity a, int box, Calendar c) {
		click(a, box);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Confirming through the positive button runs the activity's date listener; idle then
		// applies whatever it posted.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Whether child lies whole within parent's bounds. */
	static boolean inside(View parent, View child) {
		// The child's bounds are relative to its parent, so this applies only to a direct child.
		return child.getLeft() >= 0 && child.getTop() >= 0 && child.getRight() <= parent.getWidth() && child.getBottom() <= parent.getHeight();
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now and meta state is 0; recycle returns the event to
		// its pool once dispatched.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger moved across the middle of v, from x to x. */
	static void drag(View v, float from, float to) {
		// All three events use the vertical middle, and the single MOVE jumps straight to the end
		// point.
		touch(v, MotionEvent.ACTION_DOWN, from, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_MOVE, to, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, to, v.getHeight() / 2f);
	}
}
