/*
 * Round-trips Behaviour's date fields through Gson: an ISO instant reads as epoch milliseconds and
 * writes back as the same ISO text.
 */
package com.ralsalix.android.storage.definition.behaviour;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class BehaviourTimestampAdapterTest {
    @Test
    public void readsIsoInstantsAsEpochMillisAndWritesThemBack() {
        Gson gson = new Gson();
        Behaviour behaviour = gson.fromJson(
                "{\"durationMinDate\":\"2026-12-01T00:00:00Z\",\"durationMaxDate\":null}", Behaviour.class);
        assertEquals(1_796_083_200_000L, behaviour.getDurationMinDate());
        // A JSON null reads as 0.
        assertEquals(0, behaviour.getDurationMaxDate());

        JsonObject json = gson.toJsonTree(behaviour).getAsJsonObject();
        assertEquals("2026-12-01T00:00:00Z", json.get("durationMinDate").getAsString());
        // Whatever is written for 0 reads back as 0 again.
        assertEquals(0, gson.fromJson(json, Behaviour.class).getDurationMaxDate());
    }
}
