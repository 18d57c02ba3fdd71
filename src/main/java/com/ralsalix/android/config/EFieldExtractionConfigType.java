package com.ralsalix.android.config;

/**
 * Type of FieldExtractionConfig.type, which nothing reads.
 */
public enum EFieldExtractionConfigType {
}
