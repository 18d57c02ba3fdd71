/*
 * Holds the fixed endpoint addresses for config, event, state and page-audience requests; the
 * config address contains a :providerId path segment.
 */
package com.ralsalix.android;

public class Config {
    public static final String configRequestUrl = "https://config.adsdk.example/tags/:providerId/config";
    public static final String eventRequestUrl =  "https://events.adsdk.example/rest/api/v1/events";
    public static final String stateRequestUrl = "https://events.adsdk.example/rest/api/v1/state";
    public static final String currentPageEventsUrl = "https://config.adsdk.example/tags/page-audiences-config";

}
