/*
 * Holds one behaviour event as Gson maps it to or from JSON: a behaviour code, a definition id and
 * a list of timestamps, each read and written through plain getters and setters.
 */
package com.ralsalix.android.storage.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Event {

    @SerializedName("behaviourCode")
    private String behaviourCode;

    @SerializedName("defId")
    private String defId;

    @SerializedName("timestamps")
    private List<Long> timestamps;

    public String getDefId() {
        return defId;
    }

    public String getBehaviourCode() {
        return behaviourCode;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    public void setBehaviourCode(String behaviourCode) {
        this.behaviourCode = behaviourCode;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getTimestamps.
     */
    public void setTimestamps(List<Long> timestamps) {
        this.timestamps = timestamps;
    }
}
