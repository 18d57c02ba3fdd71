package com.ralsalix.android.storage.definition.behaviour;

/**
 * LAST: the last durationValue durationUnits; BETWEEN: durationMinDate..durationMaxDate.
 */
public enum EDurationOperator {
    LAST,
    BETWEEN
}
