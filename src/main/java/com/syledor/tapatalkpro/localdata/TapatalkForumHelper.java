package com.syledor.tapatalkpro.localdata;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;

import java.util.ArrayList;

/**
 * The forums kept on this device, as the subforum picker lists them.
 */
public class TapatalkForumHelper {

    public ArrayList<TapatalkForum> getFavoriteForums(Context context) {
        return new ForumManager().getFavoriteForums(context);
    }

    /**
     * Static and read through the application instance, so it needs no activity context, unlike
     * getFavoriteForums.
     */
    public static ArrayList<TapatalkForum> getCachedForums() {
        return new ForumManager().getForums(TapatalkApp.getInstance());
    }
}
