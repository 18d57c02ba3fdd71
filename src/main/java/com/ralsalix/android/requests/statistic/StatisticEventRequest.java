/*
 * Builds the JSON body of a statistic event through Gson. It carries one audience code and a list
 * of actual audience codes, next to the user and provider ids and the SDK metadata. The class has
 * no getters, so it is only built and then serialized.
 */
package com.ralsalix.android.requests.statistic;

import com.ralsalix.android.structs.SdkMetaData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatisticEventRequest {
    @SerializedName("event")
    private EDMPStatisticEvent event;
    @SerializedName("userId")
    private String userId;
    @SerializedName("providerId")
    private String providerId;
    @SerializedName("audienceCode")
    private String audienceCode;
    @SerializedName("actualAudienceCodes")
    private List<String> actualAudienceCodes;
    @SerializedName("properties")
    private StatisticEventRequestProperties properties;
    @SerializedName("srcMeta")
    private SdkMetaData srcMeta;

    /**
     * Keeps the passed audience list by reference. It always creates a new properties object that
     * the caller cannot supply, so each request is serialized with properties.devicePlatform set
     * to "MOBILE_APP".
     */
    public StatisticEventRequest(EDMPStatisticEvent event, String userId,
                                 String providerId, String audienceCode,
                                 List<String> actualAudienceCodes, SdkMetaData srcMeta) {
        this.event = event;
        this.userId = userId;
        this.providerId = providerId;
        this.audienceCode = audienceCode;
        this.actualAudienceCodes = actualAudienceCodes;
        this.properties = new StatisticEventRequestProperties();
        this.srcMeta = srcMeta;
    }
}
