/*
 * Carries the SDK and app names and versions as a value fixed once by the constructor; Gson reads
 * and writes the fields under the keys sdkName, sdkVer, appName and appVer.
 */
package com.ralsalix.android.structs;

import com.google.gson.annotations.SerializedName;

public class SdkMetaData {
    @SerializedName("sdkName")
    private final String sdkName;
    @SerializedName("sdkVer")
    private final String sdkVer;
    @SerializedName("appName")
    private final String appName;
    @SerializedName("appVer")
    private final String appVer;

    public String getSdkName() {
        return sdkName;
    }

    /**
     * Returns the field serialized under the JSON key sdkVer; the getter name differs from that
     * key.
     */
    public String getSdkVersion() {
        return sdkVer;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVer;
    }

    public SdkMetaData(String sdkName, String sdkVer, String appName, String appVer) {
        this.sdkName = sdkName;
        this.sdkVer = sdkVer;
        this.appName = appName;
        this.appVer = appVer;
    }
}
