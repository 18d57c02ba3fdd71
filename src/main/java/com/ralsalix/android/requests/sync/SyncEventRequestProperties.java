/*
 * Properties block of a sync event, whose public devicePlatform field starts as "MOBILE_APP".
 */
package com.ralsalix.android.requests.sync;

import com.google.gson.annotations.SerializedName;

public class SyncEventRequestProperties {

    @SerializedName("devicePlatform")
    public String devicePlatform = "MOBILE_APP";
}
