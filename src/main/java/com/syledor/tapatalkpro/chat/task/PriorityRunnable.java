package com.syledor.tapatalkpro.chat.task;

/**
 * Chat background work run at a Java thread priority (5 is Thread.NORM_PRIORITY); subclasses call
 * super.run() first.
 */
public abstract class PriorityRunnable implements Runnable {
    private final int priority;

    protected PriorityRunnable(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        // The priority stays on the thread afterwards. Values outside 1 to 10 throw.
        Thread.currentThread().setPriority(priority);
    }
}
