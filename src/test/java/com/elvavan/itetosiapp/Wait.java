/*
 * Polls the condition up to 200 times. Each poll sleeps 50 ms of real time so background threads
 * can finish, then advances the main looper 100 ms so their posted results run. After about 10 s
 * it fails the test.
 */
package com.elvavan.itetosiapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, in real and in looper time, until the app's background work has shown its result. */
final class Wait {

    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("waited 10 s in vain", condition.getAsBoolean());
    }
}
