package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens on layouts with two panes (ui_twin_panes); each screen opens as an activity of its own.
 */
public final class DualPane {
    /**
     * Created eagerly and holds no state.
     */
    private static final DualPane INSTANCE = new DualPane();

    private DualPane() {
    }

    public static DualPane getInstance() {
        return INSTANCE;
    }

    public void startActivity(Activity activity, Intent intent) {
        // A plain start; the pane layout does not change the call.
        activity.startActivity(intent);
    }
}
