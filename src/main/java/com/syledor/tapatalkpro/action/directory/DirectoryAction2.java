package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingForumHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.DebugLog;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.url.UrlBuilder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the signed-in account's info from the directory; AccountInfoCallback saves it on the device
 * (account, settings, profile counts, followed forums and their accounts) and tells the listener.
 */
public final class DirectoryAction2 {

    /** Told once the account info is saved; while busy, an expired token is not told to the user. */
    public interface AccountInfoListener {
        void onUserInfoLoaded();

        void onProfileLoaded();

        void onAccountListLoaded(NetworkResponse response, List accountList);

        boolean isBusy();
    }

    final Context context;
    final AccountInfoListener signCallback;
    private JSONArray subforumSwitches;

    public DirectoryAction2(Context context, AccountInfoListener signCallback) {
        this.context = context;
        this.signCallback = signCallback;
    }

    public void loadAccountInfo() {
        // The reply is handled by AccountInfoCallback, which is given this action.
        new HttpRequest(context).get(UrlBuilder.buildDirectoryUrl(context, "/api/user/info"), new AccountInfoCallback(this));
    }

    /**
     * Only logs the failure; the listener is not told.
     */
    static void handleFailure(DirectoryAction2 action, NetworkResponse response) {
        DebugLog.d("track_account", "User info : Failed - " + (response == null ? "no response" : response.getMessage()));
    }

    /** The account of the reply's "basic" object. */
    static UserBean buildUserInfo(DirectoryAction2 action, JSONObject data) {
        // Without a "basic" object the bean stays empty and is not marked as a directory user.
        JSONObject basic = data.optJSONObject("basic");
        UserBean user = new UserBean();
        if (basic != null) {
            user.setAuid(basic.optInt("au_id"));
            user.setTapaUsername(basic.optString("username"));
            user.setTapaAvatarUrl(basic.optString("avatar"));
            user.setEmail(basic.optString("email"));
            user.setIsTapaUser(true);
        }
        return user;
    }

    static void saveBasicInfo(DirectoryAction2 action, JSONObject basic) {
        UserSession.getInstance().saveUserInfo(basic, true);
    }

    /** Each setting is kept as a value of the account. */
    static void saveSettings(DirectoryAction2 action, JSONObject settings) {
        // Every value is stored as text through optString, so a nested object or array is kept as
        // its JSON string.
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            UserSession.getInstance().saveValue(key, settings.optString(key));
        }
    }

    /** The profile's avatar and the social counts (followers, followings). */
    static void saveProfile(DirectoryAction2 action, JSONObject profile, JSONObject basic, JSONObject settings, JSONObject social) {
        UserStats stats = UserStats.getInstance(action.context);
        if (profile != null) {
            // Each field falls back to the value already stored, so a missing key leaves it
            // unchanged.
            stats.setAvatarUrl(profile.optString("avatar", stats.getAvatarUrl()));
        }
        if (social != null) {
            stats.setFollowerCount(social.optInt("followers", stats.getFollowerCount()));
            stats.setFollowingCount(social.optInt("followings", stats.getFollowingCount()));
        }
    }

    /**
     * The followed forums in the account's order (forum ids, comma-joined; those it leaves out come
     * last), each with the user name of its forum account.
     */
    static ArrayList<TapatalkForum> buildAccountList(DirectoryAction2 action, JSONArray forums, JSONArray accounts,
                                                     JSONArray tags, String order, String brs) {
        ArrayList<TapatalkForum> list = new ArrayList<>();
        for (int i = 0; forums != null && i < forums.length(); i++) {
            TapatalkForum forum = TapatalkForum.getForum(forums.optJSONObject(i));
            // Every account is checked for each forum; when several match, the last one with a
            // user name wins.
            for (int j = 0; accounts != null && j < accounts.length(); j++) {
                JSONObject account = accounts.optJSONObject(j);
                if (account.optInt("fid") == forum.getId() && account.has("username")) {
                    forum.setUserName(account.optString("username"));
                }
            }
            list.add(forum);
        }
        if (order != null) {
            // Example: order "12,7" and forums 7, 12, 30 give 12, 7, 30. List.sort is stable, so
            // unlisted forums keep their reply order at the end. An empty order string ranks all
            // forums alike and leaves the list as it came.
            final List<String> ids = Arrays.asList(order.split(","));
            list.sort((a, b) -> Integer.compare(rank(ids, a), rank(ids, b)));
        }
        return list;
    }

    /**
     * The forum's position in the order, or ids.size() when it is absent, which puts it after
     * every listed forum.
     */
    private static int rank(List<String> ids, TapatalkForum forum) {
        int index = ids.indexOf(String.valueOf(forum.getId()));
        return index < 0 ? ids.size() : index;
    }

    /** A followed forum kept on the device takes the user name of its forum account. */
    static void saveAccounts(DirectoryAction2 action, JSONArray accounts) {
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            // Only forums already kept on the device are updated; an unknown fid is skipped, not
            // added.
            TapatalkForum forum = new ForumManager().getForum(action.context, account.optInt("fid"));
            if (forum != null && account.has("username")) {
                forum.setUserName(account.optString("username"));
                ForumManager.updateForum(forum);
            }
        }
    }

    /** The followed forums become the directory's; the forums tab then syncs its list (tags too). */
    static void saveForums(DirectoryAction2 action, JSONArray forums) {
        if (forums != null) {
            OnboardingForumHelper.getInstance().saveForums(action.context, forums);
            // Posted only after the forums are saved, so the receiver syncs against the new list.
            EventMessage message = new EventMessage("com.tapatalk.adkgamerscom|au_get_info_action_result");
            message.put("should_sync", true);
            EventBus.getDefault().post(message);
        }
    }

    /**
     * The account switches are stored only when present. The subforum switches are always held,
     * even when null, and replace any earlier value. They are written later by
     * saveSubforumSwitches.
     */
    static void saveAccountSwitches(DirectoryAction2 action, JSONArray switches, JSONArray subforumSwitches) {
        if (switches != null) {
            PrefsUtil.getPrefs(action.context).edit().putString("account_switches", switches.toString()).apply();
        }
        action.subforumSwitches = subforumSwitches;
    }

    static void saveSubforumSwitches(DirectoryAction2 action) {
        // When nothing is held, nothing is written and any value stored before stays.
        if (action.subforumSwitches != null) {
            SharedPreferences.Editor editor = PrefsUtil.getPrefs(action.context).edit();
            editor.putString("account_subforums_switches", action.subforumSwitches.toString()).apply();
        }
    }
}
