/*
 * SQLite store for definitions and events, created on first use by SQLiteOpenHelper. Each row
 * holds an object as Gson JSON next to its key columns. Reads turn every row back into an object.
 * Writes that touch several rows go through inTransaction, so such a batch is applied whole or not
 * at all. mergeEvents keeps one row per definition and behaviour code and grows its timestamp
 * list. The remove methods delete by defId, by key, or everything.
 */
package com.ralsalix.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsalix.android.storage.definition.Definition;
import com.ralsalix.android.storage.definition.behaviour.Behaviour;
import com.ralsalix.android.storage.definition.behaviour.EBehaviourType;
import com.ralsalix.android.storage.event.Event;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The stored definitions and events. Each row holds the object's Gson JSON, keyed by defId, and
 * for events also by behaviourCode.
 */
public class Storage extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dmp_storage.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DEFINITIONS_TABLE = "definitions";
    private static final String EVENTS_TABLE = "events";
    /**
     * The arguments go in order: defId, then behaviourCode.
     */
    private static final String EVENT_KEY = "defId = ? AND behaviourCode = ?";
    private final Gson gson = new Gson();

    public Storage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DEFINITIONS_TABLE + " (defId TEXT PRIMARY KEY, data TEXT NOT NULL)");
        // The composite primary key allows one row per defId and behaviourCode pair. Both
        // CONFLICT_REPLACE writes depend on this key.
        db.execSQL("CREATE TABLE " + EVENTS_TABLE + " (defId TEXT NOT NULL, behaviourCode TEXT NOT NULL, "
                + "data TEXT NOT NULL, PRIMARY KEY (defId, behaviourCode))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Definition> getDefinitions() {
        return readAll(DEFINITIONS_TABLE, Definition.class);
    }

    /**
     * Inserts each definition, or replaces the stored one with the same defId.
     */
    public void setDefinitions(List<Definition> definitions) {
        // Definitions missing from the list stay stored; only the given ids are inserted or
        // overwritten.
        inTransaction(db -> {
            for (Definition definition : definitions) {
                ContentValues values = new ContentValues();
                values.put("defId", definition.getDefId());
                values.put("data", gson.toJson(definition));
                // CONFLICT_REPLACE deletes the existing row with this defId and inserts the new
                // one.
                db.insertWithOnConflict(DEFINITIONS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    public void removeDefinitions(List<String> defIds) {
        removeByDefinitions(DEFINITIONS_TABLE, defIds);
    }

    public void removeAllDefinitions() {
        // A null where clause deletes every row in the table.
        getWritableDatabase().delete(DEFINITIONS_TABLE, null, null);
    }

    public List<Event> getEvents() {
        return readAll(EVENTS_TABLE, Event.class);
    }

    /**
     * An event with the defId and behaviourCode of a stored one adds its timestamps to it, without
     * duplicates; any other is stored as it is.
     */
    public void mergeEvents(List<Event> events) {
        inTransaction(db -> {
            for (Event event : events) {
                String[] key = {event.getDefId(), event.getBehaviourCode()};
                Set<Long> timestamps = new LinkedHashSet<>();
                // Looks up the stored row for this pair inside the same transaction, so an earlier
                // event in the same list with the same key is already visible.
                try (Cursor cursor = db.query(EVENTS_TABLE, new String[]{"data"}, EVENT_KEY, key, null, null, null)) {
                    if (cursor.moveToFirst()) {
                        // Stored timestamps go in first and new ones after. The LinkedHashSet
                        // keeps first-seen order and drops repeats. Example: stored [1, 2] merged
                        // with new [2, 3] gives [1, 2, 3].
                        timestamps.addAll(gson.fromJson(cursor.getString(0), Event.class).getTimestamps());
                    }
                }
                if (event.getTimestamps() != null) timestamps.addAll(event.getTimestamps());
                // The stored event is rebuilt from only these three values.
                Event merged = new Event();
                merged.setDefId(event.getDefId());
                merged.setBehaviourCode(event.getBehaviourCode());
                merged.setTimestamps(new ArrayList<>(timestamps));

                ContentValues values = new ContentValues();
                values.put("defId", merged.getDefId());
                values.put("behaviourCode", merged.getBehaviourCode());
                values.put("data", gson.toJson(merged));
                db.insertWithOnConflict(EVENTS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    public void removeEventsByDefinitions(List<String> defIds) {
        removeByDefinitions(EVENTS_TABLE, defIds);
    }

    public void removeAllEvents() {
        getWritableDatabase().delete(EVENTS_TABLE, null, null);
    }

    /**
     * Drops the events of the stored behaviours whose behaviourType is ONE_TIME.
     */
    public void removeOneTimeEvents() {
        // Works from the stored definitions, so events of ONE_TIME behaviours that no stored
        // definition lists are kept. The deletes are not wrapped in a transaction.
        SQLiteDatabase db = getWritableDatabase();
        for (Definition definition : getDefinitions()) {
            if (definition.getBehaviours() == null) continue;
            for (Behaviour behaviour : definition.getBehaviours()) {
                if (behaviour.getBehaviourType() == EBehaviourType.ONE_TIME) {
                    db.delete(EVENTS_TABLE, EVENT_KEY, new String[]{definition.getDefId(), behaviour.getCode()});
                }
            }
        }
    }

    /**
     * Runs one delete per id; an empty list deletes nothing.
     */
    private void removeByDefinitions(String table, List<String> defIds) {
        SQLiteDatabase db = getWritableDatabase();
        for (String defId : defIds) {
            db.delete(table, "defId = ?", new String[]{defId});
        }
    }

    /**
     * If work throws, setTransactionSuccessful is skipped. endTransaction then rolls back every
     * change the work made.
     */
    private void inTransaction(Consumer<SQLiteDatabase> work) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            work.accept(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private <T> List<T> readAll(String table, Class<T> type) {
        List<T> result = new ArrayList<>();
        // The query has no ORDER BY, so the list comes back in whatever order SQLite returns the
        // rows.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return result;
    }
}
