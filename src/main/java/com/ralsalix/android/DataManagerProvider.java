/*
 * Runs an Android client for a remote audience service: it fetches provider config, per-user state
 * and page-audience config over HTTP, keeps events and definitions in local Storage, matches them
 * into audience definition ids, and exposes those ids and the user id for ad targeting. The
 * constructor queues the startup fetches on AsyncEventsQueue. Each sendEventRequest queues a geo
 * lookup and then a page-view POST whose response updates Storage, UserState and the matched ids.
 * The plain getters read the current fields at once, while the Sync getters first wait for the
 * queue to drain. While providerConfig is null, the SDK counts as enabled, with no exclusions and
 * no geolocation.
 */
package com.ralsalix.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsalix.android.common.Monitoring;
import com.ralsalix.android.common.UserState;
import com.ralsalix.android.common.api.RequestBuilder;
import com.ralsalix.android.config.GeoGpsData;
import com.ralsalix.android.currentPage.CurrentPageEventConfigResponse;
import com.ralsalix.android.requests.config.ConfigResponse;
import com.ralsalix.android.requests.event.EDMPEvent;
import com.ralsalix.android.requests.event.EventRequest;
import com.ralsalix.android.requests.event.EventRequestProperties;
import com.ralsalix.android.requests.state.StateResponse;
import com.ralsalix.android.requests.statistic.EDMPStatisticEvent;
import com.ralsalix.android.requests.statistic.StatisticEventRequest;
import com.ralsalix.android.requests.sync.EDMPSyncEvent;
import com.ralsalix.android.requests.sync.SyncEventRequest;
import com.ralsalix.android.requests.telemetry.EDMPTelemetryAction;
import com.ralsalix.android.requests.telemetry.TelemetryEventRequest;
import com.ralsalix.android.storage.Storage;
import com.ralsalix.android.storage.database.EDatabaseAction;
import com.ralsalix.android.storage.definition.Definition;
import com.ralsalix.android.storage.event.Event;
import com.ralsalix.android.structs.EnterAndExitDefinitionIds;
import com.ralsalix.android.structs.SdkMetaData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DataManagerProvider {
    private static final String CONFIG_URL = "https://mngr.dmp.example/tags/:providerId/config";
    private static final String CURRENT_PAGE_CONFIG_URL = "https://mngr.dmp.example/tags/page-audiences-config";
    private static final String STATE_URL = "https://event.dmp.example/rest/api/v1/state";
    private static final String EVENT_URL = "https://event.dmp.example/rest/api/v1/events";
    /**
     * Used for the state and page-audience GETs. The sync, statistic and telemetry POSTs call
     * run() without a count.
     */
    private static final int RETRY_COUNT = 2;
    /**
     * Used only for the page-view POST in sendEventRequest.
     */
    private static final int EVENT_RETRY_COUNT = 3;
    /**
     * The three keys of the ad-targeting maps. Both user-id keys always carry the same value.
     */
    private static final String USER_ID_PARAM_NAME = "dxu";
    private static final String PERMUTIVE_USER_ID_PARAM_NAME = "permutive";
    private static final String DEFINITIONS_IDS_PARAM_NAME = "dxseg";

    protected final String SDK_NAME = "ANDROID DMP CORE SDK";
    private final Context context;
    private final Storage storage;
    private final String providerId;
    private final String installationId;
    private final UserState userState;
    private final DefinitionState definitionState;
    private final Monitoring monitoring;
    private final AsyncEventsQueue asyncEventsQueue;
    private final GeoLocationHelper geoLocationHelper;
    private final SdkMetaData sdkMetaData;
    private final String deviceId;
    private final PeriodicActions periodicActions;
    private CurrentPage currentPage;
    private ConfigResponse providerConfig;
    /**
     * Always replaced with a whole new list rather than changed in place, so a reader on another
     * thread sees either the old list or the new one. After an event it holds the persisted
     * matches followed by the current-page matches.
     */
    private volatile List<String> definitionsIds;
    /**
     * Written by the geo callback and read by the next queued task. A value of 0 means no location
     * fix.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Becomes true only after the first state fetch and its storage update succeed, and never goes
     * back to false.
     */
    private volatile boolean isReady = false;


    /**
     * Only the setup of prefs-backed state happens on the calling thread. Every network call is
     * queued.
     */
    public DataManagerProvider(Activity activity, String providerId, String appName, String appVersion) {
        this.definitionsIds = Collections.emptyList();
        this.context = activity.getApplicationContext();
        this.storage = new Storage(context);
        this.providerId = providerId;
        SharedPreferences prefs = SharedPreferencesBuilder.getSharedPreferences(context);
        this.userState = new UserState(prefs);
        this.definitionState = new DefinitionState(prefs);
        this.periodicActions = new PeriodicActions(prefs);
        // Persisted through UserState, so it stays the same across launches, unlike the server
        // user id.
        this.installationId = this.userState.getOrCreateInstallationId();
        this.deviceId = getDeviceId(this.context);
        this.monitoring = new Monitoring(this.userState, appName);
        this.sdkMetaData = new SdkMetaData(SDK_NAME, this.monitoring.getBuildNumber(), appName, appVersion);
        this.asyncEventsQueue = new AsyncEventsQueue(this.monitoring);
        // Passes sendTelemetryEvent as the callback, so the helper's one-time permission report
        // becomes a telemetry POST.
        this.geoLocationHelper = new GeoLocationHelper(activity, prefs, this::sendTelemetryEvent);


        this.monitoring.info("Init with providerId: " + this.providerId + " and userId: " + this.userState.getUserId());
        // The order matters: getConfig must run first because each later task reads
        // this.providerConfig, which stays null when the fetch fails.
        this.asyncEventsQueue
                .addTask(this::getConfig)
                .addTask(() -> this.geoLocationHelper.checkPermissions(this.providerConfig != null && this.providerConfig.geoLocationAskPermission()))
                .addTask(this::getDefinitionsState)
                .addTask(this::getCurrentPageEvents)
                .addTask(() -> {
                    // Periodic sync pings start only when the config loaded. The frequency and the
                    // action key both come from PeriodicActions.
                    if (this.providerConfig != null) this.periodicActions.runAction(this.providerConfig.getPingFrequencySec(), "SEND_SYNC_EVENT", this::sendSyncEvent);
                });
    }

    /**
     * A missing config or a missing providerSdk block counts as enabled. Any exception while
     * reading it is logged and also treated as enabled.
     */
    private boolean isSdkDisabled() {
        try {
            if (this.providerConfig != null && this.providerConfig.getProviderSdk() != null) {
                return !this.providerConfig.getProviderSdk().isAndroidSdkEnabled();
            }
            return false;
        } catch (Exception e) {
            this.monitoring.error("Provider sdk config error " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns true when any exclusion rule matches. With no config, or with an empty list, nothing
     * is excluded.
     */
    private boolean isIgnoreEvents(EventRequestProperties eventRequestProperties) {
        boolean isIgnore = false;
        try {
            if (this.providerConfig != null && !this.providerConfig.getProviderExclusions().isEmpty()) {
                isIgnore = this.providerConfig.getProviderExclusions().stream().anyMatch(cfg -> {
                    switch (cfg.getType()) {
                        case CATEGORY_EQUALS:
                            // Comparison ignores case and surrounding spaces. For example, a
                            // category of " News " matches the expression "news".
                            return eventRequestProperties.getCategory().toLowerCase().trim().equals(cfg.getExpression().toLowerCase().trim());
                        case URL_CONTAINS: {
                            // The expression is used as a regular expression and the match is
                            // case-sensitive. For example, "sport" matches a URL containing
                            // "/sport/", but "Sport" does not.
                            String pattern = "(.*)" + cfg.getExpression() + "(.*)";
                            return eventRequestProperties.getUrl().matches(pattern);
                        }
                        case URL_EXACTLY_MATCH:
                            return eventRequestProperties.getUrl().toLowerCase().trim().equals(cfg.getExpression().toLowerCase().trim());
                        default:
                            return false;
                    }
                });
            }
        } catch (Exception e) {
            // An exception inside a rule, such as a null category or URL, is logged, and the event
            // is then sent as not ignored.
            this.monitoring.error("Provider config error " + e.getMessage());
        }
        return isIgnore;
    }

    private String getDeviceId(Context context) {
        // Returns the platform's ANDROID_ID for this device and app signing key. It is sent with
        // every page-view event.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Runs as the first queued task. Its result decides whether the SDK is disabled, whether
     * geolocation is used, which exclusions apply and whether sync pings run.
     */
    private void getConfig() {
        try {
            this.monitoring.info("Start config fetching");
            RequestBuilder request = new RequestBuilder("GET", CONFIG_URL);
            request.addParameter("providerId", this.providerId);
            JsonElement data = request.run();
            Gson gson = new GsonBuilder().create();
            // Set before monitoring is configured, so the parsed config is kept even if setConfig
            // fails afterward.
            this.providerConfig = gson.fromJson(data, ConfigResponse.class);
            this.monitoring.setConfig(this.providerConfig.getProviderMonitoring());
            this.monitoring.info("End config fetching");
        } catch (Exception e) {
            this.monitoring.error("Failed config fetching: " + e.getMessage());
        }
    }

    /**
     * Throws on a malformed response. The event task catches this, while getDefinitionsState
     * catches only IOException.
     */
    private void updateUserState(JsonElement data) {
        Gson gson = new GsonBuilder().create();
        StateResponse response = gson.fromJson(data, StateResponse.class);
        this.monitoring.info("End parse send event response");
        // Stores the server's user id and timestamp first, so later requests send them as the
        // dmpid and ts queries.
        this.userState.setUserState(response.userId, response.lastModifiedTimestamp);
        // A REPLACE response wipes all local definitions and events before the merge, so the
        // response becomes the full state. Other actions merge into what is already stored.
        if (response.action == EDatabaseAction.REPLACE) {
            this.monitoring.info("Send event type is REPLACE");
            this.storage.removeAllDefinitions();
            this.storage.removeAllEvents();
            this.monitoring.info("Clear data is completed");
        }
        this.monitoring.info("Start storage actions");
        this.storage.mergeEvents(response.events);
        this.monitoring.info("[Storage action]: complete merge events");
        this.storage.setDefinitions(response.definitions);
        this.monitoring.info("[Storage action]: complete set definitions");
        this.monitoring.info("[Storage action]: deletedDefinitionIds: " + response.deletedDefinitionIds.toString());
        // Deleted definitions and their events are dropped after the merge, so ids listed as
        // deleted are removed even if the same response also sent them.
        this.storage.removeDefinitions(response.deletedDefinitionIds);
        this.monitoring.info("[Storage action]: complete remove unused definitions");
        this.storage.removeEventsByDefinitions(response.deletedDefinitionIds);
        this.monitoring.info("[Storage action]: complete remove unused events");
    }

    /**
     * Skipped entirely when the SDK is disabled, which leaves isReady false.
     */
    private void getDefinitionsState() {
        try {
            if (this.isSdkDisabled()) {
                this.monitoring.warning("Stop initialization! SDK is disabled, provider id: " + this.providerId);
                return;
            }
            // Loads the ids persisted by the last event, so getDefinitionIds returns them before
            // any network call completes.
            this.definitionsIds = this.definitionState.getDefinitionIds();
            this.monitoring.info("Start definition state fetching");
            RequestBuilder request = new RequestBuilder("GET", STATE_URL);

            // On a first run, with no user id and a ts of 0, neither query is sent, and the
            // server's response then supplies both.
            if (!this.userState.getUserId().isEmpty()) {
                request.addQuery("dmpid", this.userState.getUserId());
            }

            if (this.userState.getTs() != 0) {
                request.addQuery("ts", Long.toString(this.userState.getTs()));
            }
            this.monitoring.info("Start state request! userId: " + this.userState.getUserId() + ", ts: " + this.userState.getTs());

            // RETRY_COUNT allows up to 3 attempts: the first and two retries.
            JsonElement data = request.run(RETRY_COUNT);
            this.monitoring.info("End state request! response: " + data);
            this.updateUserState(data);
            this.isReady = true;
            this.monitoring.info("End definition state fetching");
        } catch (IOException e) {
            this.monitoring.error(e.getMessage());
        }
    }

    /**
     * currentPage is assigned only when this succeeds. The event task reads it to compute
     * page-level definition ids, and finds none while it is null.
     */
    private void getCurrentPageEvents() {
        try {
            if (this.isSdkDisabled()) {
                this.monitoring.warning("Stop initialization! SDK is disabled, provider id: " + this.providerId);
                return;
            }
            RequestBuilder request = new RequestBuilder("GET", CURRENT_PAGE_CONFIG_URL);
            this.monitoring.info("Start getCurrentPageEvents request");
            JsonElement data = request.run(RETRY_COUNT);
            this.monitoring.info("End getCurrentPageEvents request. Response: " + data);
            Gson gson = new GsonBuilder().create();
            CurrentPageEventConfigResponse response = gson.fromJson(data, CurrentPageEventConfigResponse.class);
            this.currentPage = new CurrentPage(response, this.monitoring);
            this.monitoring.info("Completed getCurrentPageEvents");
        } catch (IOException e) {
            this.monitoring.error(e.getMessage());
        }
    }

    /**
     * Reports the current matched ids, including current-page ids. It is called by
     * PeriodicActions, makes a single attempt, and ignores the response.
     */
    private void sendSyncEvent() {
        this.monitoring.info("start sending sync event");
        SyncEventRequest eventRequest = new SyncEventRequest(EDMPSyncEvent.AUDIENCE_PING, this.userState.getUserId(), this.providerId, this.definitionsIds, this.sdkMetaData);
        Gson gson = new Gson();
        try {
            new RequestBuilder("POST", EVENT_URL)
                    .addQuery("dmpid", this.userState.getUserId())
                    .addQuery("ts", Long.toString(this.userState.getTs()))
                    .addBody(gson.toJsonTree(eventRequest))
                    .run();
            this.monitoring.info("end sending sync event");
        } catch (IOException e) {
            this.monitoring.error("sending sync event request error: " + e.getMessage());
        }
    }

    /**
     * Must run while this.definitionsIds still holds the previous ids, because Audience diffs the
     * old list against newDefinitionsIds to find entered and exited definitions.
     */
    private void sendStatisticEvent(List<String> newDefinitionsIds, List<Definition> definitions) {
        EnterAndExitDefinitionIds enterAndExitDefinitionIds = Audience.getEnterAndExitDefinitionIds(this.definitionsIds, newDefinitionsIds, definitions);
        Gson gson = new Gson();

        // Builds one request object for each entered id and one for each exited id, entries first,
        // and posts them all in a single body.
        List<StatisticEventRequest> events = Stream.concat(
                enterAndExitDefinitionIds.getEnterIds().stream().map(definitionId ->
                        new StatisticEventRequest(EDMPStatisticEvent.AUDIENCE_ENTER, this.userState.getUserId(), this.providerId, definitionId, this.definitionsIds, this.sdkMetaData)
                ),
                enterAndExitDefinitionIds.getExitIds().stream().map(definitionId ->
                        new StatisticEventRequest(EDMPStatisticEvent.AUDIENCE_EXIT, this.userState.getUserId(), this.providerId, definitionId, this.definitionsIds, this.sdkMetaData)
                )
        ).collect(Collectors.toList());

        // When nothing entered or exited, no request is made.
        if (events.isEmpty()) {
            this.monitoring.info("sendStatisticEvent data is empty");
            return;
        }
        try {
            new RequestBuilder("POST", EVENT_URL)
                    .addQuery("dmpid", this.userState.getUserId())
                    .addQuery("ts", Long.toString(this.userState.getTs()))
                    .addBody(gson.toJsonTree(events))
                    .run();
        } catch (IOException e) {
            this.monitoring.error("sendStatisticEvent request error: " + e.getMessage());
        }
    }

    /**
     * Invoked by GeoLocationHelper at most once per installation, with true reported as "granted"
     * and false as "denied".
     */
    private void sendTelemetryEvent(boolean status) {
        this.monitoring.info("sendTelemetryEvent start " + status);
        Gson gson = new Gson();

        Map<String, String> props = new HashMap<>();
        props.put("geoPermissionResult", status ? "granted" : "denied");

        TelemetryEventRequest eventRequest = new TelemetryEventRequest(EDMPTelemetryAction.GEO_ASK_PERMISSION, this.userState.getUserId(), this.providerId, props);

        try {
            new RequestBuilder("POST", EVENT_URL)
                    .addQuery("dmpid", this.userState.getUserId())
                    .addQuery("ts", Long.toString(this.userState.getTs()))
                    .addBody(gson.toJsonTree(eventRequest))
                    .run();
            this.monitoring.info("sendTelemetryEvent complete");
        } catch (IOException e) {
            this.monitoring.error("sendTelemetryEvent request error: " + e.getMessage());
        }
    }

    /**
     * Queues two tasks and returns at once, so the event is sent later in queue order.
     */
    public void sendEventRequest(final EventRequestProperties eventRequestProperties) throws IOException, InterruptedException {
        this.asyncEventsQueue
                .addTask(() -> {
                    // The first task blocks on this future until the geo callback fires, so the
                    // second task reads the coordinates from this lookup.
                    CompletableFuture<Void> future =  new CompletableFuture<>();
                    Boolean isEnabled = this.providerConfig != null && this.providerConfig.geoLocationEnabled();
                    this.monitoring.info("Start fetching geo data. isEnabled: " + isEnabled);
                    this.geoLocationHelper.getGeoGpsData(isEnabled, (double latitude, double longitude) -> {
                        this.monitoring.info("Complete fetching geo data. latitude: " + latitude + " longitude " + longitude);
                        this.latitude = latitude;
                        this.longitude = longitude;
                        future.complete(null);
                    });

                    try {
                        future.get();
                    } catch (Exception e) {
                        this.monitoring.error("Fetching geo data error: " + e.getMessage());
                    }
                })
                .addTask(() -> {
                    try {
                        if (this.isSdkDisabled()) {
                            this.monitoring.warning("Event sending has been ignored! SDK is disabled, provider id: " + this.providerId);
                            return;
                        }
                        if (this.isIgnoreEvents(eventRequestProperties)) {
                            this.monitoring.warning("Event sending is disabled: " + eventRequestProperties);
                            return;
                        }

                        GeoGpsData geoData = null;

                        // A fix with either coordinate exactly 0 is treated as no location, and
                        // the event is then sent without geo data.
                        if (this.latitude != 0 && this.longitude != 0) {
                            geoData = new GeoGpsData(this.latitude, this.longitude);
                        }

                        Gson gson = new Gson();
                        EventRequest eventRequest = new EventRequest(
                                EDMPEvent.PAGE_VIEW,
                                this.userState.getUserId(),
                                this.providerId,
                                this.installationId,
                                this.deviceId,
                                eventRequestProperties,
                                this.sdkMetaData,
                                geoData
                        );

                        this.monitoring.info("Start send event request " + this.latitude + " " + this.longitude);
                        JsonElement data = new RequestBuilder("POST", EVENT_URL)
                                .addQuery("dmpid", this.userState.getUserId())
                                .addQuery("ts", Long.toString(this.userState.getTs()))
                                .addBody(gson.toJsonTree(eventRequest))
                                .run(EVENT_RETRY_COUNT);

                        this.monitoring.info("End send event request. Response: " + data);

                        // The response replaces or merges stored state before matching, so matches
                        // are computed from the server's latest events and definitions.
                        this.updateUserState(data);
                        List<Event> events = this.storage.getEvents();
                        List<Definition> definitions = this.storage.getDefinitions();
                        List<String> matchedDefinitionIds = Audience.getMatchDefinitions(events, definitions);
                        // Empty when the page-audience config never loaded.
                        List<String> matchedCurrentDefinitionIds = this.currentPage == null ? Collections.emptyList()
                                : this.currentPage.calculateCurrentPageDefinitionIds(eventRequest);
                        this.monitoring.info("matchedDefinitionIds " + matchedDefinitionIds);
                        this.monitoring.info("matchedCurrentDefinitionIds " + matchedCurrentDefinitionIds);
                        // Called before definitionsIds is reassigned, so the enter/exit diff
                        // compares against the previous ids.
                        this.sendStatisticEvent(matchedDefinitionIds, definitions);
                        // Only the storage-based matches are persisted. Current-page ids are kept
                        // only in memory, in the list set just below.
                        this.definitionState.setDefinitionIds(matchedDefinitionIds);
                        this.definitionsIds = Stream.concat(
                                matchedDefinitionIds.stream(),
                                matchedCurrentDefinitionIds.stream()
                        ).collect(Collectors.toList());
                        // One-time events are removed only after matching, so they still count for
                        // this event's matches.
                        this.storage.removeOneTimeEvents();
                        // Reports success with null and failure with a message, so every queued
                        // event ends in exactly one complete call.
                        this.monitoring.complete(null);
                    } catch (Exception e) {
                        this.monitoring.complete("Send event error: " + e.getMessage());
                    }
                });

    }

    /**
     * The user id and ts are cleared right away. Storage and the matched ids are cleared by a
     * queued task that runs after any pending work, and the call then waits for the queue.
     */
    public void resetUserState() {
        try {
            this.monitoring.complete("Reset user state starting");
            this.userState.resetUserState();
            this.asyncEventsQueue.addTask(() -> {
                this.storage.removeAllDefinitions();
                this.storage.removeAllEvents();
                this.definitionState.setDefinitionIds(Collections.emptyList());
                this.definitionsIds = Collections.emptyList();
            }).waitQueue();
            this.monitoring.complete("Reset user state ending");
        } catch (Exception e) {
            this.monitoring.complete("resetUserState error: " + e.getMessage());
        }
    }

    /**
     * Returns at once, possibly with the startup or persisted ids while queued events are still
     * pending.
     */
    public List<String> getDefinitionIds() {
        return this.definitionsIds;
    }

    /**
     * Blocks until every queued task has run, so results from already-submitted events are
     * included.
     */
    public List<String> getDefinitionIdsSync() {
        this.asyncEventsQueue.waitQueue();
        return this.definitionsIds;
    }

    public String getDefinitionIdsAsString() {
        return TextUtils.join(",", this.getDefinitionIds());
    }

    public String getDefinitionIdsAsStringSync() {
        return TextUtils.join(",", this.getDefinitionIdsSync());
    }

    public String getUserId() {
        return this.userState.getUserId();
    }

    public String getUserIdSync() {
        this.asyncEventsQueue.waitQueue();
        return this.userState.getUserId();
    }

    public long getTs() {
        return this.userState.getTs();
    }

    public boolean getIsReady() {
        return this.isReady;
    }

    /**
     * Uses the non-blocking getters. For example, ids ["a","b"] give "a,b" under the segment key,
     * and no ids give an empty string.
     */
    public Map<String, String> getCustomAdTargeting() {
        String userId = this.getUserId();
        Map<String, String> result = new HashMap<>();

        result.put(USER_ID_PARAM_NAME, userId);
        result.put(PERMUTIVE_USER_ID_PARAM_NAME, userId);
        result.put(DEFINITIONS_IDS_PARAM_NAME, this.getDefinitionIdsAsString());
        return result;
    }

    /**
     * Waits for the queue both in getUserIdSync and in getDefinitionIdsAsStringSync before reading
     * each value.
     */
    public Map<String, String> getCustomAdTargetingSync() {
        String userId = this.getUserIdSync();
        Map<String, String> result = new HashMap<>();

        result.put(USER_ID_PARAM_NAME, userId);
        result.put(PERMUTIVE_USER_ID_PARAM_NAME, userId);
        result.put(DEFINITIONS_IDS_PARAM_NAME, this.getDefinitionIdsAsStringSync());

        return result;
    }
}
