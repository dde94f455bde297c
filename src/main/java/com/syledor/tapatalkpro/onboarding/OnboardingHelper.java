package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.directory.DirectoryActionHelper;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

/**
 * The picks of onboarding (interest tags, forums, people to follow), kept in their own preferences
 * until a sign-in or sign-up sends them to the account.
 */
public final class OnboardingHelper {

    private OnboardingHelper() {
    }

    // the onboarding under way: its forums, its picks and the screen told of changes
    private static ArrayList<TapatalkForum> forumList;
    private static ArrayList<InterestTag> selection;
    private static Object listener;

    public static void setForumList(ArrayList<TapatalkForum> forums) {
        // Held by reference in a static field, so later changes the caller makes show here; it
        // stays until replaced.
        forumList = forums;
    }

    public static void setSelection(ArrayList<InterestTag> tags) {
        selection = tags;
    }

    /**
     * Held until replaced; passing null drops it.
     */
    public static void setListener(Object onboardingListener) {
        listener = onboardingListener;
    }

    /** Keeps the step an onboarding screen reached; null forgets it, so the next run starts over. */
    public static void saveState(Activity activity, String step) {
        if (step == null) {
            getPrefs().edit().remove("state").apply();
        } else {
            getPrefs().edit().putString("state", step).apply();
        }
    }

    public static SharedPreferences getPrefs() {
        // Every key here lives in one preferences file, "onboarding", opened through the
        // application instance, so it works from any context.
        return TapatalkApp.getInstance().getSharedPreferences("onboarding", Context.MODE_PRIVATE);
    }

    public static void saveInterestTags(ArrayList<String> tags) {
        getPrefs().edit().putString("interest_tags", StringUtils.join(tags)).apply();
    }

    /** The people picked to follow, by au_id; none picked clears them. */
    public static void saveUsers(ArrayList<UserBean> users) {
        // The key is removed, not stored empty, so getSelectedFollowees gives its default "".
        if (StringUtils.isEmpty(users)) {
            getPrefs().edit().remove("followees").apply();
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (UserBean user : users) {
            // Only au_ids are kept; the rest of each user is dropped.
            ids.add(user.getAuid());
        }
        getPrefs().edit().putString("followees", StringUtils.join(ids)).apply();
    }

    public static String getSelectedTags() {
        return getPrefs().getString("interest_tags", "");
    }

    /** The ids of the forums picked in onboarding, joined with commas. */
    public static String getSelectedSubforums() {
        return getPrefs().getString("followed_fid_list", "");
    }

    public static String getSelectedFollowees() {
        return getPrefs().getString("followees", "");
    }

    /** Follows on the signed-in account each forum picked in onboarding. */
    public static void subscribeSelectedForums(Activity activity) {
        ForumManager forumManager = new ForumManager();
        // An empty string splits to [""], and "3,,7" gives an empty middle id. Empty ids are
        // skipped, as are ids for which getForum returns null.
        for (String fid : getSelectedSubforums().split(",")) {
            TapatalkForum forum = fid.length() > 0 ? forumManager.getForum(activity, fid) : null;
            if (forum != null) {
                // Nothing is done when a follow completes, and the loop does not wait for any
                // follow.
                new DirectoryActionHelper(activity).followForum(forum, new DirectoryActionHelper.OnFollowListener() {
                    @Override
                    public void onFollowed() {
                    }
                });
            }
        }
    }

    /** The picks went to the account with a sign: none is pending any more. */
    public static void resetPending(Context context) {
        // Clears the three pick keys in one edit; state and onboarding_completed stay.
        getPrefs().edit().remove("interest_tags").remove("followees").remove("followed_fid_list").apply();
    }

    public static void setCompleted(Context context) {
        // Set here and never cleared by this class.
        getPrefs().edit().putBoolean("onboarding_completed", true).apply();
    }
}
