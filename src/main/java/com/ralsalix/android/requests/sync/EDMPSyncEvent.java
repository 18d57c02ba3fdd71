/*
 * Sync event kinds; the only one is an audience ping.
 */
package com.ralsalix.android.requests.sync;

public enum EDMPSyncEvent {
    AUDIENCE_PING
}
