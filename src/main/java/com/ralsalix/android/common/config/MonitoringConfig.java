/*
 * Gson fills these monitoring settings from the keys named in @SerializedName. There are no
 * setters, so values change only through deserialization, and absent keys leave false, 0 or null.
 */
package com.ralsalix.android.common.config;

import com.google.gson.annotations.SerializedName;

public class MonitoringConfig {
  @SerializedName("uuid")
  private String uuid;
  @SerializedName("enabled")
  private boolean enabled;
  @SerializedName("verboseMode")
  private EMonitoringVerboseMode verboseMode;
  @SerializedName("sampling")
  private int sampling;
  @SerializedName("observedUserId")
  private String observedUserId;
  @SerializedName("includeDatabase")
  private boolean includeDatabase;
  @SerializedName("includeLoggerState")
  private boolean includeLoggerState;
  @SerializedName("includeLocalStorage")
  private boolean includeLocalStorage;

  public String getUuid() {
    return uuid;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public EMonitoringVerboseMode getVerboseMode() {
    return verboseMode;
  }

  public boolean isIncludeDatabase() {
    return includeDatabase;
  }

  public boolean isIncludeLoggerState() {
    return includeLoggerState;
  }

  public boolean isIncludeLocalStorage() {
    return includeLocalStorage;
  }

  public int getSampling() {
    return sampling;
  }

  public String getObservedUserId() {
    return observedUserId;
  }
}
