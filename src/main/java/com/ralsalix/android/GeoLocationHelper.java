/*
 * Manages location permission and location lookup for the page-view pipeline. checkPermissions
 * asks for fine and coarse location at most once per installation and records the time of the
 * request in SharedPreferences. getGeoGpsData reports the last known location through a callback,
 * using 0.0, 0.0 when there is none. It also triggers a one-time report of the permission state
 * through CheckPermissionCallback. Both once-only rules are kept through two persisted preference
 * keys.
 */
package com.ralsalix.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public class GeoLocationHelper {
    private static final String PREFS_ASKED_PERMISSION_TIMESTAMP = "askedPermissionsTimestamp";
    private static final String PREFS_TELEMETRY_ASK_PERMISSION_IS_SEND = "isTelemetrySend";
    /**
     * Passed to requestPermissions. The result comes back to the Activity, and this class does not
     * handle it.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1001;

    private final CheckPermissionCallback permissionCallback;
    private final Context context;
    private final Activity activity;
    private final SharedPreferences sharedPreferences;

    public GeoLocationHelper(Activity activity, SharedPreferences sharedPreferences, CheckPermissionCallback callback) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.sharedPreferences = sharedPreferences;
        this.permissionCallback = callback;
    }

    private long getAskedPermissionsTimestamp() {
        // A value of 0 means permission was never requested by this class.
        return this.sharedPreferences.getLong(PREFS_ASKED_PERMISSION_TIMESTAMP, 0);
    }

    private void setAskedPermissionsTimestamp(long timestamp) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putLong(PREFS_ASKED_PERMISSION_TIMESTAMP, timestamp);
        editor.apply();
    }

    private boolean getIsTelemetrySend() {
        return this.sharedPreferences.getBoolean(PREFS_TELEMETRY_ASK_PERMISSION_IS_SEND, false);
    }

    private void setIsTelemetrySend(boolean value) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(PREFS_TELEMETRY_ASK_PERMISSION_IS_SEND, value);
        editor.apply();
    }

    private boolean hasPermissions() {
        // Either fine or coarse location counts as granted.
        return ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkPermissions(boolean shouldGeoLocationEnabled) {
        // Asks only when location is missing, the config allows asking, and no earlier request was
        // recorded. Because the timestamp is persisted, a denied user is never asked again.
        if (!this.hasPermissions() && shouldGeoLocationEnabled && this.getAskedPermissionsTimestamp() <= 0) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(this.activity, permissions, PERMISSIONS_REQUEST_CODE);
            this.setAskedPermissionsTimestamp(System.currentTimeMillis());
        }
    }

    // Reports the permission state once, no sooner than 5 seconds after the permission prompt
    private void sendTelemetryCallback(Boolean hasPermission) {
        // If permission was never requested, the timestamp is 0, so the time check passes at once.
        // If it was requested at T, a call at T+3000 ms sends nothing, while a call at T+6000 ms
        // reports the state and sets the flag.
        if (!this.getIsTelemetrySend() && this.getAskedPermissionsTimestamp() + 5000 < System.currentTimeMillis()) {
            this.permissionCallback.onComplete(hasPermission);
            this.setIsTelemetrySend(true);
        }
    }

    public void getGeoGpsData(Boolean shouldGeoLocationEnabled, GeoGpsCallback callback) {
        FusedLocationProviderClient locationProvider = LocationServices.getFusedLocationProviderClient(this.context);
        boolean hasPermission = this.hasPermissions();
        // The telemetry check runs on every lookup, even when location is disabled by config.
        this.sendTelemetryCallback(hasPermission);

        // Location is read only when it is both enabled and permitted. The disabled, unpermitted,
        // null-location and failure cases all report 0.0, 0.0.
        if (shouldGeoLocationEnabled && hasPermission) {
            locationProvider.getLastLocation()
                    .addOnSuccessListener((location) -> {
                        if (location != null) {
                            callback.onComplete(location.getLatitude(), location.getLongitude());
                            return;
                        }
                        callback.onComplete(0.0, 0.0);
                    })
                    .addOnFailureListener((error) -> callback.onComplete(0.0, 0.0));
        } else {
            callback.onComplete(0.0, 0.0);
        }
    }

    public interface GeoGpsCallback {
        void onComplete(double latitude, double longitude);
    }

    public interface CheckPermissionCallback {
        void onComplete(boolean isPermissionGranted);
    }
}
