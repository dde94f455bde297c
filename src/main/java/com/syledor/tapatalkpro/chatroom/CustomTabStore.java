package com.syledor.tapatalkpro.chatroom;

import android.content.Context;

import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.cache.CacheManager;

import java.util.ArrayList;

/**
 * The order and choice of tabs the user saved for each forum, kept on the device.
 */
public class CustomTabStore {

    private static CustomTabStore instance;

    private final Context context;

    private CustomTabStore(Context context) {
        // Only the application context is kept, so the singleton holds no activity beyond its
        // life.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is used and later ones are ignored.
     */
    public static synchronized CustomTabStore getInstance(Context context) {
        if (instance == null) {
            instance = new CustomTabStore(context);
        }
        return instance;
    }

    private static String key(String forumId) {
        return "custom_tabs_" + forumId;
    }

    /** Saves the forum's tabs in the given order, with their shown flags. */
    public void saveCustomTabs(String forumId, ArrayList tabs) {
        // A new list goes to the cache, so adding to or removing from tabs afterwards does not
        // change what was stored.
        CacheManager.getInstance(context).put(key(forumId), new ArrayList<Object>(tabs));
    }

    /** The forum's saved tabs, or null when the user never saved them. */
    @SuppressWarnings("unchecked")
    public ArrayList<CustomizationTabBean> getCustomTabs(String forumId) {
        return (ArrayList<CustomizationTabBean>) CacheManager.getInstance(context).get(key(forumId));
    }
}
