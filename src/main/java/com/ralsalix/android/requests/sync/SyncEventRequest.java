/*
 * Builds the JSON body of a sync event through Gson from the user and provider ids, the actual
 * audience codes and the SDK metadata. Unlike the statistic request, it has no single audience
 * code.
 */
package com.ralsalix.android.requests.sync;

import com.ralsalix.android.structs.SdkMetaData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncEventRequest {
    @SerializedName("event")
    private EDMPSyncEvent event;
    @SerializedName("userId")
    private String userId;
    @SerializedName("providerId")
    private String providerId;
    @SerializedName("actualAudienceCodes")
    private List<String> actualAudienceCodes;
    @SerializedName("properties")
    private SyncEventRequestProperties properties;
    @SerializedName("srcMeta")
    private SdkMetaData srcMeta;

    /**
     * Creates a new properties object for every request, so devicePlatform is serialized as
     * "MOBILE_APP". The audience list is kept by reference, not copied.
     */
    public SyncEventRequest(EDMPSyncEvent event, String userId, String providerId,
                            List<String> actualAudienceCodes, SdkMetaData srcMeta) {
        this.event = event;
        this.userId = userId;
        this.providerId = providerId;
        this.actualAudienceCodes = actualAudienceCodes;
        this.properties = new SyncEventRequestProperties();
        this.srcMeta = srcMeta;
    }
}
