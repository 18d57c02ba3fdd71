/*
 * Properties block of a statistic event, whose public devicePlatform field starts as "MOBILE_APP"
 * on every new instance.
 */
package com.ralsalix.android.requests.statistic;

import com.google.gson.annotations.SerializedName;

public class StatisticEventRequestProperties {

    @SerializedName("devicePlatform")
    public String devicePlatform = "MOBILE_APP";
}
