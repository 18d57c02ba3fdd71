/*
 * Runs Runnables on a two-thread pool as one chain, where each added task or batch starts only
 * after the previous link finishes. When the chain is empty or already done, a fresh chain starts
 * instead. The task field holds the chain's tail, so waitQueue waits for everything added so far,
 * up to five seconds, and logs any failure or timeout instead of throwing.
 */
package com.ralsalix.android;

import com.ralsalix.android.common.Monitoring;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncEventsQueue {
    private final ExecutorService executorService;
    private final Monitoring monitoring;
    private CompletableFuture<Void> task;

    public AsyncEventsQueue(Monitoring monitoring) {
        this.executorService = Executors.newFixedThreadPool(2);
        this.monitoring = monitoring;
    }

    /**
     * Starts every runnable at once and completes only when all have finished; with two pool
     * threads, at most two of them run at the same time.
     */
    private CompletableFuture<Void> runMultipleTask(Runnable... runnable) {
        return CompletableFuture.allOf(Arrays.stream(runnable)
                .map(task -> CompletableFuture.runAsync(task, executorService))
                .toArray(CompletableFuture[]::new));
    }

    private boolean queueIsEmpty() {
        return task == null || task.isDone();
    }

    public AsyncEventsQueue addTask(Runnable runnable) {
        task = queueIsEmpty()
                ? CompletableFuture.runAsync(runnable, executorService)
                : task.thenRunAsync(runnable, executorService);
        return this;
    }

    public AsyncEventsQueue addMultipleTask(Runnable... runnable) {
        task = queueIsEmpty()
            ? runMultipleTask(runnable)
            : task.thenComposeAsync(ignored -> runMultipleTask(runnable), executorService);
        return this;
    }

    public void waitQueue() {
        try {
            if(task != null) task.get(5, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            monitoring.error("AsyncEventQueue error: " + e.getMessage());
        }
    }
}
