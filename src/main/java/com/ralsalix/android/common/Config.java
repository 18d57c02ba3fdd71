/*
 * Holds fixed service endpoints; the error-report endpoint is the REST base URL with a path
 * appended.
 */
package com.ralsalix.android.common;

public class Config {
  public static final String baseUrl = "https://events.platform.example/rest/api/v1";
  public static final String backofficeUrl = "https://manager.platform.example";
  public static final String monitoringRequestUrl = baseUrl + "/report-error";
}
