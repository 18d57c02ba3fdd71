/*
 * Checks that AsyncEventsQueue keeps the order of tasks. A task added after a batch task must wait
 * until the batch task finishes, even if the batch task is slow.
 */
package com.ralsalix.android;

import static org.junit.Assert.assertEquals;

import com.ralsalix.android.common.Monitoring;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncEventsQueueTest {
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aTaskAddedAfterABatchRunsAfterTheWholeBatch() {
        AsyncEventsQueue queue = new AsyncEventsQueue(new Monitoring(null, null));
        // A synchronized list, since the queued tasks may add to it from other threads.
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        // The batch task sleeps 300 ms before it records. If "after" did not wait for it, "after"
        // would be recorded first.
        queue.addTask(() -> sleep(100))
                .addMultipleTask(() -> { sleep(300); order.add("batch"); })
                .addTask(() -> order.add("after"))
                .waitQueue();
        assertEquals(List.of("batch", "after"), order);
    }
}
