/*
 * Represents a forum as parsed from directory JSON by getForum, together with this device's
 * account on it, its followed subforums and its locally unfollowed topics. Being Serializable, the
 * whole object travels as an Intent extra when openTapatalkForum starts SlidingMenuActivity.
 * Identity is the Integer id alone: equals and hashCode use only it, and a forum without an id
 * equals only itself. isFavorite and getForumFromAccount look the id up through a new
 * ForumManager. The subforum map is changed in place by addSubForum, removeSubscribeSubForum and
 * callers of getSubscribedSubforums.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chatroom.ForumManager;

import org.json.JSONArray;
import org.json.JSONObject;

import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * A forum as the directory and the local store know it, with the account saved for it.
 */
public class TapatalkForum implements Serializable, FavItem {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String url;
    private String iconUrl;
    private String description;
    private String shortUrl;
    private String cmsUrl;
    private String ext;
    private String folder;
    private String headerImgUrl;
    private String ga;
    private String channel;
    private int siteType;
    private String type;
    private int tapatalkUserCount;
    private boolean deleted;
    private boolean unpublished;
    private boolean blogOnly;
    private boolean hasGroupChat;
    private boolean supportCometChat;
    private boolean enableRLink;
    // comma separated paths of the forum's site that the app does not open
    private String ignoreStr;
    private int maxAvatarSize;
    private int maxAvatarWidth;
    private int maxAvatarHeight;
    private ArrayList<String> forumImageUrlList = new ArrayList<String>();

    // from the forum's get_config
    private String version;
    private int apiLevel;
    private boolean push;
    private boolean supportConve;

    // the account of this device on the forum
    private String userId;
    private String userName;
    private String displayName;
    private String password;
    private String userIconUrl;

    // followed subforums (id to name) and topics unfollowed on this device
    private HashMap<String, String> subscribedSubforums = new HashMap<String, String>();
    /**
     * Topic ids added by unSubscribeTopic; nothing in this class removes one.
     */
    private HashSet<String> unsubscribedTopics = new HashSet<String>();
    // the subforums the directory suggests to follow (search results, onboarding)
    private ArrayList<Subforum> recommendSubforums = new ArrayList<Subforum>();

    /** Reads a forum of the directory's JSON. */
    public static TapatalkForum getForum(JSONObject json) {
        // A null object yields null, not an empty forum, so callers must check the result.
        if (json == null) {
            return null;
        }
        TapatalkForum forum = new TapatalkForum();
        // Reads "id" first, then "fid", else 0. For example, {"fid":42} gives 42.
        int id = json.optInt("id", json.optInt("fid", 0));
        // An id of 0 is stored as null, so the forum counts as idless for equals, hashCode and
        // isFavorite.
        forum.id = id == 0 ? null : Integer.valueOf(id);
        forum.name = json.optString("name", "");
        forum.url = json.optString("url", "");
        forum.iconUrl = json.optString("logo", json.optString("icon_url", ""));
        forum.description = json.optString("description", "");
        // Falls back to the url parsed just above, so url must be read before this line.
        forum.shortUrl = json.optString("share_url", forum.url);
        forum.cmsUrl = json.optString("cms_url", "");
        forum.headerImgUrl = json.optString("header_img_url", "");
        forum.siteType = json.optInt("site_type", 0);
        forum.type = json.optString("type", "");
        forum.tapatalkUserCount = json.optInt("total_follows", 0);
        forum.deleted = json.optBoolean("is_deleted", false);
        forum.unpublished = json.optBoolean("is_unpublished", false);
        forum.hasGroupChat = json.optBoolean("has_group_chat", false);
        forum.blogOnly = json.optBoolean("blog_only", false);
        forum.ignoreStr = json.optString("ignore_str", "");
        forum.maxAvatarSize = json.optInt("max_avatar_size", 0);
        forum.maxAvatarWidth = json.optInt("max_avatar_width", 0);
        forum.maxAvatarHeight = json.optInt("max_avatar_height", 0);
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                forum.forumImageUrlList.add(images.optString(i));
            }
        }
        JSONArray subforums = json.optJSONArray("subforums");
        for (int i = 0; subforums != null && i < subforums.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and the next line would
            // then throw NullPointerException. A repeated id keeps the last name.
            JSONObject subforum = subforums.optJSONObject(i);
            forum.subscribedSubforums.put(subforum.optString("id"), subforum.optString("name"));
        }
        JSONArray recommended = json.optJSONArray("recommend_subforums");
        for (int i = 0; recommended != null && i < recommended.length(); i++) {
            JSONObject item = recommended.optJSONObject(i);
            Subforum subforum = new Subforum();
            subforum.setSubforumId(item.optString("id"));
            subforum.setName(item.optString("name"));
            subforum.setParentForumName(item.optString("parent_name", ""));
            // Uses the local int, so an idless forum tags its suggestions "0".
            // getSubscrebeSubForumBySFid tags with the Integer and gives "null" in that case.
            subforum.setTapatalkForumId(String.valueOf(id));
            forum.recommendSubforums.add(subforum);
        }
        JSONObject config = json.optJSONObject("config");
        // Without a config object, version stays null, apiLevel 0, and push and supportConve
        // false. With one, a missing api_level defaults to 3.
        if (config != null) {
            forum.version = config.optString("version", "");
            forum.apiLevel = config.optInt("api_level", 3);
            forum.push = config.optBoolean("push", false);
            forum.supportConve = config.optBoolean("conversation", false);
        }
        return forum;
    }

    /** The followed copy of a forum (with its account) when there is one, else the forum itself. */
    public static TapatalkForum getForumFromAccount(Activity activity, TapatalkForum forum) {
        // forum must have a non-null id, or intValue throws NullPointerException.
        TapatalkForum followed = new ForumManager().getForum(activity, forum.getId().intValue());
        return followed == null ? forum : followed;
    }

    /** Opens the forum in the forum container. */
    public void openTapatalkForum(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(context,
                com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity.class);
        // The extra carries the whole serialized forum, account fields and subforum maps included.
        intent.putExtra("forum", this);
        intent.putExtra("tapatalk_forum_id", getId());
        // A Context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the forum in the forum container on the given tab (tabId, e.g. 7003 browse). */
    public void openTapatalkForum(android.content.Context context, int flags, int tabId) {
        android.content.Intent intent = new android.content.Intent(context,
                com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity.class);
        intent.putExtra("forum", this);
        intent.putExtra("tapatalk_forum_id", getId());
        intent.putExtra("tab_id", tabId);
        // A flags value of -1 adds nothing. Any other value is added on top, and NEW_TASK may
        // still be added after it.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getCms_url() {
        return cmsUrl;
    }

    public void setCms_url(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public String getGa() {
        return ga;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getSiteType() {
        return siteType;
    }

    /** The forum software, e.g. "proboards". */
    public String getType() {
        return type;
    }

    public int getTapatalkUserCount() {
        return tapatalkUserCount;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isUnpublished() {
        return unpublished;
    }

    public boolean isBlogOnly() {
        return blogOnly;
    }

    public boolean isHasGroupChat() {
        return hasGroupChat;
    }

    public boolean ismIsSupportCometChat() {
        return supportCometChat;
    }

    public String getIgnoreStr() {
        return ignoreStr;
    }

    public boolean getEnableRLink() {
        return enableRLink;
    }

    public int getMax_avatar_size() {
        return maxAvatarSize;
    }

    public int getMax_avatar_width() {
        return maxAvatarWidth;
    }

    public int getMax_avatar_height() {
        return maxAvatarHeight;
    }

    public ArrayList<String> getForumImageUrlList() {
        return forumImageUrlList;
    }

    /** A forum is a favorite when this device follows it. */
    public boolean isFavorite() {
        // An idless forum is never a favorite and skips the lookup, which uses the application
        // instance rather than a caller's context.
        return id != null && new ForumManager().isFollowing(TapatalkApp.getInstance(), id.intValue());
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public void setSupportConve(boolean supportConve) {
        this.supportConve = supportConve;
    }

    public boolean isSupportConve() {
        return supportConve;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLowerUserName() {
        // Locale.US keeps the result the same on every device locale; a Turkish locale, for
        // instance, would lowercase "I" differently.
        return userName == null ? null : userName.toLowerCase(Locale.US);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserNameOrDisplayName() {
        // Prefers the user name, while getDisplayNameOrUsername prefers the display name. Either
        // falls back when its first choice is null or "".
        return userName == null || userName.length() == 0 ? displayName : userName;
    }

    public String getDisplayNameOrUsername() {
        return displayName == null || displayName.length() == 0 ? userName : displayName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    /** The name of a followed subforum, or "" when it is not followed. */
    public String getSubscrebeSubForumNameBySFid(String subforumId) {
        String name = subscribedSubforums.get(subforumId);
        // An id followed with a null name also gives "", so "" alone does not show that the
        // subforum is unfollowed.
        return name == null ? "" : name;
    }

    /** The subforums the directory suggests to follow, with their parents' names. */
    public ArrayList<Subforum> getRecommendSubforums() {
        return recommendSubforums;
    }

    /** A followed subforum (its id, name and forum), or null when it is not followed. */
    public Subforum getSubscrebeSubForumBySFid(String subforumId) {
        if (!isSubforumSubscribed(subforumId)) {
            return null;
        }
        // Builds a new Subforum on each call, so changing it does not touch the followed map.
        Subforum subforum = new Subforum();
        subforum.setSubforumId(subforumId);
        subforum.setTapatalkForumId(String.valueOf(id));
        subforum.setName(subscribedSubforums.get(subforumId));
        return subforum;
    }

    /** The followed subforums, id to name; changes go to the forum itself. */
    public HashMap<String, String> getSubscribedSubforums() {
        // Returns the map itself; edits here change the forum and travel with it when serialized.
        return subscribedSubforums;
    }

    /** The key of the forum's place in the ordered list of followed items. */
    @Override
    public String getOrderKey() {
        // Id 42 gives "forum|42"; an idless forum gives "forum|null".
        return "forum|" + id;
    }

    public boolean isSubforumSubscribed(String subforumId) {
        return subscribedSubforums.containsKey(subforumId);
    }

    public void unSubscribeTopic(String topicId) {
        unsubscribedTopics.add(topicId);
    }

    public void addSubForum(Subforum subforum) {
        // Adding an id already present replaces its stored name.
        subscribedSubforums.put(subforum.getSubforumId(), subforum.getName());
    }

    public void removeSubscribeSubForum(Subforum subforum) {
        subscribedSubforums.remove(subforum.getSubforumId());
    }

    /** This device's follow record of a topic: only topics unfollowed here have one. */
    public LocalSubscribeTopic getLocalSubscribeTopic(String topicId) {
        // Builds a new record flagged true on each call. A topic never unfollowed here gives null,
        // whether or not it is followed.
        return unsubscribedTopics.contains(topicId) ? new LocalSubscribeTopic(topicId, true) : null;
    }

    /** Two forums are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An idless forum never equals another object, not even another idless one; only the
        // identity check above can match it.
        if (!(o instanceof TapatalkForum) || id == null) {
            return false;
        }
        return id.equals(((TapatalkForum) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: every idless forum hashes to 0, and the rest hash to their id.
        return id == null ? 0 : id.hashCode();
    }
}
