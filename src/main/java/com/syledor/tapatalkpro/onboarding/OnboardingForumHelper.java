package com.syledor.tapatalkpro.onboarding;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The forums of the account that signed in, kept as this device's followed forums.
 */
public final class OnboardingForumHelper {

    /**
     * Created with the class and holding no state, so one instance serves every caller.
     */
    private static final OnboardingForumHelper INSTANCE = new OnboardingForumHelper();

    public static OnboardingForumHelper getInstance() {
        return INSTANCE;
    }

    /** Keeps the forums a sign reply lists ("forums"), in its order. */
    public void saveForums(Context context, JSONArray forumArray) {
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        // A null array keeps no forums. Entries for which getForum returns null are skipped, and
        // the rest keep their order.
        for (int i = 0; forumArray != null && i < forumArray.length(); i++) {
            TapatalkForum forum = TapatalkForum.getForum(forumArray.optJSONObject(i));
            if (forum != null) {
                forums.add(forum);
            }
        }
        // The list goes to syncForums even when it is empty.
        new ForumManager().syncForums(context, forums);
    }

    public ArrayList<TapatalkForum> getForums(Context context) {
        return new ForumManager().getForums(context);
    }
}
