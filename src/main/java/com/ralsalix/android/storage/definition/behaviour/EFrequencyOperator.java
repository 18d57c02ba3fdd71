/*
 * How a behaviour's counted timestamps are compared with its frequency fields.
 */
package com.ralsalix.android.storage.definition.behaviour;

public enum EFrequencyOperator {
    EQUALS,
    AT_LEAST,
    AT_MOST,
    BETWEEN
}
