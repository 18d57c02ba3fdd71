/*
 * Statistic events for entering and leaving an audience.
 */
package com.ralsalix.android.requests.statistic;

public enum EDMPStatisticEvent {
    AUDIENCE_ENTER,
    AUDIENCE_EXIT
}
