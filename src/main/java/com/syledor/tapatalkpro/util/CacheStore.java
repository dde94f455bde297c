package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;

import java.util.ArrayList;

/**
 * The feed's cached lists (recommendations, trending, users …), stored through CacheManager under
 * keys scoped to the signed-in account and, for a forum's feed, to that forum.
 */
public final class CacheStore {

    private CacheStore() {
    }

    /** The account's key for a cached list. */
    public static String getKey(Context context, String baseKey) {
        // E.g. base "trending" and auid 42 give "trending_42"; another account's lists use other
        // keys.
        return baseKey + "_" + UserSession.getInstance().getAuid();
    }

    /** The account's key for a forum's cached list. */
    public static String getForumKey(Context context, String forumId, String baseKey) {
        // E.g. forum 7 gives "trending_7_42": the forum id comes before the account id.
        return baseKey + "_" + forumId + "_" + UserSession.getInstance().getAuid();
    }

    public static void saveList(Context context, String key, ArrayList<?> list) {
        // Stores a new list, so changes to the caller's list after this don't reach it.
        CacheManager.getInstance(context).put(key, new ArrayList<Object>(list));
    }

    /** The list cached under key, null when there is none. */
    public static ArrayList loadList(Context context, String key) {
        Object cached = CacheManager.getInstance(context).get(key);
        // A value of any other type under the key counts as none.
        return cached instanceof ArrayList ? (ArrayList) cached : null;
    }

    /** The forums cached under the account's key made from baseKey; empty when there are none. */
    public static ArrayList<TapatalkForum> getForumList(Context context, String baseKey) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        ArrayList cached = loadList(context, getKey(context, baseKey));
        if (cached != null) {
            for (Object item : cached) {
                // Items of other types are skipped rather than failing the cast.
                if (item instanceof TapatalkForum) {
                    forums.add((TapatalkForum) item);
                }
            }
        }
        return forums;
    }

    public static void deleteCache(Context context, String key) {
        CacheManager.getInstance(context).remove(key);
    }
}
