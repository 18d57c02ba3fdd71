/*
 * Action names a TelemetryEventRequest can carry; GEO_ASK_PERMISSION is the only constant, and
 * Gson writes its name as the actionName value.
 */
package com.ralsalix.android.requests.telemetry;

public enum EDMPTelemetryAction {
    GEO_ASK_PERMISSION
}
