package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.chatroom.ForumManager;

import java.util.List;

/** Stored subforums of the followed forums. */
public final class SubforumDbUtil {

    /**
     * Only static lookups; no instances.
     */
    private SubforumDbUtil() {
    }

    /** The ad units the directory set up for a subforum's pages (kept by AdLoader). */
    public static List<TkForumAd> getAdsConfig(int forumId, String subforumId) {
        return AdLoader.getAds(forumId, subforumId);
    }

    /** A followed subforum of a followed forum as the local store keeps it, or null. */
    public static Subforum getSubforum(Integer forumId, String subforumId) {
        // A null forum id gives null without touching the store. A forum the lookup cannot find
        // gives null as well.
        TapatalkForum forum = forumId == null ? null : new ForumManager().getForum(TapatalkApp.getInstance(), forumId);
        return forum == null ? null : forum.getSubscrebeSubForumBySFid(subforumId);
    }
}
