/*
 * Time units for a LAST duration window on a behaviour.
 */
package com.ralsalix.android.storage.definition.behaviour;

public enum EDateTimeUnit {
    MINUTE,
    HOUR,
    DAY
}
