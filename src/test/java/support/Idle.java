/*
 * Polls a condition between idle passes of Robolectric's main looper, sleeping 10 ms between
 * passes so that background threads can post their work.
 */
package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while background work (AsyncTasks, the stub server) goes on. */
public final class Idle {

	private Idle() {
	}

	/** Runs the main looper until the condition holds; fails after 30 seconds. */
	public static void until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			// Queued main-looper tasks run first, so callbacks posted from background threads take
			// effect before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
