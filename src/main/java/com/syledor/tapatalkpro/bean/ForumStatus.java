package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * A forum's session: its saved forum, config flags and the signed-in user.
 */
public class ForumStatus implements Serializable {

    /**
     * Fixed so serialized sessions read back after a field change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public; while it is null, getId, getForumId, getUrl and getCmsUrl return null and
     * isSupportConversation is false.
     */
    public TapatalkForum tapatalkForum;

    // get_config flags; a status without a loaded config reads ForumConfig's defaults
    private ForumConfig config = new ForumConfig();
    private boolean exceptionConfig = false;

    // connection settings that ForumConfigLoader tries and saves per forum
    private boolean agent = false;
    private boolean contentType = true;
    private boolean requestZip = false;
    private boolean useZip = false;

    // the signed-in forum user, from the login reply
    private boolean login = false;
    private String userId;
    private String currentUserName;
    private String userType;
    private String registerEmail;
    private String avatarUrl;
    private String[] userGroupId;
    /**
     * Permissions start allowed; a login reply clears one only when it sends an explicit false.
     */
    private boolean canPm = true;
    private boolean canSendPm = true;
    private boolean canSearch = true;
    private boolean canWhoOnline = true;
    private boolean canUploadAvatar = true;
    private int maxJpgSize = 0;
    private boolean canUpload = false;
    private int maxAttachments = 0;
    private int maxAttachmentSize = 0;
    /**
     * Never null, so callers can split it without a check.
     */
    private String allowedExtensions = "";
    private String cookie;
    private RebrandingConfig rebrandingConfig;

    // subforums with new posts, and those followed on this device
    private HashSet<String> newPostForums = new HashSet<String>();
    private HashSet<String> localSubscribeForums = new HashSet<String>();

    /**
     * The context is not kept; nothing is read from it.
     */
    public ForumStatus(Context context) {
    }

    public Integer getId() {
        return tapatalkForum == null ? null : tapatalkForum.getId();
    }

    public String getForumId() {
        // The id as text, e.g. 1234 -> "1234"; null when there is no forum or id.
        return tapatalkForum == null || tapatalkForum.getId() == null ? null : String.valueOf(tapatalkForum.getId());
    }

    public String getUrl() {
        return tapatalkForum == null ? null : tapatalkForum.getUrl();
    }

    /** The address of the forum's articles (its CMS), as the directory or the forum's rebranding gave it. */
    public String getCmsUrl(Context context) {
        return tapatalkForum == null ? null : tapatalkForum.getCms_url();
    }

    public void setConfig(ForumConfig config) {
        this.config = config;
    }

    public ForumConfig getConfig() {
        return config;
    }

    /** The forum's rebranding config (its tab titles), once the forum container has loaded it. */
    public RebrandingConfig getRebrandingConfig() {
        return rebrandingConfig;
    }

    public void setRebrandingConfig(RebrandingConfig rebrandingConfig) {
        this.rebrandingConfig = rebrandingConfig;
    }

    public void setExceptionConfig(boolean exceptionConfig) {
        this.exceptionConfig = exceptionConfig;
    }

    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public boolean isContentType() {
        return contentType;
    }

    public void setContentType(boolean contentType) {
        this.contentType = contentType;
    }

    public boolean isRequestZip() {
        return requestZip;
    }

    public void setRequestZip(boolean requestZip) {
        this.requestZip = requestZip;
    }

    public boolean getUseZip() {
        return useZip;
    }

    public void setUseZip(boolean useZip) {
        this.useZip = useZip;
    }

    /** Takes the reply of the forum's login call; a failed reply leaves the user signed out. */
    public void setLoginResult(Map<?, ?> reply) {
        // Only an explicit false fails; a missing "result" counts as signed in. The reply itself
        // must not be null.
        login = !Boolean.FALSE.equals(reply.get("result"));
        if (!login) {
            // A failed reply only clears login; user fields of an earlier sign-in keep their
            // values.
            return;
        }
        userId = text(reply.get("user_id"));
        currentUserName = text(reply.get("username"));
        userType = text(reply.get("user_type"));
        registerEmail = text(reply.get("email"));
        avatarUrl = text(reply.get("icon_url"));
        Object groups = reply.get("usergroup_id");
        // Only an array is taken; any other shape leaves the earlier group ids as they were.
        if (groups instanceof Object[]) {
            Object[] ids = (Object[]) groups;
            userGroupId = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                userGroupId[i] = text(ids[i]);
            }
        }
        // Missing keys count as allowed, matching the field defaults.
        canPm = !Boolean.FALSE.equals(reply.get("can_pm"));
        canSendPm = !Boolean.FALSE.equals(reply.get("can_send_pm"));
        canSearch = !Boolean.FALSE.equals(reply.get("can_search"));
        canWhoOnline = !Boolean.FALSE.equals(reply.get("can_whosonline"));
        canUploadAvatar = !Boolean.FALSE.equals(reply.get("can_upload_avatar"));
        // Only numbers are read; text such as "500" or a missing key gives 0.
        maxJpgSize = number(reply.get("max_jpg_size"));
        // Unlike the flags above, uploading needs an explicit true.
        canUpload = Boolean.TRUE.equals(reply.get("can_upload"));
        maxAttachments = number(reply.get("max_attachment"));
        maxAttachmentSize = number(reply.get("max_attachment_size"));
        String extensions = text(reply.get("allowed_extensions"));
        // Kept as "" rather than null when the forum sends none.
        allowedExtensions = extensions == null ? "" : extensions;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    // XML-RPC sends names as base64 bytes and ids as strings or numbers
    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            // Bytes are decoded as UTF-8.
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value.toString();
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserId() {
        return userId;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public String getUserType() {
        return userType;
    }

    public String getRegisterEmail() {
        return registerEmail;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String[] getUserGroupId() {
        return userGroupId;
    }

    public int getMaxJpgSize() {
        return maxJpgSize;
    }

    /** The session cookies the forum set, as one Cookie header value. */
    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /** Whether the user may attach files to conversations and messages. */
    public boolean isCanUploadAttachmentConv() {
        return login && canUpload;
    }

    public int getMaxAttachments() {
        return maxAttachments;
    }

    public int getMaxAttachmentSize() {
        return maxAttachmentSize;
    }

    /** The file extensions the forum accepts, comma-separated. */
    public String getAllowed_extensions() {
        return allowedExtensions;
    }

    /** Whether images go through the app's image host; the user may turn it off per forum. */
    public boolean enableTapatalkHosting(Context context) {
        // The key is per forum, e.g. "1234|image_hosting"; without a forum id it is
        // "null|image_hosting", shared by all such sessions.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getForumId() + "|image_hosting", true);
    }

    /** Whether the user's signature is added to what is sent; the user may turn it off per forum. */
    public boolean isSupportSignature(Context context) {
        // Same per-forum key scheme as image hosting, e.g. "1234|signature"; on by default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getForumId() + "|signature", true);
    }

    public boolean isSupportEmoji() {
        return config.isSupportEmoji();
    }

    public int getApiLevel() {
        return config.getApiLevel();
    }

    public boolean isAdvanceDelete() {
        return config.isAdvanceDelete();
    }

    public boolean isAdvancedOnlineUsers() {
        return config.isAdvancedOnlineUsers();
    }

    public boolean isAdvancedSearch() {
        return config.isAdvancedSearch();
    }

    public boolean isAnnouncement() {
        return config.isAnnouncement();
    }

    public boolean isCanUnread() {
        return config.isCanUnread();
    }

    public boolean isDeleteReason() {
        return config.isDeleteReason();
    }

    public boolean isGuestOkay() {
        return config.isGuestOkay();
    }

    public boolean isGuestSearch() {
        return config.isGuestSearch();
    }

    public boolean isGuestWhosOnline() {
        return config.isGuestWhosOnline();
    }

    public boolean isMarkSubForum() {
        return config.isMarkSubForum();
    }

    public boolean isSupportBBCode() {
        // The config tells whether BBCode is disabled, so this inverts it.
        return !config.isDisableBBCode();
    }

    public boolean isSupportUserId() {
        return config.isSupportUserId();
    }

    public boolean isSupportIgnoreUser() {
        return config.isSupportIgnoreUser();
    }

    public boolean isSupportUploadAvatar() {
        // Needs both the forum's avatar support and the user's permission.
        return config.isSupportAvatar() && canUploadAvatar;
    }

    public boolean isSupportConversation() {
        return tapatalkForum != null && tapatalkForum.isSupportConve();
    }

    public boolean isPmEnable() {
        return canPm;
    }

    public boolean isCanSendPm() {
        // Sending needs PMs on as a whole and the send permission.
        return canPm && canSendPm;
    }

    /** Searching needs the forum to allow it, and a guest needs guest search. */
    public boolean isCanSearch() {
        // Signed in, the user's own flag decides; as a guest, the forum's guest search does.
        // Disabled search overrides both.
        return !config.isDisableSearch() && (login ? canSearch : config.isGuestSearch());
    }

    public boolean isCanWhoOnline() {
        // Same split as search: the user's flag when signed in, the guest flag otherwise.
        return login ? canWhoOnline : config.isGuestWhosOnline();
    }

    /** An invite is sent to a forum user as a private message. */
    public boolean isTtInvite() {
        return login && isCanSendPm();
    }

    // the forum software, from the version the plugin reports (e.g. "pb32_5.0.0")
    private boolean isVersion(String prefix) {
        String version = config.getVersion();
        // Lower-cased with Locale.US so "VB4_..." matches "vb4". This is a prefix test, so isVB is
        // also true for vb3, vb4 and vb5, and isSMF for both SMF spellings.
        return version != null && version.toLowerCase(Locale.US).startsWith(prefix);
    }

    public boolean isVB() {
        return isVersion("vb");
    }

    public boolean isVB3() {
        return isVersion("vb3");
    }

    public boolean isVB4() {
        return isVersion("vb4");
    }

    public boolean isVB5() {
        return isVersion("vb5");
    }

    public boolean isPB() {
        return isVersion("pb");
    }

    public boolean isBB() {
        return isVersion("bb");
    }

    public boolean isSMF() {
        return isVersion("sm");
    }

    public boolean isSMF1() {
        // Both spellings, "sm1..." and "sm-1...", are accepted.
        return isVersion("sm1") || isVersion("sm-1");
    }

    public boolean isSMF2() {
        return isVersion("sm2") || isVersion("sm-2");
    }

    public boolean isXF() {
        return isVersion("xf");
    }

    public boolean isIP() {
        return isVersion("ip");
    }

    public boolean isKN1() {
        return isVersion("kn1");
    }

    public boolean isKN2() {
        return isVersion("kn2");
    }

    public boolean isKN3() {
        return isVersion("kn3");
    }

    public boolean isMB() {
        return isVersion("mb");
    }

    public boolean checkNewPost(String subforumId) {
        return newPostForums.contains(subforumId);
    }

    public void addNewPostForForum(String subforumId) {
        newPostForums.add(subforumId);
    }

    public void removeNewpost(String subforumId) {
        newPostForums.remove(subforumId);
    }

    /** Marks a subforum read: it no longer has new posts. */
    public void cleanNewPost(String subforumId) {
        // Same effect as removeNewpost.
        newPostForums.remove(subforumId);
    }

    public boolean checkLocalSubscribeForum(String subforumId) {
        return localSubscribeForums.contains(subforumId);
    }
}
