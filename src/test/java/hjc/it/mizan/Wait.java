/*
 * Polls a condition. Each pass runs the main looper's queued tasks, tests the condition, then
 * sleeps 20 ms so background threads can progress. It fails, naming what it waited for, after 20
 * seconds of wall-clock time.
 */
package hjc.it.mizan;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/**
 * The screens load in AsyncTasks: their background work runs on real threads, their results
 * arrive through the main looper.
 */
public final class Wait {
    private Wait() {
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper is run before each check, so results posted by finished background work
            // are delivered first.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is checked only after the condition, so a condition that holds on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked because until declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }
}
