/*
 * Bundles one event into the object that Gson turns into a JSON body, using the keys in the
 * SerializedName annotations. The event carries user, provider and device ids, a properties
 * object, SDK metadata and GPS data. The constructor sets every field once. The getters after
 * getGeoGps read through to the properties object on each call instead of keeping their own
 * values.
 */
package com.ralsalix.android.requests.event;

import com.ralsalix.android.config.GeoGpsData;
import com.ralsalix.android.structs.SdkMetaData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventRequest {
    @SerializedName("event")
    EDMPEvent event;
    @SerializedName("userId")
    String userId;
    @SerializedName("providerId")
    String providerId;
    @SerializedName("dxf")
    String dxf;
    @SerializedName("deviceId")
    String deviceId;
    @SerializedName("properties")
    EventRequestProperties properties;
    @SerializedName("srcMeta")
    SdkMetaData srcMeta;
    @SerializedName("geoGps")
    GeoGpsData geoGps;

    /**
     * Stores each argument as given, with no null checks, so the request holds references to the
     * passed objects rather than copies.
     */
    public EventRequest(EDMPEvent event, String userId, String providerId, String dxf, String deviceId,
                        EventRequestProperties properties, SdkMetaData srcMeta, GeoGpsData geoGps) {

        this.event = event;
        this.userId = userId;
        this.providerId = providerId;
        this.dxf = dxf;
        this.deviceId = deviceId;
        this.properties = properties;
        this.srcMeta = srcMeta;
        this.geoGps = geoGps;
    }

    public GeoGpsData getGeoGps() {
        return geoGps;
    }

    /**
     * Delegates to properties, so this getter and the other property getters throw
     * NullPointerException if the constructor received a null properties argument.
     */
    public String getDescription() {
        return properties.getDescription();
    }

    public String getCategory() {
        return properties.getCategory();
    }

    public String getAuthor() {
        return properties.getAuthor();
    }

    public String getDomain() {
        return properties.getDomain();
    }

    public String getTitle() {
        return properties.getTitle();
    }

    public List<String> getTags() {
        return properties.getTags();
    }

    public String getUrl() {
        return properties.getUrl();
    }
}
