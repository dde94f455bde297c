package com.syledor.tools.url;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the addresses of the directory (apis.forumhub.example), chat (apis.chatservice.example)
 * and push-settings (api.pushservice.example) APIs.
 */
public final class UrlBuilder {

    /**
     * DIRECTORY has no trailing slash, so its paths start with "/". CHAT and PUSH end with "/", so
     * the names added to them do not.
     */
    static final String DIRECTORY = "https://apis.forumhub.example";
    static final String CHAT = "https://apis.chatservice.example/api/firebase/";
    static final String PUSH = "https://api.pushservice.example/api/user/";

    private UrlBuilder() {
    }

    private static String param(String name, Object value) {
        // This always starts with "&", so it must follow an address that already has a query, as
        // buildUrl's results do. Uri.encode escapes reserved characters, so "a&b c" becomes
        // "a%26b%20c".
        return "&" + name + "=" + Uri.encode(String.valueOf(value));
    }

    /** A forum and its config by its address; needs no sign-in. */
    public static String buildForumUrl(String forumUrl, int mode) {
        // This address carries no signed-in parameters. url opens the query with "?" so that mode
        // can follow with "&".
        return DIRECTORY + "/api/forum/get_by_url?url=" + Uri.encode(forumUrl) + param("mode", mode);
    }

    /** A call of the signed-in account on the directory, e.g. /api/forum/order; callers add "&name=value". */
    public static String buildDirectoryUrl(Context context, String path) {
        return ApiUrlHelper.buildUrl(context, DIRECTORY + path);
    }

    /** A forum by its directory id. */
    public static String buildForumInfoUrl(Context context, String forumId) {
        // Parameters added after buildUrl land after au_id and token.
        return ApiUrlHelper.buildUrl(context, DIRECTORY + "/api/forum/get") + param("fid", forumId);
    }

    /** Follows a user, by account (auid) or by forum account (forum address + fuid). */
    public static String buildSimpleFollowUrl(Context context, String forumUrl, String fuid, String auid) {
        StringBuilder url = new StringBuilder(ApiUrlHelper.buildUrl(context, DIRECTORY + "/api/user/follow"));
        // Either target may be sent, or both. The forum pair is sent only when both address and
        // fuid are non-empty. With neither, no target is sent.
        if (auid != null && auid.length() > 0) {
            url.append(param("target_au_id", auid));
        }
        if (forumUrl != null && forumUrl.length() > 0 && fuid != null && fuid.length() > 0) {
            url.append(param("url", forumUrl)).append(param("fuid", fuid));
        }
        return url.toString();
    }

    /** A follow (state 1) or unfollow (state 0), with the forum user name, session and whether it came from the social layer. */
    public static String buildFollowUrl(Context context, String forumUrl, String fuid, String auid, String forumUserName,
                                        int state, String sessionId, boolean isUseSocialLayer) {
        StringBuilder url = new StringBuilder(buildSimpleFollowUrl(context, forumUrl, fuid, auid));
        if (forumUserName != null && forumUserName.length() > 0) {
            url.append(param("username", forumUserName));
        }
        // state and social are always sent, and social is 1 or 0.
        url.append(param("state", state));
        if (sessionId != null && sessionId.length() > 0) {
            url.append(param("session_id", sessionId));
        }
        return url.append(param("social", isUseSocialLayer ? 1 : 0)).toString();
    }

    /** Unfollows a forum user (forum id, forum user id, account id), as the feed's "unfollow user" does. */
    public static String buildFollowUserUrl(Context context, String forumId, String userId, String auid) {
        return ApiUrlHelper.buildUrl(context, DIRECTORY + "/api/user/unfollow") + param("fid", forumId)
                + param("fuid", userId) + param("target_au_id", auid);
    }

    /** The web page where the user edits the account profile. */
    public static String getEditProfileUrl(Context context) {
        return ApiUrlHelper.buildUrl(context, DIRECTORY + "/web/profile/edit");
    }

    /** Sets one push setting of the account (e.g. NT_FOLLOW, mute_room_ID) to value. */
    public static String getPushSettingUrl(Context context, String key, int value) {
        return ApiUrlHelper.buildUrl(context, PUSH + "push_settings/update") + param(key, value);
    }

    /** A forum's push settings: push, trending, trending push, feed; -1 leaves one unchanged. */
    public static String getForumPushSettingUrl(Context context, String forumId, int push, int trending,
                                                int trendingPush, int feed) {
        StringBuilder url = new StringBuilder(ApiUrlHelper.buildUrl(context, PUSH + "forum_push_settings/update"));
        url.append(param("fid", forumId));
        String[] names = {"push", "trending", "trending_push", "feed"};
        int[] values = {push, trending, trendingPush, feed};
        // A negative value leaves its setting out, while 0 is sent. push 1, trending -1,
        // trending_push 0 and feed -1 add "&push=1&trending_push=0" after fid.
        for (int i = 0; i < names.length; i++) {
            if (values[i] >= 0) {
                url.append(param(names[i], values[i]));
            }
        }
        return url.toString();
    }

    /** The user's chat rooms; with a room id, that room only. */
    public static String getRoomListUrl(Context context, String roomId) {
        String url = ApiUrlHelper.buildUrl(context, CHAT + "room_list");
        // Only null leaves out room_id; an empty id is sent as "room_id=".
        return roomId == null ? url : url + param("room_id", roomId);
    }

    /** Changes a room: type 0 name, 1 logo, 11 visibility option, 12 its forum, 13 clears messages; value the new one. */
    public static String getUpdateRoomUrl(Context context, String roomId, int type, Object value) {
        // value goes through String.valueOf, so numbers and strings both work, and null is sent as
        // "null".
        return ApiUrlHelper.buildUrl(context, CHAT + "update_room") + param("room_id", roomId) + param("type", type)
                + param("value", value);
    }

    public static String getSetModeratorUrl(Context context, String roomId, String userId) {
        return ApiUrlHelper.buildUrl(context, CHAT + "promote_user") + param("room_id", roomId)
                + param("target_au_id", userId);
    }

    public static String getRoomMembersUrl(Context context, String roomId, int page, int perPage) {
        return ApiUrlHelper.buildUrl(context, CHAT + "room_members") + param("room_id", roomId) + param("page", page)
                + param("per_page", perPage);
    }

    /** Bans a user from a room; deleteMessages 1 also deletes the user's messages there. */
    public static String getBanUserUrl(Context context, String roomId, String userId, int deleteMessages) {
        return ApiUrlHelper.buildUrl(context, CHAT + "ban_user") + param("room_id", roomId)
                + param("target_au_id", userId) + param("delete_msg", deleteMessages);
    }

    /** Invites users (comma-separated ids) to a room. */
    public static String getInviteGroupUrl(Context context, String roomId, String userIds) {
        // The comma-separated ids form one encoded value, so each comma is sent as %2C.
        return ApiUrlHelper.buildUrl(context, CHAT + "invite_group") + param("room_id", roomId)
                + param("target_au_ids", userIds);
    }

    /** Likes or unlikes a message of a room. */
    public static String buildLikeUrl(Context context, String roomId, String messageId) {
        return ApiUrlHelper.buildUrl(context, CHAT + "like_message") + param("room_id", roomId)
                + param("msg_id", messageId);
    }

    /** The account's chat token, which the chat sign-in takes. */
    public static String getChatTokenUrl(Context context) {
        return ApiUrlHelper.buildUrl(context, CHAT + "token");
    }

    /** The chat users (comma-separated account ids): names, avatars, forum accounts. */
    public static String getUserInfoUrl(Context context, String userIds) {
        return ApiUrlHelper.buildUrl(context, CHAT + "user_info") + param("au_ids", userIds);
    }

    /** A chat action of the account, e.g. "block_AUID" with value 1. */
    public static String getActionUrl(Context context, String action, int value) {
        return ApiUrlHelper.buildUrl(context, CHAT + "user_action") + param("action", action) + param("value", value);
    }

    /** Joins (enters) a room. */
    public static String getEnterRoomUrl(Context context, String roomId) {
        return ApiUrlHelper.buildUrl(context, CHAT + "enter_room") + param("room_id", roomId);
    }

    /** Leaves a room (a 1to1 room is only hidden). */
    public static String getLeaveRoomUrl(Context context, String roomId) {
        return ApiUrlHelper.buildUrl(context, CHAT + "leave_room") + param("room_id", roomId);
    }

    /** Sets the account's visibility of a room (ChatThreads.updateHideStatus). */
    public static String getRoomVisibilityUrl(Context context, String roomId, int type) {
        return ApiUrlHelper.buildUrl(context, CHAT + "room_visibility") + param("room_id", roomId) + param("type", type);
    }

    /** Creates a room with the users (comma-separated account ids); one user gives a 1to1 room. */
    public static String getCreateRoomUrl(Context context, String userIds) {
        return ApiUrlHelper.buildUrl(context, CHAT + "create_room") + param("target_au_ids", userIds);
    }
}
