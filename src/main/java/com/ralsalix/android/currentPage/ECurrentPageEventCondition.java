/*
 * Comparison operators a condition can name, mapped from JSON by constant name.
 */
package com.ralsalix.android.currentPage;

public enum ECurrentPageEventCondition {
  EQUALS,
  NOT_EQUALS,
  CONTAINS,
  NOT_CONTAINS,
  LIST_CONTAINS,
  LIST_NOT_CONTAINS,
  IN_SEGMENT,
  IN_GEO_AREA,
  IN_GEO_RADIUS,
}
