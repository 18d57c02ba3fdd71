/*
 * Gson adapter that stores a timestamp as epoch milliseconds in Java but as an ISO-8601 string in
 * JSON. 0 stands for no date in both directions.
 */
package com.ralsalix.android.storage.definition.behaviour;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.Instant;

/**
 * Reads an ISO-8601 instant ("2026-12-01T00:00:00Z") as epoch milliseconds, and JSON null as 0.
 * Writing does the reverse.
 */
public class BehaviourTimestampAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        // Writing 0 or null as JSON null means a value read back from null, which becomes 0, is
        // written back as null.
        if (value == null || value == 0) {
            out.nullValue();
        } else {
            // Instant.toString gives UTC text ending in Z.
            out.value(Instant.ofEpochMilli(value).toString());
        }
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        return Instant.parse(in.nextString()).toEpochMilli();
    }
}
