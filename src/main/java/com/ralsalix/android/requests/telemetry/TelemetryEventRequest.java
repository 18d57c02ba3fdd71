/*
 * Builds a telemetry event body for Gson from an action name, user and provider ids, and a
 * string-to-string payload map.
 */
package com.ralsalix.android.requests.telemetry;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TelemetryEventRequest {
    /**
     * The constructor never assigns this field, so every request built through it is serialized
     * with event TELEMETRY.
     */
    @SerializedName("event")
    private EDMPTelemetryEvent event = EDMPTelemetryEvent.TELEMETRY;
    @SerializedName("actionName")
    private EDMPTelemetryAction actionName;
    @SerializedName("userId")
    private String userId;
    @SerializedName("providerId")
    private String providerId;
    @SerializedName("payload")
    private Map<String, String> payload;

    public TelemetryEventRequest(EDMPTelemetryAction actionName, String userId,
                                 String providerId, Map<String, String> payload) {
        this.actionName = actionName;
        this.userId = userId;
        this.providerId = providerId;
        // The payload map is kept by reference, so entries added after construction are still
        // serialized.
        this.payload = payload;
    }
}
