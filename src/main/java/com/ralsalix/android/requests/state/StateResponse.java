/*
 * Receives a state reply through Gson: an action, a user id, definitions, ids of deleted
 * definitions, events and a last-modified timestamp. The fields are public and unchecked, so
 * missing lists arrive as null and a missing timestamp arrives as 0.
 */
package com.ralsalix.android.requests.state;

import com.ralsalix.android.storage.database.EDatabaseAction;
import com.ralsalix.android.storage.definition.Definition;
import com.ralsalix.android.storage.event.Event;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateResponse {
    @SerializedName("action")
    public EDatabaseAction action;
    @SerializedName("userId")
    public String userId;
    @SerializedName("definitions")
    public List<Definition> definitions;
    @SerializedName("deletedDefinitionIds")
    public List<String> deletedDefinitionIds;
    @SerializedName("events")
    public List<Event> events;
    @SerializedName("lastModifiedTimestamp")
    public long lastModifiedTimestamp;
}
