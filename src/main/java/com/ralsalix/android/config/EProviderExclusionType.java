/*
 * Three kinds of provider exclusion, named for category and URL comparisons.
 */
package com.ralsalix.android.config;

public enum EProviderExclusionType {
  CATEGORY_EQUALS,
  URL_CONTAINS,
  URL_EXACTLY_MATCH
}
