package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The screens of the onboarding and join flow that are open, so the flow can close them all when
 * it ends.
 */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    /**
     * Weak references, so this process-wide list never keeps a destroyed screen in memory.
     */
    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every flow screen still open and forgets them. */
    public void clear() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Entries whose screen was collected come back null; screens already finishing are
            // skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Every entry goes, so screens opened later start a fresh session.
        activities.clear();
    }
}
