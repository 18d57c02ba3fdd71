package com.ralsalix.android.storage.definition.behaviour;

/**
 * Events of ONE_TIME behaviours count for one page view only.
 */
public enum EBehaviourType {
    EVENT,
    ONE_TIME
}
