package com.ralsalix.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one private preferences file, shared by every part that keeps state across restarts.
 */
public class SharedPreferencesBuilder {
    private static final String PREFERENCES_NAME = "com.ralsalix.android.dmp";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
