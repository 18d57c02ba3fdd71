package com.ralsalix.android.config;

/**
 * Type of FieldExtractionConfig.field, which nothing reads.
 */
public class DataCollectionConfigItemField {
}
