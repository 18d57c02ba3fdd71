/*
 * Event type for telemetry requests; TELEMETRY is the single constant, and TelemetryEventRequest
 * puts it in its event field.
 */
package com.ralsalix.android.requests.telemetry;

public enum EDMPTelemetryEvent {
    TELEMETRY
}
