package com.syledor.tapatalkpro.forum.global;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.GlobalForum;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;

/**
 * The app-wide forum of the function config and its subforum as stored on this device.
 */
public final class GlobalForumManager {

    private static final GlobalForumManager INSTANCE = new GlobalForumManager();

    public static GlobalForumManager getInstance() {
        return INSTANCE;
    }

    public GlobalForum getGlobalForum() {
        // No function config, or one without a global forum, gives null.
        FunctionConfig config = FunctionConfig.getFunctionConfig(TapatalkApp.getInstance());
        return config == null ? null : config.getGlobalForum();
    }

    /** The stored subforum posts to the global forum go to, or null. */
    public Subforum getGlobalSubforum() {
        GlobalForum forum = getGlobalForum();
        // The subforum is looked up by the forum's id and its sfid. The result is null when it is
        // not stored on this device.
        return forum == null ? null : SubforumCache.getInstance().getSubforum(forum.getId(), forum.getSfid());
    }
}
