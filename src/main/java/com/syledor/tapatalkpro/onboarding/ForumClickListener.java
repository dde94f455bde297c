package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Told when a forum row of the onboarding forum list is tapped, with whether the forum is followed.
 */
public interface ForumClickListener {
    /**
     * isSubscribe is the forum's favorite state at tap time, before any change.
     */
    void onClick(TapatalkForum tapatalkForum, boolean isSubscribe);
}
