/*
 * Value types that a condition field may declare, from scalars to geo points.
 */
package com.ralsalix.android.currentPage;

public enum ECurrentPageEventConditionFieldType {
  STRING,
  DOUBLE,
  LONG,
  ARRAY_OF_STRING,
  BOOLEAN,
  OBJECT,
  GEO_POINT,
}
