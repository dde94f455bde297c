package com.syledor.tapatalkpro.chat.plugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the chat's background work (saving synced messages and rooms) one task at a time, in order.
 */
public final class TaskExecutor {
    private static TaskExecutor instance;
    /**
     * A single worker, so a task sees the finished work of every task queued before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
