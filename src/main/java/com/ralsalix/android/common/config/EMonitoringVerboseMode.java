/*
 * Verbosity choices for monitoring, from all messages to errors only.
 */
package com.ralsalix.android.common.config;

public enum EMonitoringVerboseMode {
  ALL,
  WARNINGS,
  ERRORS
}
