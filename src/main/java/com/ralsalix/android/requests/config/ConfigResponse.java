/*
 * Holds the configuration that Gson builds from a JSON reply, filling each field from the key
 * named in its SerializedName annotation. Callers read it only through the getters, since there
 * are no setters. When a key is missing from the JSON, booleans stay false, pingFrequencySec stays
 * 0, and object and list fields stay null, so readers must handle null lists and configs.
 */
package com.ralsalix.android.requests.config;

import com.ralsalix.android.common.config.MonitoringConfig;
import com.ralsalix.android.config.ActivationConfig;
import com.ralsalix.android.config.FieldExtractionConfig;
import com.ralsalix.android.config.ProviderExclusion;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponse {

    @SerializedName("uuid")
    private String uuid;

    /**
     * Stays 0 when the key is absent, because Gson runs the no-argument constructor and the
     * initializer; the explicit 0 is the same as the long default.
     */
    @SerializedName("pingFrequencySec")
    private long pingFrequencySec = 0;

    @SerializedName("fieldExtractions")
    private List<FieldExtractionConfig> fieldExtractions;

    @SerializedName("providerExclusions")
    private List<ProviderExclusion> providerExclusions;

    @SerializedName("isDataCollectionEnabled")
    private boolean isDataCollectionEnabled;

    @SerializedName("isDFPActivationEnabled")
    private boolean isDFPActivationEnabled;

    @SerializedName("providerMonitoring")
    private MonitoringConfig providerMonitoring;

    @SerializedName("providerSdk")
    private ActivationConfig providerSdk;

    @SerializedName("geoLocationEnabled")
    private boolean geoLocationEnabled;

    @SerializedName("geoLocationAskPermission")
    private boolean geoLocationAskPermission;

    public String getUuid() {
        return uuid;
    }

    public List<FieldExtractionConfig> getFieldExtractions() {
        return fieldExtractions;
    }

    public long getPingFrequencySec() {
        return pingFrequencySec;
    }

    public List<ProviderExclusion> getProviderExclusions() {
        return providerExclusions;
    }

    public boolean isDataCollectionEnabled() {
        return isDataCollectionEnabled;
    }

    public boolean isDFPActivationEnabled() {
        return isDFPActivationEnabled;
    }

    public MonitoringConfig getProviderMonitoring() {
        return providerMonitoring;
    }

    public ActivationConfig getProviderSdk() {
        return providerSdk;
    }

    /**
     * Unlike the other boolean getters, this one and geoLocationAskPermission have no "is" prefix,
     * which callers must match.
     */
    public boolean geoLocationEnabled() {
        return geoLocationEnabled;
    }

    public boolean geoLocationAskPermission() {
        return geoLocationAskPermission;
    }
}
