/*
 * Builds a CurrentPage from page audiences parsed from JSON. Each audience has one behaviour with
 * one geoGps condition: IN_GEO_AREA with four coordinates, or IN_GEO_RADIUS with a centre and a
 * radius of 2000 metres. The test checks which audience codes calculateCurrentPageDefinitionIds
 * returns for page views sent from different locations.
 */
package com.ralsalix.android;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ralsalix.android.common.Monitoring;
import com.ralsalix.android.common.UserState;
import com.ralsalix.android.config.GeoGpsData;
import com.ralsalix.android.currentPage.CurrentPageEventConfigResponse;
import com.ralsalix.android.requests.event.EDMPEvent;
import com.ralsalix.android.requests.event.EventRequest;
import com.ralsalix.android.requests.event.EventRequestProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrentPageTest {
    @Test
    public void geoAreaAndRadiusMatchThePagesLocation() {
        // The placeholders are the audience code, the condition operator and the quoted values.
        String audience = "{code:'%s',behaviours:[{conditionsOperator:'AND',conditions:[{field:{path:'geoGps'},operator:'%s',values:[%s]}]}]}";
        CurrentPageEventConfigResponse config = new Gson().fromJson("{pageAudiences:["
                + String.format(audience, "area", "IN_GEO_AREA", "'31.7','35.1','31.9','35.3'") + ","
                + String.format(audience, "radius", "IN_GEO_RADIUS", "'31.78','35.22','2000'") + "]}",
                CurrentPageEventConfigResponse.class);
        CurrentPage currentPage = new CurrentPage(config,
                new Monitoring(new UserState(SharedPreferencesBuilder.getSharedPreferences(RuntimeEnvironment.getApplication())), null));

        // 0.01 degrees of latitude is about 1.1 km, which is inside both the radius and the area.
        assertEquals(List.of("area", "radius"), currentPage.calculateCurrentPageDefinitionIds(at(new GeoGpsData(31.79, 35.22))));
        // About 2.2 km north of the radius' centre, still inside the area.
        assertEquals(List.of("area"), currentPage.calculateCurrentPageDefinitionIds(at(new GeoGpsData(31.80, 35.22))));
        // This point lies outside both the area and the circle.
        assertEquals(List.of(), currentPage.calculateCurrentPageDefinitionIds(at(new GeoGpsData(32.08, 34.78))));
        // A page view with no location matches no geo audience.
        assertEquals(List.of(), currentPage.calculateCurrentPageDefinitionIds(at(null)));
    }

    private static EventRequest at(GeoGpsData geoGps) {
        EventRequestProperties page = new EventRequestProperties("u", "t", "d", "c", "a", "s", List.of());
        // Only the location changes between calls; the page details stay fixed.
        return new EventRequest(EDMPEvent.PAGE_VIEW, "user", "p1", "dxf", "device", page, null, geoGps);
    }
}
