/*
 * Drives Audience.getMatchDefinitions with definitions and events built from Gson JSON. The tests
 * cover each frequency operator at its bounds, LAST and BETWEEN windows, the left-to-right join of
 * behaviours after sorting by ordinalNum, and how getEnterAndExitDefinitionIds filters codes. The
 * holds helper wraps a single behaviour in definition d1 with code c1, so each check varies one
 * rule.
 */
package com.ralsalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsalix.android.storage.definition.Definition;
import com.ralsalix.android.storage.event.Event;
import com.ralsalix.android.structs.EnterAndExitDefinitionIds;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AudienceTest {
    private static final Gson GSON = new Gson();
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3_600_000L;

    private static List<Definition> definitions(String json) {
        return GSON.fromJson(json, new TypeToken<List<Definition>>() {}.getType());
    }

    /** Whether definition d1 with the one behaviour b holds, given b's event timestamps. */
    private static boolean holds(String behaviour, long... timestamps) {
        StringBuilder ts = new StringBuilder();
        // Joins the timestamps with commas. With no timestamps, the JSON array is empty.
        for (long t : timestamps) ts.append(ts.length() == 0 ? "" : ",").append(t);
        // The second event has the same behaviour code under another defId, with five timestamps.
        // The checks fail if those timestamps are counted for d1.
        List<Event> events = GSON.fromJson("[{defId:'d1',behaviourCode:'b',timestamps:[" + ts + "]},"
                + "{defId:'other',behaviourCode:'b',timestamps:[1,2,3,4,5]}]", new TypeToken<List<Event>>() {}.getType());
        return Audience.getMatchDefinitions(events,
                definitions("[{defId:'d1',code:'c1',behaviours:[{code:'b'," + behaviour + "}]}]")).equals(List.of("c1"));
    }

    @Test
    public void frequencyOperatorsHoldAtTheirBounds() {
        // No duration operator is given, so the window is unbounded and the exact time does not
        // matter.
        long t = System.currentTimeMillis() - HOUR;
        assertTrue(holds("frequencyOperator:'EQUALS',frequencyValue:2", t, t + 1));
        assertFalse(holds("frequencyOperator:'EQUALS',frequencyValue:2", t));
        assertFalse(holds("frequencyOperator:'EQUALS',frequencyValue:2", t, t + 1, t + 2));
        assertTrue(holds("frequencyOperator:'AT_LEAST',frequencyValue:2", t, t + 1));
        assertFalse(holds("frequencyOperator:'AT_LEAST',frequencyValue:2", t));
        assertTrue(holds("frequencyOperator:'AT_MOST',frequencyValue:2", t, t + 1));
        assertFalse(holds("frequencyOperator:'AT_MOST',frequencyValue:2", t, t + 1, t + 2));
        assertTrue(holds("frequencyOperator:'BETWEEN',frequencyMin:2,frequencyMax:3", t, t + 1));
        assertTrue(holds("frequencyOperator:'BETWEEN',frequencyMin:2,frequencyMax:3", t, t + 1, t + 2));
        assertFalse(holds("frequencyOperator:'BETWEEN',frequencyMin:2,frequencyMax:3", t));
        assertFalse(holds("frequencyOperator:'BETWEEN',frequencyMin:2,frequencyMax:3", t, t + 1, t + 2, t + 3));
        // ordinalNum:0 is only filler so the behaviour JSON is valid. With no frequency rule, one
        // timestamp is enough and none fails.
        assertTrue(holds("ordinalNum:0", t));
        assertFalse(holds("ordinalNum:0"));
    }

    @Test
    public void onlyTimestampsInsideTheWindowCount() {
        long now = System.currentTimeMillis();
        String last = "durationOperator:'LAST',durationValue:2,durationUnit:'HOUR'";
        // A window of 2 HOUR covers one hour ago but not three hours ago.
        assertTrue(holds(last, now - HOUR));
        assertFalse(holds(last, now - 3 * HOUR));
        assertFalse(holds("durationOperator:'LAST',durationValue:30,durationUnit:'MINUTE'", now - HOUR));
        // A window of 1 DAY is 24 hours, so 23 hours ago is inside.
        assertTrue(holds("durationOperator:'LAST',durationValue:1,durationUnit:'DAY'", now - 23 * HOUR));
        String between = "durationOperator:'BETWEEN',durationMinDate:'2026-12-01T00:00:00Z',durationMaxDate:'2026-12-02T00:00:00Z'";
        // For the bound checks to hold, min must equal durationMinDate in epoch milliseconds.
        long min = 1_796_083_200_000L;
        assertTrue(holds(between, min));
        // Both ends are inclusive: the max date itself counts, and one millisecond outside either
        // end does not.
        assertTrue(holds(between, min + 24 * HOUR));
        assertFalse(holds(between, min - 1));
        assertFalse(holds(between, min + 24 * HOUR + 1));
        // Without a duration operator, even timestamp 1 counts.
        assertTrue(holds("ordinalNum:0", 1));
    }

    @Test
    public void behavioursJoinInOrdinalOrderLeftToRight() {
        long t = System.currentTimeMillis();
        // Only behaviour code "yes" has an event. Behaviours coded "no" never hold.
        List<Event> events = GSON.fromJson("[{defId:'d',behaviourCode:'yes',timestamps:[" + t + "]}]",
                new TypeToken<List<Event>>() {}.getType());
        // (yes OR no) AND no is false; taken by precedence it would be true.
        String json = "[{defId:'d',code:'%s',behaviourOperators:['%s','%s'],behaviours:["
                + "{code:'%s',ordinalNum:3},{code:'%s',ordinalNum:1},{code:'%s',ordinalNum:2}]}]";
        assertEquals(List.of(), Audience.getMatchDefinitions(events,
                definitions(String.format(json, "x", "OR", "AND", "no", "yes", "no"))));
        // Sorted, (no AND no) OR yes is true; in the listed order, (yes AND no) OR no would be false.
        assertEquals(List.of("x"), Audience.getMatchDefinitions(events,
                definitions(String.format(json, "x", "AND", "OR", "yes", "no", "no"))));
        // A definition with no behaviours matches whatever the events are.
        assertEquals(List.of("empty"), Audience.getMatchDefinitions(events, definitions("[{defId:'e',code:'empty'}]")));
    }

    @Test
    public void enterAndExitOnlyAmongStoredDefinitions() {
        // page1 and page2 belong to no stored definition, so they neither enter nor exit.
        EnterAndExitDefinitionIds ids = Audience.getEnterAndExitDefinitionIds(
                Arrays.asList("kept", "left", "page1"),
                Arrays.asList("kept", "entered", "page2"),
                definitions("[{code:'kept'},{code:'left'},{code:'entered'}]"));
        assertEquals(List.of("entered"), ids.getEnterIds());
        assertEquals(List.of("left"), ids.getExitIds());
        // With no definitions, no code can enter.
        assertEquals(List.of(), Audience.getEnterAndExitDefinitionIds(
                List.of("a"), List.of("b"), Collections.emptyList()).getEnterIds());
    }
}
