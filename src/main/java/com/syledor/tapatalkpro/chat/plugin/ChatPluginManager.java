package com.syledor.tapatalkpro.chat.plugin;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The background executor the chat plugin and the lists beside it queue their work on (one thread,
 * tasks in order); callers wrap a task with newTaskFor and hand it back to run.
 */
public final class ChatPluginManager extends ThreadPoolExecutor {

    private static final ChatPluginManager INSTANCE = new ChatPluginManager();

    private ChatPluginManager() {
        // One core and one max thread with an unbounded queue: tasks run one at a time in
        // submission order and are never refused for capacity.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "chat-plugin");
                // A daemon thread, so queued work never keeps the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static ChatPluginManager getInstance() {
        return INSTANCE;
    }

    public ChatPluginManager getExecutor() {
        return this;
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return super.newTaskFor(runnable, value);
    }
}
