package com.ralsalix.android.storage.definition;

/**
 * Type of a Definition field that nothing reads.
 */
public enum EDefinitionStatus {
}
