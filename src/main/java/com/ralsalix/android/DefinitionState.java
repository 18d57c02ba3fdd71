/*
 * Keeps the list of last matched definition ids across restarts, stored as one JSON string in the
 * given SharedPreferences. The getter decodes that string and the setter rewrites it whole.
 */
package com.ralsalix.android;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The last matched definition ids, kept in SharedPreferences as a JSON array.
 */
public class DefinitionState {
    private static final String PREFS_DEFINITION_IDS = "definitionIds";
    private final SharedPreferences sharedPreferences;

    public DefinitionState(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public List<String> getDefinitionIds() {
        String json = this.sharedPreferences.getString(PREFS_DEFINITION_IDS, null);
        // Before the first save, callers get an empty list rather than null.
        if (json == null) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public void setDefinitionIds(List<String> definitionIds) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        // apply makes the new value visible to the next read at once, while the disk write happens
        // in the background.
        editor.putString(PREFS_DEFINITION_IDS, new Gson().toJson(definitionIds));
        editor.apply();
    }
}
