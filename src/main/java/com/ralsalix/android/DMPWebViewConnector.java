/*
 * Bridges a WebView page and native ad code. The page pushes a user id and definition ids through
 * sendDataToDmpNativeSdk and reads SDK metadata as JSON. Native code then reads the stored values
 * as ad targeting key-values. Monitoring is built on user state kept in shared preferences.
 */
package com.ralsalix.android;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ralsalix.android.common.Monitoring;
import com.ralsalix.android.common.UserState;
import com.ralsalix.android.structs.SdkMetaData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DMPWebViewConnector {
    public static final String CONNECTOR_NAME = "DMPWebViewConnector";
    private final SdkMetaData sdkMetaData;
    private String definitionIds = "";
    private String userId = "";
    private final Monitoring monitoring;
    private int errorCounter = 0;

    public DMPWebViewConnector(Context context, String appName, String appBuild) {
        final UserState userState = new UserState(SharedPreferencesBuilder.getSharedPreferences(context));
        this.monitoring = new Monitoring(userState, appName);
        this.sdkMetaData = new SdkMetaData("ANDROID DMP WEB CONNECTOR SDK", monitoring.getBuildNumber(), appName, appBuild);
    }

    /**
     * The same user id is sent under two keys, and the definition ids string is passed on
     * unchanged as dxseg.
     */
    public Map<String, String> getCustomAdTargeting() {
        Map<String, String> result = new HashMap<>();
        result.put("dxu", this.userId);
        result.put("permutive", this.userId);
        result.put("dxseg", this.definitionIds);
        return result;
    }

    @JavascriptInterface
    public void sendDataToDmpNativeSdk(String newUserId, String data) {
        userId = newUserId == null ? "" : newUserId;
        definitionIds = data == null ? "" : data;

        // The counter grows on every call with an empty value, even if non-empty calls came
        // between. It is never reset by good data.
        if(userId.isEmpty() || definitionIds.isEmpty()) {
            errorCounter++;
        }

        // On the tenth empty call, one report is sent and counting starts again from zero.
        if(errorCounter > 9) {
            errorCounter = 0;
            monitoring.complete("[DMPWebViewConnector error] Data always empty! userId: " + userId + "; definitionIds: " + definitionIds);
        }
    }

    @JavascriptInterface
    public String getSdkMetaData() {
        // Serializes the metadata with Gson into a JSON string that the page script can parse.
        return new Gson().toJsonTree(sdkMetaData).toString();
    }
}
