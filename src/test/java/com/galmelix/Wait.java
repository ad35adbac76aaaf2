/*
 * Test helper with two ways to wait. until polls a condition, idling the main looper and sleeping
 * for real between checks so that background threads progress. after moves the paused looper's
 * clock forward.
 */
package com.galmelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the app's AsyncTasks (real threads) and main-looper work run until a condition holds. */
final class Wait {
	static void until(BooleanSupplier done) {
		// A 30 s wall-clock limit turns a condition that never holds into a failure instead of a
		// hang.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** Runs what the app posted with a delay of up to the given milliseconds. */
	static void after(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
