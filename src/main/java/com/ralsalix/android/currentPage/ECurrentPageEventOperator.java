/*
 * The two event operators a page behaviour can carry.
 */
package com.ralsalix.android.currentPage;

public enum ECurrentPageEventOperator {
  WAS_PERFORMED,
  WAS_NOT_PERFORMED
}
