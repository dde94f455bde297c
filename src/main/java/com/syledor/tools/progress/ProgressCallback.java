package com.syledor.tools.progress;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The progress of one running upload. Requests report the share of bytes sent for their upload id;
 * the callback that started listening to that id hears it on the main thread.
 */
public abstract class ProgressCallback {

    /**
     * Used only on the main thread (report and finish post there, listen is called there), so a
     * HashMap without locks.
     */
    private static final Map<Integer, ProgressCallback> listening = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Called on the main thread once the upload has been sent off. */
    public abstract void onUploadStarted();

    public abstract void onProgress(float progress);

    /** Sends the progress of upload uploadId to its callback; the main thread keeps the order. */
    public static void report(final int uploadId, final float progress) {
        // A report posted before listen or after finish finds no callback and is dropped.
        main.post(new Runnable() {
            @Override
            public void run() {
                ProgressCallback callback = listening.get(uploadId);
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }

    /** Call on the main thread: progress of uploadId goes to this callback from now on. */
    protected final void listen(int uploadId) {
        // A later listen for the same id replaces the earlier callback.
        listening.put(uploadId, this);
    }

    /** The upload has ended: its progress is no longer heard. */
    public static void finish(final int uploadId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Posted too, so reports already queued are still heard before the id is removed.
                listening.remove(uploadId);
            }
        });
    }
}
