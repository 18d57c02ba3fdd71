/*
 * Drives DataManagerProvider end to end under Robolectric against a local HTTPS DmpServer, which
 * records every request and answers from the configs, definitions and page audiences that setUp
 * and each test put into it. A test may replace a provider's config before start(). It then sends
 * page views and calls one of the *Sync getters, after which the sends have reached the server.
 * The test then checks the SDK's getters and the recorded request bodies through sent, events and
 * fetches. The server counts a page view as one event for each behaviour whose code equals the
 * page category, so the category chooses which definitions advance.
 */
package com.ralsalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsalix.android.common.Monitoring;
import com.ralsalix.android.common.UserState;
import com.ralsalix.android.common.config.MonitoringConfig;
import com.ralsalix.android.requests.event.EventRequestProperties;
import com.ralsalix.android.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import standin.DmpServer;

/** The SDK's jobs, run as the app joins them, against the stand-in DMP server. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerProviderTest {
    private DmpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new server per test starts with no recorded requests and no users, so request indexes
        // and user ids never carry over from an earlier test.
        server = new DmpServer();
        server.configs.put("p1", config(""));
        // d1 needs at least two sport events, so one sport view yields no ids and a second yields
        // sport-fan; d2 needs a single news event.
        server.definitions.addAll(JsonParser.parseString("["
                + "{defId:'d1',code:'sport-fan',behaviours:[{code:'sport',frequencyOperator:'AT_LEAST',frequencyValue:2}]},"
                + "{defId:'d2',code:'news-reader',behaviours:[{code:'news'}]}]").getAsJsonArray());
        // The SDK matches pa-news against the page view's own category after fetching this
        // page-audience config. The server's events play no part in it.
        server.pageAudiences.addAll(JsonParser.parseString("[{code:'pa-news',behaviours:[{conditionsOperator:'AND',"
                + "conditions:[{field:{path:'properties.category'},operator:'EQUALS',values:['news']}]}]}]").getAsJsonArray());
        // The activity is the SDK's context and the target of permission requests; a test that
        // needs a fresh permission state builds a new one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The default provider config, with the given members added or replaced. */
    private static JsonObject config(String members) {
        // Defaults: no sync ping, no exclusions, the Android SDK enabled and monitoring off.
        JsonObject config = JsonParser.parseString("{pingFrequencySec:0,providerExclusions:[],"
                + "providerSdk:{sdkAndroidEnabled:true},providerMonitoring:{enabled:false,verboseMode:'ALL'}}").getAsJsonObject();
        // Each given member replaces the top-level key whole, so providerSdk:{...} drops
        // sdkAndroidEnabled unless it is restated; config("") parses "{}" and changes nothing.
        // Gson's lenient parsing accepts the single quotes and bare names.
        JsonParser.parseString("{" + members + "}").getAsJsonObject().entrySet()
                .forEach(member -> config.add(member.getKey(), member.getValue()));
        return config;
    }

    private DataManagerProvider start(String providerId) {
        // App name "app" and version "1.0" are fixed for every test.
        return new DataManagerProvider(activity, providerId, "app", "1.0");
    }

    /** Starts the SDK for the provider, sends a page view of category news and waits for it. */
    private DataManagerProvider afterNewsView(String providerId) throws Exception {
        DataManagerProvider dmp = start(providerId);
        dmp.sendEventRequest(page("news"));
        dmp.getDefinitionIdsSync();
        return dmp;
    }

    private static EventRequestProperties page(String url, String category) {
        // Only the URL and category vary; the title, text, author, site and tag list stay the same
        // in every page view.
        return new EventRequestProperties(url, "Title", "Text", category, "Author", "site.example", List.of("t1"));
    }

    private static EventRequestProperties page(String category) {
        return page("https://site.example/a", category);
    }

    /** The bodies of the requests to the given path whose event is the given one. */
    private List<JsonObject> sent(String path, String event) {
        // Array bodies are flattened so that batched events are counted one by one; a null event
        // keeps every body on the path.
        return server.requests().stream().filter(r -> r.path.equals(path))
                .flatMap(r -> r.body.isJsonArray() ? StreamSupport.stream(r.body.getAsJsonArray().spliterator(), false)
                        : Stream.of(r.body))
                .map(JsonElement::getAsJsonObject)
                .filter(body -> event == null || body.get("event").getAsString().equals(event))
                .collect(Collectors.toList());
    }

    /** The paths of the requests other than events (another test's sync ping may still go on). */
    private List<String> fetches() {
        // Arrival order is kept, so tests can assert the order of the start-up fetches.
        return server.requests().stream().map(r -> r.path).filter(path -> !path.endsWith("/events"))
                .collect(Collectors.toList());
    }

    private List<JsonObject> events(String event) {
        return sent("/rest/api/v1/events", event);
    }

    @Test
    public void startFetchesConfigStateAndPageAudiencesAndAsksForLocationOnce() {
        // With this flag, start() requests fine location permission.
        server.configs.put("p1", config("geoLocationAskPermission:true"));
        DataManagerProvider dmp = start("p1");
        // The id comes from the state reply; the server gives a new UUID when dmpid is absent or
        // unknown.
        String userId = dmp.getUserIdSync();

        assertTrue(dmp.getIsReady());
        assertFalse(userId.isEmpty());
        // Config first, then state, then page audiences, with no other non-event request.
        assertEquals(List.of("/tags/p1/config", "/rest/api/v1/state", "/tags/page-audiences-config"), fetches());
        assertTrue(List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The next start asks nothing, and sends the stored user to the state endpoint.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second start uses a new activity, so a permission request here would show; the
        // server returns a known dmpid unchanged, so the stored id comes back.
        assertEquals(userId, start("p1").getUserIdSync());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The last state request, the second start's, carries the stored id as dmpid.
        assertEquals(userId, server.requests().stream().filter(r -> r.path.endsWith("/state"))
                .reduce((first, last) -> last).get().param("dmpid"));
    }

    @Test
    public void pageViewsMatchStoredAndPageAudiencesAndReportEntering() throws Exception {
        // A fixed ANDROID_ID lets the deviceId of the page view be checked.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        DataManagerProvider dmp = start("p1");
        // One sport event for d1 is below AT_LEAST 2, so no ids are matched and no AUDIENCE_ENTER
        // is sent.
        dmp.sendEventRequest(page("sport"));
        assertEquals(List.of(), dmp.getDefinitionIdsSync());
        assertTrue(events("AUDIENCE_ENTER").isEmpty());

        // The second sport event meets the threshold; entering sport-fan is reported with its
        // code.
        dmp.sendEventRequest(page("sport"));
        assertEquals(List.of("sport-fan"), dmp.getDefinitionIdsSync());
        JsonObject enter = events("AUDIENCE_ENTER").get(0);
        assertEquals("sport-fan", enter.get("audienceCode").getAsString());

        dmp.sendEventRequest(page("news"));
        // news-reader comes from d2's single news event and pa-news from the page-audience match
        // on category news; stored definitions come before page audiences.
        assertEquals(List.of("sport-fan", "news-reader", "pa-news"), dmp.getDefinitionIdsSync());
        // Index 2 is the third page view, the news one.
        JsonObject view = events("PAGE_VIEW").get(2);
        assertEquals("news", view.getAsJsonObject("properties").get("category").getAsString());
        assertEquals("https://site.example/a", view.getAsJsonObject("properties").get("url").getAsString());
        assertEquals("ANDROID DMP CORE SDK", view.getAsJsonObject("srcMeta").get("sdkName").getAsString());
        assertEquals("device-1", view.get("deviceId").getAsString());
        assertEquals(dmp.getUserId(), view.get("userId").getAsString());
    }

    @Test
    public void targetingReadOutGivesUserAndJoinedIds() throws Exception {
        DataManagerProvider dmp = afterNewsView("p1");
        Map<String, String> targeting = dmp.getCustomAdTargetingSync();

        String userId = dmp.getUserId();
        // Both user keys carry the same user id, and dxseg joins the matched codes with commas and
        // no spaces.
        assertEquals(Map.of("dxu", userId, "permutive", userId, "dxseg", "news-reader,pa-news"), targeting);
        assertEquals("news-reader,pa-news", dmp.getDefinitionIdsAsStringSync());
        assertNotEquals(0, dmp.getTs());
    }

    @Test
    public void resetClearsUserAndStorage() throws Exception {
        DataManagerProvider dmp = afterNewsView("p1");
        String userId = dmp.getUserId();
        Storage storage = new Storage(activity);
        // The news view left events in the SDK's storage, so the clearing below is observable.
        assertFalse(storage.getEvents().isEmpty());

        // The in-memory user, timestamp, definitions and events all go, and dxseg becomes an empty
        // string rather than being dropped.
        dmp.resetUserState();
        assertEquals("", dmp.getUserId());
        assertEquals(0, dmp.getTs());
        assertTrue(storage.getDefinitions().isEmpty());
        assertTrue(storage.getEvents().isEmpty());
        assertEquals("", dmp.getCustomAdTargeting().get("dxseg"));
        DataManagerProvider nextDmp = start("p1");
        // With the stored id cleared, the state request names no known user, so the server creates
        // a new one.
        String next = nextDmp.getUserIdSync();
        assertFalse(next.isEmpty());
        assertNotEquals(userId, next);
        assertEquals(List.of(), nextDmp.getDefinitionIds());
    }

    @Test
    public void failedConfigAndPageAudienceFetchesLeaveStartAndPageViewsWorking() throws Exception {
        // A null list makes the page-audience fetch answer 404; provider "unknown" has no config,
        // so its config fetch is a 404 too.
        server.pageAudiences = null;
        DataManagerProvider dmp = afterNewsView("unknown");
        assertTrue(dmp.getIsReady());
        // pa-news is missing because the page-audience config never arrived; news-reader still
        // comes from the server's state.
        assertEquals(List.of("news-reader"), dmp.getDefinitionIds());
        assertEquals("news-reader", events("AUDIENCE_ENTER").get(0).get("audienceCode").getAsString());
    }

    @Test
    public void syncPingSendsTheCurrentIds() throws Exception {
        // A one-second ping frequency starts the periodic AUDIENCE_PING.
        server.configs.put("p1", config("pingFrequencySec:1"));
        afterNewsView("p1");
        // Comparing JSON text also checks the order of the codes.
        Predicate<JsonObject> withIds = ping -> ping.get("actualAudienceCodes").toString().equals("[\"news-reader\",\"pa-news\"]");
        // The ping runs on the SDK's own schedule, so this polls up to 50 × 100 ms = 5 s and stops
        // at the first matching ping.
        for (int i = 0; i < 50 && events("AUDIENCE_PING").stream().noneMatch(withIds); i++) {
            Thread.sleep(100);
        }
        assertTrue(events("AUDIENCE_PING").stream().anyMatch(withIds));
    }

    @Test
    public void permissionTelemetryIsSentOnce() throws Exception {
        DataManagerProvider dmp = start("p1");
        dmp.sendEventRequest(page("news"));
        dmp.sendEventRequest(page("news"));
        // Two page views must still yield a single TELEMETRY event.
        dmp.getDefinitionIdsSync();

        List<JsonObject> telemetry = events("TELEMETRY");
        assertEquals(1, telemetry.size());
        assertEquals("GEO_ASK_PERMISSION", telemetry.get(0).get("actionName").getAsString());
        // Robolectric grants no permission unless told to, so the result is reported as denied.
        assertEquals("denied", telemetry.get(0).getAsJsonObject("payload").get("geoPermissionResult").getAsString());
    }

    @Test
    public void errorReportPostsTheLogOnlyWhenMonitoringIsEnabled() throws Exception {
        // Only provider "on" has monitoring enabled; p1 keeps the default enabled:false.
        server.configs.put("on", config("providerMonitoring:{enabled:true,verboseMode:'ALL'}"));
        DataManagerProvider off = afterNewsView("p1");
        assertTrue(sent("/rest/api/v1/report-error", null).isEmpty());

        DataManagerProvider on = afterNewsView("on");
        List<JsonObject> reports = sent("/rest/api/v1/report-error", null);
        assertEquals(1, reports.size());
        // The report carries the log written while the page view was sent.
        assertTrue(reports.get(0).get("loggerLog").toString().contains("Start send event request"));

        // Nothing logged yet: nothing to send, and no failure.
        Monitoring fresh = new Monitoring(new UserState(SharedPreferencesBuilder.getSharedPreferences(activity)), null);
        fresh.setConfig(new Gson().fromJson("{enabled:true,verboseMode:'ALL'}", MonitoringConfig.class));
        fresh.complete(null);
        assertEquals(1, sent("/rest/api/v1/report-error", null).size());
    }

    @Test
    public void webBridgeHandsOnThePageDataAndReportsEmptyCalls() {
        // The app name and version given here reappear in the SDK metadata.
        DMPWebViewConnector connector = new DMPWebViewConnector(activity, "app", "7");
        connector.sendDataToDmpNativeSdk("u1", "12,34");
        assertEquals(Map.of("dxu", "u1", "permutive", "u1", "dxseg", "12,34"), connector.getCustomAdTargeting());
        // Both sides are parsed so that key order and quoting don't affect the comparison.
        assertEquals(JsonParser.parseString("{sdkName:'ANDROID DMP WEB CONNECTOR SDK',sdkVer:'2.4.9',appName:'app',appVer:'7'}"),
                JsonParser.parseString(connector.getSdkMetaData()));

        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is captured to see the connector's message; the finally restores it even when
        // an assertion fails.
        System.setOut(new PrintStream(log, true));
        try {
            // Nine calls with empty segments do not yet produce the message.
            for (int i = 0; i < 9; i++) connector.sendDataToDmpNativeSdk("u1", "");
            assertFalse(log.toString().contains("Data always empty"));
            // This tenth call, with a null user, is the one that prints it.
            connector.sendDataToDmpNativeSdk(null, "12");
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("Data always empty"));
        // The connector issues no config, state or other non-event request.
        assertEquals(List.of(), fetches());
    }

    @Test
    public void disabledSdkSendsNoPageView() throws Exception {
        // With the Android SDK disabled, the provider never becomes ready.
        server.configs.put("p1", config("providerSdk:{sdkAndroidEnabled:false}"));
        DataManagerProvider dmp = afterNewsView("p1");
        assertFalse(dmp.getIsReady());
        assertTrue(events("PAGE_VIEW").isEmpty());
    }

    @Test
    public void eachExclusionStopsThePageView() throws Exception {
        // One exclusion of each type; each view below trips exactly one of them except the last.
        server.configs.put("p1", config("providerExclusions:[{type:'CATEGORY_EQUALS',expression:' Blocked'},"
                + "{type:'URL_CONTAINS',expression:'/private/'},{type:'URL_EXACTLY_MATCH',expression:'https://site.example/exact'}]"));
        DataManagerProvider dmp = start("p1");
        // ' Blocked' excludes 'blocked ', so the category comparison ignores case and surrounding
        // spaces.
        dmp.sendEventRequest(page("blocked "));
        dmp.sendEventRequest(page("https://site.example/private/1", "news"));
        // The exact-URL match also ignores case and the trailing space.
        dmp.sendEventRequest(page("HTTPS://site.example/Exact ", "news"));
        // Only this view passes every exclusion, so it is the single PAGE_VIEW.
        dmp.sendEventRequest(page("https://site.example/b", "news"));
        dmp.getDefinitionIdsSync();

        List<JsonObject> views = events("PAGE_VIEW");
        assertEquals(1, views.size());
        assertEquals("https://site.example/b", views.get(0).getAsJsonObject("properties").get("url").getAsString());
    }

    @Test
    public void geoEnabledWithoutAFixSendsThePageViewWithoutGeoGps() throws Exception {
        server.configs.put("p1", config("geoLocationEnabled:true"));
        // With the permission granted, the SDK looks up a location before sending the view.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DataManagerProvider dmp = start("p1");
        dmp.sendEventRequest(page("news"));
        // The location lookup answers on the main looper while the SDK's worker waits.
        for (int i = 0; i < 100 && events("PAGE_VIEW").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        dmp.getDefinitionIdsSync();

        // Robolectric has no location fix, so the view goes out without geoGps instead of being
        // held back.
        assertFalse(events("PAGE_VIEW").get(0).has("geoGps"));
        assertEquals("granted", events("TELEMETRY").get(0).getAsJsonObject("payload").get("geoPermissionResult").getAsString());
    }
}
