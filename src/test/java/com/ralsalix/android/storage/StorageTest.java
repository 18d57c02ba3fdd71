/*
 * Exercises Storage against Robolectric's application context, seeding definitions and events from
 * lenient Gson JSON. stored() renders each event as defId/behaviourCode plus its timestamps,
 * sorted, so the results are compared without depending on storage order.
 */
package com.ralsalix.android.storage;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsalix.android.storage.definition.Definition;
import com.ralsalix.android.storage.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final Gson GSON = new Gson();
    private final Storage storage = new Storage(RuntimeEnvironment.getApplication());

    private static List<Event> events(String json) {
        return GSON.fromJson(json, new TypeToken<List<Event>>() {}.getType());
    }

    private List<String> stored() {
        // The timestamps print as a list, so d1/b with 1, 2 and 3 renders as "d1/b[1, 2, 3]".
        return storage.getEvents().stream()
                .map(e -> e.getDefId() + "/" + e.getBehaviourCode() + e.getTimestamps())
                .sorted().collect(Collectors.toList());
    }

    @Test
    public void mergeAddsTimestampsWithoutDuplicates() {
        storage.mergeEvents(events("[{defId:'d1',behaviourCode:'b',timestamps:[1,2]}]"));
        // The d1/b entry gains 3 but not a second 2; a new behaviour code under d1 and a new defId
        // d2 each become separate entries.
        storage.mergeEvents(events("[{defId:'d1',behaviourCode:'b',timestamps:[2,3]},"
                + "{defId:'d1',behaviourCode:'c',timestamps:[2]},{defId:'d2',behaviourCode:'b',timestamps:[4]}]"));
        assertEquals(List.of("d1/b[1, 2, 3]", "d1/c[2]", "d2/b[4]"), stored());
    }

    @Test
    public void removesByDefinitionIdsAndOneTimeBehaviours() {
        storage.setDefinitions(GSON.fromJson("[{defId:'d1',code:'c1',behaviours:[{code:'once',behaviourType:'ONE_TIME'},"
                        + "{code:'kept',behaviourType:'EVENT'}]},{defId:'d2',code:'c2'},{defId:'d3',code:'old'}]",
                new TypeToken<List<Definition>>() {}.getType()));
        // The second call only replaces d3's code with c3, while d1 and d2 remain, so definitions
        // are updated by defId rather than replaced as a whole.
        storage.setDefinitions(GSON.fromJson("[{defId:'d3',code:'c3'}]", new TypeToken<List<Definition>>() {}.getType()));
        storage.mergeEvents(events("[{defId:'d1',behaviourCode:'once',timestamps:[1]},"
                + "{defId:'d1',behaviourCode:'kept',timestamps:[1]},{defId:'d2',behaviourCode:'once',timestamps:[1]}]"));

        // Only d1/once goes, since ONE_TIME is declared on d1's own "once" behaviour; d2 has no
        // such behaviour, so d2/once stays.
        storage.removeOneTimeEvents();
        assertEquals(List.of("d1/kept[1]", "d2/once[1]"), stored());

        storage.removeDefinitions(List.of("d2"));
        // Definitions and their events are removed by separate calls; both are needed to drop d2
        // fully.
        storage.removeEventsByDefinitions(List.of("d2"));
        assertEquals(List.of("c1", "c3"), storage.getDefinitions().stream()
                .map(Definition::getCode).sorted().collect(Collectors.toList()));
        assertEquals(List.of("d1/kept[1]"), stored());
    }
}
