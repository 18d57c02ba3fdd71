package com.ralsalix.android.storage.database;

/**
 * REPLACE means a state reply is the full state; any other action merges.
 */
public enum EDatabaseAction {
    REPLACE
}
