/*
 * Checks that PeriodicActions keeps its last-run times in the given SharedPreferences. After a
 * first run, new instances reading the same preferences run neither a PING that is not yet due nor
 * a zero-interval OTHER.
 */
package com.ralsalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PeriodicActionsTest {
    @Test
    public void doesNotRunAgainBeforeDueAfterARestart() throws InterruptedException {
        SharedPreferences prefs = SharedPreferencesBuilder.getSharedPreferences(RuntimeEnvironment.getApplication());
        CountDownLatch ran = new CountDownLatch(1);
        // No run is recorded yet, so the action runs at once; the latch waits up to 5 s because it
        // runs off the test thread.
        new PeriodicActions(prefs).runAction(3600, "PING", ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        // A new instance, as after a restart, reads the last run from the preferences.
        AtomicInteger again = new AtomicInteger();
        new PeriodicActions(prefs).runAction(3600, "PING", again::incrementAndGet);
        // A zero interval under a different name also stays quiet; 500 ms is the window given for
        // any stray run.
        new PeriodicActions(prefs).runAction(0, "OTHER", again::incrementAndGet);
        Thread.sleep(500);
        assertEquals(0, again.get());
    }
}
