/*
 * Report body; Gson serializes the given message list under the key loggerLog.
 */
package com.ralsalix.android.common.requests.monitoring;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonitoringRequest {
  @SerializedName("loggerLog")
  private final List<String> loggerLog;

  public MonitoringRequest(List<String> loggerLog) {
    this.loggerLog = loggerLog;
  }
}
