/*
 * Per-platform enable flags read from JSON. Only the Android flag has a getter, and a missing key
 * reads as false.
 */
package com.ralsalix.android.config;

import com.google.gson.annotations.SerializedName;

public class ActivationConfig {
  @SerializedName("uuid")
  private String uuid;

  @SerializedName("sdkAndroidEnabled")
  private boolean sdkAndroidEnabled;
  @SerializedName("sdkIosEnabled")
  private boolean sdkIosEnabled;
  @SerializedName("sdkWebEnabled")
  private boolean sdkWebEnabled;
  @SerializedName("sdkFlutterEnabled")
  private boolean sdkFlutterEnabled;
  @SerializedName("sdkReactNativeEnabled")
  private boolean sdkReactNativeEnabled;

  public boolean isAndroidSdkEnabled() {
    return this.sdkAndroidEnabled;
  }
}
