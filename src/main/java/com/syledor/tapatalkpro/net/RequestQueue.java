package com.syledor.tapatalkpro.net;

import java.util.LinkedList;

/**
 * Runs the added tasks one after another on one background thread; onQueueFinished follows the
 * last one.
 */
public class RequestQueue {

    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private boolean running;

    public synchronized void add(Runnable task) {
        tasks.add(task);
    }

    /** Starts working through the queue; a queue already running takes the new tasks in turn. */
    public synchronized void start() {
        if (running) {
            return;
        }
        // Set under the lock, so a second start while running makes no second thread.
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Runnable task;
                    // Polling and clearing running share one lock. A task added after the queue
                    // emptied waits for the next start.
                    synchronized (RequestQueue.this) {
                        task = tasks.poll();
                        if (task == null) {
                            running = false;
                            break;
                        }
                    }
                    // Tasks run outside the lock, so add never waits for a running task.
                    task.run();
                }
                // Runs after running is cleared, so a new start may already have begun another
                // thread.
                onQueueFinished();
            }
        }).start();
    }

    /** Called on the queue's thread when it has no task left. */
    protected void onQueueFinished() {
    }
}
