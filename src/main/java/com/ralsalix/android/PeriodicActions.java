package com.ralsalix.android;

import android.content.SharedPreferences;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs actions periodically, each on a thread of its own. The time of an action's last run is
 * kept in SharedPreferences under its name, so after a restart it runs when due, not at once.
 */
public class PeriodicActions {
    private final SharedPreferences sharedPreferences;

    public PeriodicActions(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Does nothing when periodSec is 0 or less.
     */
    public void runAction(long periodSec, String name, Runnable action) {
        if (periodSec <= 0) return;
        long periodMillis = TimeUnit.SECONDS.toMillis(periodSec);
        long nextRun = this.sharedPreferences.getLong(name, 0) + periodMillis;
        long delay = Math.max(0, nextRun - System.currentTimeMillis());
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            SharedPreferences.Editor editor = this.sharedPreferences.edit();
            editor.putLong(name, System.currentTimeMillis());
            editor.apply();
            action.run();
        }, delay, periodMillis, TimeUnit.MILLISECONDS);
    }
}
