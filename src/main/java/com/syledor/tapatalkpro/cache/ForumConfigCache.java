package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumConfig;

/**
 * The last get_config of each forum, kept in the app's cache directory.
 */
public class ForumConfigCache {

    /** Stores a forum's config with the time it was loaded (0: not told). */
    public static void saveConfig(Context context, ForumConfig config, long updateTimestamp) {
        // The time is set on the config object itself, so it is serialized with it and the
        // caller's config changes too.
        config.setUpdateTimestamp(updateTimestamp);
        // The file name carries the forum id, giving one file per forum.
        CacheFileHelper.writeObject(CacheFileHelper.getCacheDirPath(context) + "forum_config_" + config.getFid(), config);
    }
}
