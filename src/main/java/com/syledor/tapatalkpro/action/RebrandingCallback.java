package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Receives the rebranding config that RebrandingManager loaded for the current forum.
 */
public interface RebrandingCallback {
    /**
     * The config arrives together with the forum it was loaded for.
     */
    void onRebrandingLoaded(TapatalkForum forum, RebrandingConfig config);
}
