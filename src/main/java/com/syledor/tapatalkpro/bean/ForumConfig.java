/*
 * Builds and holds the capability and permission flags that a forum server reports, with one
 * object per forum id. Each static parse method wraps its input, either a HashMap or a JSONObject,
 * in a ConfigSource and passes it to buildConfig. buildConfig reads each key, applies fallbacks
 * where keys are absent, and gates the push flags on the device build's boolean resources. The
 * object is serialized by custom writeObject and readObject methods that stream fields one by one
 * in a fixed order, in grouped try blocks, so the two methods must always change together.
 * copyPropertyToForum copies a few of the parsed values onto a TapatalkForum.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tools.net.ConfigSource;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The field initializers below are the defaults for an object made with new, and buildConfig then
 * overwrites most of them. Deserialization does not run these initializers at all; see readObject
 * for what that means for fields the stream does not supply.
 */
public class ForumConfig implements Serializable {

    /**
     * Held fixed so the stream class identity does not depend on the class shape. Because fields
     * are written by hand, compatibility in practice rests on readObject consuming exactly what
     * writeObject produced.
     */
    private static final long serialVersionUID = -6763723533078751684L;
    /**
     * Taken from the forumId argument of parse, never from a config key, and it is the first value
     * in the serialized stream.
     */
    private int mFid = 0;
    /**
     * Not touched by buildConfig; only setUpdateTimestamp changes it, so a freshly parsed config
     * holds 0 until a caller sets it.
     */
    private long mUpdateTimestamp = 0;
    private boolean mIsOpen = false;
    private boolean mIsGuestSearch = false;
    private boolean isSupportUnread = false;
    private boolean isAdvancedSearch = false;
    private boolean isSupportGoPost = false;
    private boolean isSubscribeLoad = false;
    private boolean isPmLoad = false;
    private boolean isSupportGetLatest = false;
    private boolean isAdvancedOnlineUsers = false;
    private boolean mIsSupportAvatar = false;
    private boolean markSubForum = false;
    private boolean isSearchIDEnabled = false;
    private boolean isSupportAnonymous = false;
    private boolean noRefreshPost = false;
    private boolean advanceDelete = false;
    private boolean reportPost = false;
    private boolean reportPm = false;

    private boolean markPmUnread = false;
    private boolean markCsUnread = false;
    private boolean isSupportUserId = false;

    private boolean isMultiQuote = false;
    private boolean isAlert = false;
    private boolean banDeleteType = false;
    private boolean isSupportEmoji = false;
    private boolean isSupportGetContact = false;
    private boolean isMarkTopicRead = false;
    /**
     * These true-initialized flags use the same true fallback that buildConfig passes for their
     * keys, so parsing and plain construction agree on them.
     */
    private boolean guestOkay = true;
    private boolean defaultSmilies = true;
    private boolean isSubscribeForum = true;
    private boolean announcement = true;
    private boolean canUnread = true;
    /**
     * The initial value is 3, but buildConfig passes no fallback for min_search_length, so a
     * parsed object holds whatever the ConfigSource returns for that key.
     */
    private int minSearchLength = 3;
    private String regUrl = null;
    private boolean isRegister = false;
    private boolean isSupportAppSignin = false;
    private boolean ssoLogin = false;
    private boolean ssoSign = false;
    private boolean ssoRegister = false;
    private boolean nativeRegister = false;
    /**
     * Starts true, and buildConfig also uses true as the fallback for login_with_email.
     */
    private boolean loginWithEmail = true;
    private boolean modReport = false;
    private boolean modApprove = false;
    private boolean modDelete = false;
    private boolean isVersionSupportMod = false;
    private boolean isSupportAdvanceMerge = false;
    private boolean isSupportAdvanceMove = false;
    private boolean deleteReason = false;
    private boolean isBanExpires = false;
    private boolean canEditPrefix = false;
    private boolean isMd5 = false;
    private String mVersion = "";
    private boolean isSupportConvation = false;
    /**
     * Serialized, but buildConfig never assigns it, so every parsed object keeps true here.
     */
    private boolean isPmEnable = true;
    /**
     * The initial value 3 matches the api_level fallback used in buildConfig.
     */
    private int mApiLevel = 3;
    private boolean isPush = false;
    private boolean isPushSub = false;
    private boolean isPushPM = false;
    private boolean isPushConversation = false;
    private boolean isPushTag = false;
    private boolean isPushQuote = false;
    private boolean isPushLike = false;
    private boolean isPushNewTopic = false;
    private boolean isPushThank = false;
    private boolean disableBBCode = false;
    private boolean disableSearch = false;
    private boolean isUnBan = false;
    private boolean disableLatest = false;
    private boolean guestWhosOnline = false;
    private boolean isSupportIgnoreUser = false;
    private boolean isIdToRedirect = false;
    private boolean getForum = false;

    /**
     * Raw strings copied from ads_disabled_group and guest_group_id; this class does not parse
     * them further.
     */
    private String adsDisabledGroup;
    private String guestGroupId;

    /**
     * @param context maybe null
     * @param config  parse parameters
     */
    private static ForumConfig buildConfig(@Nullable Context context, int forumId, ConfigSource config) {
        // Begins from a fresh instance, so any field not assigned below (the update timestamp and
        // isPmEnable) keeps its initializer value.
        ForumConfig forumConfig = new ForumConfig();
        forumConfig.setFid(forumId);
        forumConfig.setIsOpen(config.optBoolean("is_open"));
        forumConfig.setGuestOkay(config.optBoolean("guest_okay", true));
        forumConfig.setIsGuestSearch(config.optBoolean("guest_search"));
        // No fallback is given here, so the field's initial 3 is replaced by whatever optInt
        // returns, even when the key is absent.
        forumConfig.setMinSearchLength(config.optInt("min_search_length"));
        forumConfig.setRegUrl(config.optString("reg_url"));
        forumConfig.setDefaultSmilies(config.optBoolean("default_smilies", true));
        forumConfig.setIsAdvancedSearch(config.optBoolean("advanced_search"));
        forumConfig.setIsSubscribeForum(config.optBoolean("subscribe_forum", true));
        forumConfig.setIsSubscribeLoad(config.optBoolean("subscribe_load"));
        forumConfig.setIsPmLoad(config.optBoolean("pm_load"));
        forumConfig.setIsSupportGetLatest(config.optBoolean("get_latest_topic"));
        forumConfig.setIsAdvancedOnlineUsers(config.optBoolean("advanced_online_users"));
        forumConfig.setIsSupportAvatar(config.optBoolean("avatar"));
        forumConfig.setMarkSubForum(config.optBoolean("mark_forum"));
        forumConfig.setIsSearchIDEnabled(config.optBoolean("searchid"));
        forumConfig.setIsSupportAnonymous(config.optBoolean("anonymous"));
        forumConfig.setNoRefreshPost(config.optBoolean("no_refresh_on_post"));
        forumConfig.setAdvanceDelete(config.optBoolean("advanced_delete"));
        forumConfig.setReportPost(config.optBoolean("report_post"));
        forumConfig.setReportPm(config.optBoolean("report_pm"));

        forumConfig.setMarkPmUnread(config.optBoolean("mark_pm_unread", false));
        forumConfig.setMarkCsUnread(config.optBoolean("mark_pm_unread", false));
        forumConfig.setIsSupportUserId(config.optBoolean("user_id"));
        forumConfig.setAnnouncement(config.optBoolean("announcement", true));
        forumConfig.setCanUnread(config.optBoolean("can_unread", true));
        forumConfig.setIsMultiQuote(config.optBoolean("multi_quote", false));
        forumConfig.setIsAlert(config.optBoolean("alert", false));
        // Moderation support is inferred from the presence of any one of six keys, in either the
        // long mod_ form or the short m_ form, whatever their values. For example, a config with
        // only m_report=false still sets isVersionSupportMod to true.
        if (config.containsKey("mod_delete") || config.containsKey("mod_approve") || config.containsKey("mod_report") ||
                config.containsKey("m_delete") || config.containsKey("m_approve") || config.containsKey("m_report")) {
            forumConfig.setIsVersionSupportMod(true);
        } else {
            forumConfig.setIsVersionSupportMod(false);
        }
        // The three moderation flags are read only when support was detected. Otherwise they keep
        // false from their initializers. Each flag is true if either spelling of its key is true:
        // with m_delete=true and no mod_delete, modDelete becomes true while modApprove stays
        // false.
        if (forumConfig.isVersionSupportMod()) {
            forumConfig.setModReport((config.optBoolean("mod_report", false)) || (config.optBoolean("m_report", false)));
            forumConfig.setModApprove((config.optBoolean("mod_approve", false)) || (config.optBoolean("m_approve", false)));
            forumConfig.setModDelete((config.optBoolean("mod_delete", false)) || (config.optBoolean("m_delete", false)));
        }
        forumConfig.setIsSupportAdvanceMerge(config.optBoolean("advanced_merge", false));
        forumConfig.setIsSupportAdvanceMove(config.optBoolean("advanced_move", false));
        forumConfig.setDeleteReason(config.optBoolean("delete_reason", false));

        // inappreg feeds isRegister. sign_in is read next because the SSO fallback below copies
        // its result.
        forumConfig.setIsRegister(config.optBoolean("inappreg", false));
        forumConfig.setIsSupportAppSignin(config.optBoolean("sign_in"));

        // If either SSO key is present, both are read from their own keys. If neither is present,
        // both copy sign_in: for example, sign_in=true with no sso_ keys gives ssoLogin=true and
        // ssoSign=true.
        if (config.containsKey("sso_login") || config.containsKey("sso_signin")) {
            forumConfig.setSsoLogin(config.optBoolean("sso_login"));
            forumConfig.setSsoSign(config.optBoolean("sso_signin"));
        } else {
            forumConfig.setSsoLogin(forumConfig.isSupportAppSignin());
            forumConfig.setSsoSign(forumConfig.isSupportAppSignin());
        }
        // ssoRegister has no fallback to sign_in; an absent key always leaves it false.
        if (config.containsKey("sso_register")) {
            forumConfig.setSsoRegister(config.optBoolean("sso_register"));
        } else {
            forumConfig.setSsoRegister(false);
        }
        forumConfig.setNativeRegister(config.optBoolean("native_register"));
        // The value is a string, not a boolean. The flag is true only when it equals "none"
        // ignoring case, so "None" gives true, while any other value or a missing key gives false.
        forumConfig.setBanDeleteType(config.optString("ban_delete_type", "").equalsIgnoreCase("none"));
        forumConfig.setIsMarkTopicRead(config.optBoolean("mark_topic_read", false));
        forumConfig.setIsSupportEmoji(config.optBoolean("emoji_support", false));
        forumConfig.setIsSupportGetContact(config.optBoolean("get_contact"));
        forumConfig.setIsBanExpires(config.optBoolean("ban_expires", false));

        // Both group values are stored as returned by optString, without any fallback argument.
        forumConfig.setAdsDisabledGroup(config.optString("ads_disabled_group"));
        forumConfig.setGuestGroupId(config.optString("guest_group_id"));

        forumConfig.setCanEditPrefix(config.optBoolean("prefix_edit", false));
        forumConfig.setIsSupportUnread(config.optBoolean("goto_unread"));
        forumConfig.setIsSupportGoPost(config.optBoolean("goto_post"));
        forumConfig.setIsMd5(config.optBoolean("support_md5"));
        forumConfig.setVersion(config.optString("version"));
        forumConfig.setIsSupportConvation(config.optBoolean("conversation"));
        // A missing api_level yields 3, the same value as the field's initializer.
        forumConfig.setApiLevel(config.optInt("api_level", 3));

        // With a null context there are no resources to check, so push flags are parsed. With a
        // context, any build whose is_amazon or is_bb resource is true skips push parsing
        // entirely.
        boolean isCanSetPush = true;
        if (context != null) {
            isCanSetPush = !context.getResources().getBoolean(R.bool.is_amazon)
                    && !context.getResources().getBoolean(R.bool.is_bb);
        }

        // When push is not allowed, none of the push fields are assigned, so all of them stay at
        // their false initializers even if the server sends push=true.
        if (isCanSetPush) {
            forumConfig.setIsPush(config.optBoolean("push"));
            // push_type is matched by substring, not by token, so the order and separators do not
            // matter. For example, "pm,conv,newtopic" sets PM, Conversation and NewTopic to true
            // and leaves Quote, Sub, Tag, Like and Thank false. Any value that contains "pm"
            // anywhere sets PM.
            if (config.containsKey("push_type")) {
                String pushType = config.optString("push_type", "");

                //  Set push notification.
                forumConfig.setIsPushQuote(pushType.contains("quote"));
                forumConfig.setIsPushPM(pushType.contains("pm"));
                forumConfig.setIsPushConversation(pushType.contains("conv"));
                forumConfig.setIsPushSub(pushType.contains("sub"));
                forumConfig.setIsPushTag(pushType.contains("tag"));
                forumConfig.setIsPushLike(pushType.contains("like"));
                forumConfig.setIsPushThank(pushType.contains("thank"));
                forumConfig.setIsPushNewTopic(pushType.contains("newtopic"));
            } else {
                forumConfig.setIsPushPM(forumConfig.isPush());
                forumConfig.setIsPushSub(forumConfig.isPush());
            }
        }
        // These trailing flags are read whether or not push parsing ran.
        forumConfig.setGetForum(config.optBoolean("get_forum"));
        forumConfig.setDisableSearch(config.optBoolean("disable_search"));
        forumConfig.setIsUnBan(config.optBoolean("unban", false));
        forumConfig.setDisableLatest(config.optBoolean("disable_latest"));
        forumConfig.setDisableBBCode(config.optBoolean("disable_bbcode"));
        forumConfig.setGuestWhosOnline(config.optBoolean("guest_whosonline", false));
        forumConfig.setSupportIgnoreUser(config.optBoolean("ignore_user", false));
        // A missing login_with_email key keeps email login enabled.
        forumConfig.setLoginWithEmail(config.optBoolean("login_with_email", true));
        forumConfig.setIdToRedirect(config.optBoolean("id_to_url_redirect", false));

        // The returned object is never null on this path; only the parse wrappers return null, and
        // only for null input.
        return forumConfig;
    }

    /**
     * A null map yields null instead of a default config. Otherwise the map is wrapped in
     * EventParams and every key lookup in buildConfig goes through that wrapper.
     */
    public static ForumConfig parse(@Nullable Context context, int forumId, HashMap params) {
        if (null == params) {
            return null;
        }
        return buildConfig(context, forumId, new EventParams(params));
    }

    /**
     * Same contract as the map overload: a null response gives null, and a non-null one is read
     * through a ResponseParser over the JSONObject.
     */
    public static ForumConfig parse(@Nullable Context context, int forumId, JSONObject response) {
        if (null == response) {
            return null;
        }
        ResponseParser parser = new ResponseParser(response);

        return buildConfig(context, forumId, parser);
    }

    /**
     * Because the class implements Serializable, deserialization does not run the field
     * initializers. Any field not read below therefore holds the Java zero value, not its declared
     * default. For example, if the third group is missing, mApiLevel ends as 0 rather than 3, and
     * loginWithEmail ends as false.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        // Values are read in exactly the order and types that writeObject writes them. Each group
        // has its own try block: an exception inside a group skips the rest of that group, and
        // reading continues with the next group.
        try {
            mFid = in.readInt();
            mUpdateTimestamp = in.readLong();
            mIsOpen = in.readBoolean();
            mIsGuestSearch = in.readBoolean();
            isSupportUnread = in.readBoolean();
            isAdvancedSearch = in.readBoolean();
            isSupportGoPost = in.readBoolean();
            isSubscribeLoad = in.readBoolean();
            isPmLoad = in.readBoolean();
            isSupportGetLatest = in.readBoolean();
            isAdvancedOnlineUsers = in.readBoolean();
            mIsSupportAvatar = in.readBoolean();
            markSubForum = in.readBoolean();
            isSearchIDEnabled = in.readBoolean();
            isSupportAnonymous = in.readBoolean();
            noRefreshPost = in.readBoolean();
            advanceDelete = in.readBoolean();
            reportPost = in.readBoolean();
            reportPm = in.readBoolean();
            markPmUnread = in.readBoolean();
            markCsUnread = in.readBoolean();
            isSupportUserId = in.readBoolean();
            isMultiQuote = in.readBoolean();
            isAlert = in.readBoolean();
            banDeleteType = in.readBoolean();
            isSupportEmoji = in.readBoolean();
            isSupportGetContact = in.readBoolean();
            isMarkTopicRead = in.readBoolean();
            guestOkay = in.readBoolean();
            defaultSmilies = in.readBoolean();
            isSubscribeForum = in.readBoolean();
            announcement = in.readBoolean();
            canUnread = in.readBoolean();
            isRegister = in.readBoolean();
            isSupportAppSignin = in.readBoolean();
            ssoLogin = in.readBoolean();
            ssoSign = in.readBoolean();
            ssoRegister = in.readBoolean();
            nativeRegister = in.readBoolean();
            modReport = in.readBoolean();
            modApprove = in.readBoolean();
            modDelete = in.readBoolean();
            isVersionSupportMod = in.readBoolean();
            isSupportAdvanceMerge = in.readBoolean();
            isSupportAdvanceMove = in.readBoolean();
            deleteReason = in.readBoolean();
            isBanExpires = in.readBoolean();
            canEditPrefix = in.readBoolean();
            // The last value of the first group is an int. Reading it as a boolean, or reordering
            // it, would shift every value read after it.
            minSearchLength = in.readInt();
        } catch (Exception e) {
            //do nothing.
        }

        // The strings are read with readUTF, matching the writeUTF calls in writeObject.
        try {
            regUrl = in.readUTF();
            adsDisabledGroup = in.readUTF();
            guestGroupId = in.readUTF();

        } catch (Exception e) {
            //do nothing.
        }

        // Version and API level sit among the booleans in this group, so their position relative
        // to the writes must be kept exactly.
        try {
            isMd5 = in.readBoolean();
            mVersion = in.readUTF();
            isSupportConvation = in.readBoolean();
            isPmEnable = in.readBoolean();
            mApiLevel = in.readInt();
            isPush = in.readBoolean();
            isPushSub = in.readBoolean();
            isPushPM = in.readBoolean();
            isPushConversation = in.readBoolean();
            isPushTag = in.readBoolean();
            isPushQuote = in.readBoolean();
            isPushLike = in.readBoolean();
            isPushNewTopic = in.readBoolean();
            isPushThank = in.readBoolean();

            disableBBCode = in.readBoolean();
            disableSearch = in.readBoolean();
            isUnBan = in.readBoolean();
            disableLatest = in.readBoolean();
            guestWhosOnline = in.readBoolean();
            isSupportIgnoreUser = in.readBoolean();
            loginWithEmail = in.readBoolean();
        } catch (Exception e) {
            //do nothing.
        }

        // Unlike the earlier groups, only IOException is caught here. End of data from a stream
        // written without this field is absorbed, while any other exception type propagates out of
        // readObject.
        try {
            isIdToRedirect = in.readBoolean();
        } catch (IOException e) {
        }

        // The final value in the stream. Its own try lets an earlier stream that ends before it
        // still deserialize, leaving getForum false.
        try {
            getForum = in.readBoolean();
        } catch (IOException e) {
        }
    }

    /**
     * No default field data is written, only the explicit sequence below. A new field has to be
     * placed at the same position in both this method and readObject, or every value after it is
     * read into the wrong field.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // The first group holds the id, the timestamp, the long run of feature booleans, and
        // finally minSearchLength as an int. The order here defines the order readObject expects.
        try {
            out.writeInt(mFid);
            out.writeLong(mUpdateTimestamp);
            out.writeBoolean(mIsOpen);
            out.writeBoolean(mIsGuestSearch);
            out.writeBoolean(isSupportUnread);
            out.writeBoolean(isAdvancedSearch);
            out.writeBoolean(isSupportGoPost);
            out.writeBoolean(isSubscribeLoad);
            out.writeBoolean(isPmLoad);
            out.writeBoolean(isSupportGetLatest);
            out.writeBoolean(isAdvancedOnlineUsers);
            out.writeBoolean(mIsSupportAvatar);
            out.writeBoolean(markSubForum);
            out.writeBoolean(isSearchIDEnabled);
            out.writeBoolean(isSupportAnonymous);
            out.writeBoolean(noRefreshPost);
            out.writeBoolean(advanceDelete);

            out.writeBoolean(reportPost);
            out.writeBoolean(reportPm);
            out.writeBoolean(markPmUnread);
            out.writeBoolean(markCsUnread);
            out.writeBoolean(isSupportUserId);

            out.writeBoolean(isMultiQuote);
            out.writeBoolean(isAlert);
            out.writeBoolean(banDeleteType);
            out.writeBoolean(isSupportEmoji);
            out.writeBoolean(isSupportGetContact);
            out.writeBoolean(isMarkTopicRead);
            out.writeBoolean(guestOkay);
            out.writeBoolean(defaultSmilies);
            out.writeBoolean(isSubscribeForum);
            out.writeBoolean(announcement);
            out.writeBoolean(canUnread);
            out.writeBoolean(isRegister);
            out.writeBoolean(isSupportAppSignin);
            out.writeBoolean(ssoLogin);
            out.writeBoolean(ssoSign);
            out.writeBoolean(ssoRegister);
            out.writeBoolean(nativeRegister);
            out.writeBoolean(modReport);
            out.writeBoolean(modApprove);
            out.writeBoolean(modDelete);
            out.writeBoolean(isVersionSupportMod);

            out.writeBoolean(isSupportAdvanceMerge);
            out.writeBoolean(isSupportAdvanceMove);
            out.writeBoolean(deleteReason);
            out.writeBoolean(isBanExpires);
            out.writeBoolean(canEditPrefix);
            out.writeInt(minSearchLength);
        } catch (Exception e) {
            //do nothing.
        }

        // The three strings are written together. If one write throws, the rest of this group is
        // skipped and writing continues with the next group.
        try {
            out.writeUTF(regUrl);
            out.writeUTF(adsDisabledGroup);
            out.writeUTF(guestGroupId);
        } catch (Exception e) {
            //do nothing.
        }

        // Mixes a boolean, a UTF string, another boolean, an int and the push and feature
        // booleans. readObject reads this group with the same types in the same sequence.
        try {
            out.writeBoolean(isMd5);
            out.writeUTF(mVersion);
            out.writeBoolean(isSupportConvation);
            out.writeBoolean(isPmEnable);
            out.writeInt(mApiLevel);
            out.writeBoolean(isPush);
            out.writeBoolean(isPushSub);
            out.writeBoolean(isPushPM);
            out.writeBoolean(isPushConversation);
            out.writeBoolean(isPushTag);
            out.writeBoolean(isPushQuote);
            out.writeBoolean(isPushLike);
            out.writeBoolean(isPushNewTopic);
            out.writeBoolean(isPushThank);

            out.writeBoolean(disableBBCode);
            out.writeBoolean(disableSearch);
            out.writeBoolean(isUnBan);
            out.writeBoolean(disableLatest);
            out.writeBoolean(guestWhosOnline);
            out.writeBoolean(isSupportIgnoreUser);
            out.writeBoolean(loginWithEmail);
        } catch (Exception e) {
            //do nothing.
        }

        // Each of the last two fields gets its own try, which matches the separate reads at the
        // end of readObject.
        try {
            out.writeBoolean(isIdToRedirect);
        } catch (IOException e) {
        }

        try{
            out.writeBoolean(getForum);
        }catch (IOException e){

        }
    }

    /**
     * Copies the version, API level, conversation support and push flag onto the given forum. The
     * conversation field is read directly because this class exposes only a setter for it.
     */
    public void copyPropertyToForum(TapatalkForum forum) {
        forum.setVersion(getVersion());
        forum.setApiLevel(getApiLevel());
        forum.setSupportConve(isSupportConvation);
        forum.setPush(isPush());
    }

    /**
     * Carried through serialization as a long right after the id, but never derived from the
     * server config.
     */
    public long getUpdateTimestamp() {
        return mUpdateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.mUpdateTimestamp = updateTimestamp;
    }

    /**
     * The id passed to parse, not a value read from the config.
     */
    public int getFid() {
        return mFid;
    }

    public void setFid(int fid) {
        this.mFid = fid;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    public boolean isGuestSearch() {
        return mIsGuestSearch;
    }

    public void setIsGuestSearch(boolean isGuestSearch) {
        this.mIsGuestSearch = isGuestSearch;
    }

    public boolean isSupportUnread() {
        return isSupportUnread;
    }

    public void setIsSupportUnread(boolean isSupportUnread) {
        this.isSupportUnread = isSupportUnread;
    }

    public boolean isAdvancedSearch() {
        return isAdvancedSearch;
    }

    public void setIsAdvancedSearch(boolean isAdvancedSearch) {
        this.isAdvancedSearch = isAdvancedSearch;
    }

    public boolean isSupportGoPost() {
        return isSupportGoPost;
    }

    public void setIsSupportGoPost(boolean isSupportGoPost) {
        this.isSupportGoPost = isSupportGoPost;
    }

    public boolean isSubscribeLoad() {
        return isSubscribeLoad;
    }

    public void setIsSubscribeLoad(boolean isSubscribeLoad) {
        this.isSubscribeLoad = isSubscribeLoad;
    }

    public boolean isPmLoad() {
        return isPmLoad;
    }

    public void setIsPmLoad(boolean isPmLoad) {
        this.isPmLoad = isPmLoad;
    }

    public boolean isSupportGetLatest() {
        return isSupportGetLatest;
    }

    public void setIsSupportGetLatest(boolean isSupportGetLatest) {
        this.isSupportGetLatest = isSupportGetLatest;
    }

    public boolean isAdvancedOnlineUsers() {
        return isAdvancedOnlineUsers;
    }

    public void setIsAdvancedOnlineUsers(boolean isAdvancedOnlineUsers) {
        this.isAdvancedOnlineUsers = isAdvancedOnlineUsers;
    }

    public boolean isSupportAvatar() {
        return mIsSupportAvatar;
    }

    public void setIsSupportAvatar(boolean isSupportAvatar) {
        this.mIsSupportAvatar = isSupportAvatar;
    }

    public boolean isMarkSubForum() {
        return markSubForum;
    }

    public void setMarkSubForum(boolean markSubForum) {
        this.markSubForum = markSubForum;
    }

    public boolean isSearchIDEnabled() {
        return isSearchIDEnabled;
    }

    public void setIsSearchIDEnabled(boolean isSearchIDSupport) {
        this.isSearchIDEnabled = isSearchIDSupport;
    }

    public boolean isSupportAnonymous() {
        return isSupportAnonymous;
    }

    public void setIsSupportAnonymous(boolean isSupportAnonymous) {
        this.isSupportAnonymous = isSupportAnonymous;
    }

    public boolean isNoRefreshPost() {
        return noRefreshPost;
    }

    public void setNoRefreshPost(boolean noRefreshPost) {
        this.noRefreshPost = noRefreshPost;
    }

    public boolean isAdvanceDelete() {
        return advanceDelete;
    }

    public void setAdvanceDelete(boolean advanceDelete) {
        this.advanceDelete = advanceDelete;
    }

    public boolean isReportPost() {
        return reportPost;
    }

    public void setReportPost(boolean reportPost) {
        this.reportPost = reportPost;
    }

    public boolean isReportPm() {
        return reportPm;
    }

    public void setReportPm(boolean reportPm) {
        this.reportPm = reportPm;
    }

    public boolean isMarkPmUnread() {
        return markPmUnread;
    }

    public void setMarkPmUnread(boolean markPmUnread) {
        this.markPmUnread = markPmUnread;
    }

    public boolean isMarkCsUnread() {
        return markCsUnread;
    }

    public void setMarkCsUnread(boolean markCsUnread) {
        this.markCsUnread = markCsUnread;
    }

    public boolean isSupportUserId() {
        return isSupportUserId;
    }

    public void setIsSupportUserId(boolean isSupportUserId) {
        this.isSupportUserId = isSupportUserId;
    }

    public boolean isMultiQuote() {
        return isMultiQuote;
    }

    public void setIsMultiQuote(boolean isMultiQuote) {
        this.isMultiQuote = isMultiQuote;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    /**
     * True only when the server's ban_delete_type string was "none", compared ignoring case.
     */
    public boolean isBanDeleteType() {
        return banDeleteType;
    }

    public void setBanDeleteType(boolean banDeleteType) {
        this.banDeleteType = banDeleteType;
    }

    public boolean isSupportEmoji() {
        return isSupportEmoji;
    }

    public void setIsSupportEmoji(boolean isSupportEmoji) {
        this.isSupportEmoji = isSupportEmoji;
    }

    public boolean isSupportGetContact() {
        return isSupportGetContact;
    }

    public void setIsSupportGetContact(boolean isSupportGetContact) {
        this.isSupportGetContact = isSupportGetContact;
    }

    public boolean isMarkTopicRead() {
        return isMarkTopicRead;
    }

    public void setIsMarkTopicRead(boolean isMarkTopicRead) {
        this.isMarkTopicRead = isMarkTopicRead;
    }

    public boolean isGuestOkay() {
        return guestOkay;
    }

    public void setGuestOkay(boolean guestOkay) {
        this.guestOkay = guestOkay;
    }

    public boolean isDefaultSmilies() {
        return defaultSmilies;
    }

    public void setDefaultSmilies(boolean defaultSmilies) {
        this.defaultSmilies = defaultSmilies;
    }

    public boolean isSubscribeForum() {
        return isSubscribeForum;
    }

    public void setIsSubscribeForum(boolean isSubscribeForum) {
        this.isSubscribeForum = isSubscribeForum;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(boolean announcement) {
        this.announcement = announcement;
    }

    public boolean isCanUnread() {
        return canUnread;
    }

    public void setCanUnread(boolean canUnread) {
        this.canUnread = canUnread;
    }

    /**
     * Whatever optInt returned for min_search_length. The initial 3 survives only on instances
     * made outside buildConfig.
     */
    public int getMinSearchLength() {
        return minSearchLength;
    }

    public void setMinSearchLength(int minSearchLength) {
        this.minSearchLength = minSearchLength;
    }

    /**
     * Holds the raw reg_url string as returned by optString, with no fallback supplied.
     */
    public String getRegUrl() {
        return regUrl;
    }

    public void setRegUrl(String regUrl) {
        this.regUrl = regUrl;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public boolean isSupportAppSignin() {
        return isSupportAppSignin;
    }

    public void setIsSupportAppSignin(boolean isSupportAppSignin) {
        this.isSupportAppSignin = isSupportAppSignin;
    }

    /**
     * Either read from sso_login, or copied from isSupportAppSignin when neither SSO key was sent.
     */
    public boolean isSsoLogin() {
        return ssoLogin;
    }

    public void setSsoLogin(boolean ssoLogin) {
        this.ssoLogin = ssoLogin;
    }

    public boolean isSsoSign() {
        return ssoSign;
    }

    public void setSsoSign(boolean ssoSign) {
        this.ssoSign = ssoSign;
    }

    /**
     * False whenever sso_register was absent, regardless of sign_in.
     */
    public boolean isSsoRegister() {
        return ssoRegister;
    }

    public void setSsoRegister(boolean ssoRegister) {
        this.ssoRegister = ssoRegister;
    }

    public boolean isNativeRegister() {
        return nativeRegister;
    }

    public void setNativeRegister(boolean nativeRegister) {
        this.nativeRegister = nativeRegister;
    }

    public boolean isLoginWithEmail() {
        return loginWithEmail;
    }

    public void setLoginWithEmail(boolean loginWithEmail) {
        this.loginWithEmail = loginWithEmail;
    }

    public boolean isModReport() {
        return modReport;
    }

    public void setModReport(boolean modReport) {
        this.modReport = modReport;
    }

    public boolean isModApprove() {
        return modApprove;
    }

    public void setModApprove(boolean modApprove) {
        this.modApprove = modApprove;
    }

    /**
     * Combines mod_delete and m_delete with OR, and is set only when isVersionSupportMod was
     * detected.
     */
    public boolean isModDelete() {
        return modDelete;
    }

    public void setModDelete(boolean modDelete) {
        this.modDelete = modDelete;
    }

    /**
     * True when any of the six moderation keys was present, even if all of them held false.
     */
    public boolean isVersionSupportMod() {
        return isVersionSupportMod;
    }

    public void setIsVersionSupportMod(boolean isVersionSupportMod) {
        this.isVersionSupportMod = isVersionSupportMod;
    }

    public boolean isSupportAdvanceMerge() {
        return isSupportAdvanceMerge;
    }

    public void setIsSupportAdvanceMerge(boolean isSupportAdvanceMerge) {
        this.isSupportAdvanceMerge = isSupportAdvanceMerge;
    }

    public boolean isSupportAdvanceMove() {
        return isSupportAdvanceMove;
    }

    public void setIsSupportAdvanceMove(boolean isSupportAdvanceMove) {
        this.isSupportAdvanceMove = isSupportAdvanceMove;
    }

    public boolean isDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(boolean deleteReason) {
        this.deleteReason = deleteReason;
    }

    public boolean isBanExpires() {
        return isBanExpires;
    }

    public void setIsBanExpires(boolean isBanExpires) {
        this.isBanExpires = isBanExpires;
    }

    public String getAdsDisabledGroup() {
        return adsDisabledGroup;
    }

    public void setAdsDisabledGroup(String adsDisabledGroup) {
        this.adsDisabledGroup = adsDisabledGroup;
    }

    public boolean isCanEditPrefix() {
        return canEditPrefix;
    }

    public void setCanEditPrefix(boolean canEditPrefix) {
        this.canEditPrefix = canEditPrefix;
    }

    public boolean isMd5() {
        return isMd5;
    }

    public void setIsMd5(boolean isMd5) {
        this.isMd5 = isMd5;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * There is no matching getter; copyPropertyToForum reads the field directly.
     */
    public void setIsSupportConvation(boolean isSupportConvation) {
        this.isSupportConvation = isSupportConvation;
    }

    /**
     * 3 unless the server sent another api_level. After deserialization of a stream lacking the
     * third group, it is 0.
     */
    public int getApiLevel() {
        return mApiLevel;
    }

    public void setApiLevel(int mApiLevel) {
        this.mApiLevel = mApiLevel;
    }

    /**
     * Also copied to TapatalkForum by copyPropertyToForum. It stays false on builds where push
     * parsing is skipped.
     */
    public boolean isPush() {
        return isPush;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    /**
     * Equal to isPush when push_type was absent; otherwise true only if push_type contains "sub".
     */
    public boolean isPushSub() {
        return isPushSub;
    }

    public void setIsPushSub(boolean isPushSub) {
        this.isPushSub = isPushSub;
    }

    /**
     * Equal to isPush when push_type was absent; otherwise true if push_type contains "pm"
     * anywhere.
     */
    public boolean isPushPM() {
        return isPushPM;
    }

    public void setIsPushPM(boolean isPushPM) {
        this.isPushPM = isPushPM;
    }

    public boolean isPushConversation() {
        return isPushConversation;
    }

    public void setIsPushConversation(boolean isPushConversation) {
        this.isPushConversation = isPushConversation;
    }

    public boolean isPushTag() {
        return isPushTag;
    }

    public void setIsPushTag(boolean isPushTag) {
        this.isPushTag = isPushTag;
    }

    public boolean isPushQuote() {
        return isPushQuote;
    }

    public void setIsPushQuote(boolean isPushQuote) {
        this.isPushQuote = isPushQuote;
    }

    public boolean isPushLike() {
        return isPushLike;
    }

    public void setIsPushLike(boolean isPushLike) {
        this.isPushLike = isPushLike;
    }

    public boolean isPushNewTopic() {
        return isPushNewTopic;
    }

    public void setIsPushNewTopic(boolean isPushNewTopic) {
        this.isPushNewTopic = isPushNewTopic;
    }

    public boolean isPushThank() {
        return isPushThank;
    }

    public void setIsPushThank(boolean isPushThank) {
        this.isPushThank = isPushThank;
    }

    public boolean isDisableBBCode() {
        return disableBBCode;
    }

    public void setDisableBBCode(boolean disableBBCode) {
        this.disableBBCode = disableBBCode;
    }

    public boolean isDisableSearch() {
        return disableSearch;
    }

    public void setDisableSearch(boolean disableSearch) {
        this.disableSearch = disableSearch;
    }

    public boolean isUnBan() {
        return isUnBan;
    }

    public void setIsUnBan(boolean isUnBan) {
        this.isUnBan = isUnBan;
    }

    public boolean isDisableLatest() {
        return disableLatest;
    }

    public void setDisableLatest(boolean disableLatest) {
        this.disableLatest = disableLatest;
    }

    public boolean isGuestWhosOnline() {
        return guestWhosOnline;
    }

    public void setGuestWhosOnline(boolean guestWhosOnline) {
        this.guestWhosOnline = guestWhosOnline;
    }

    public boolean isSupportIgnoreUser() {
        return isSupportIgnoreUser;
    }

    public void setSupportIgnoreUser(boolean isSupportIgnoreUser) {
        this.isSupportIgnoreUser = isSupportIgnoreUser;
    }

    /**
     * Read from id_to_url_redirect with a false fallback, and serialized as its own trailing
     * field.
     */
    public boolean isIdToRedirect() {
        return isIdToRedirect;
    }

    public void setIdToRedirect(boolean isIdToRedirect) {
        this.isIdToRedirect = isIdToRedirect;
    }

    /**
     * The raw guest_group_id string from the config.
     */
    public String getGuestGroupId() {
        return guestGroupId;
    }

    public void setGuestGroupId(String guestGroupId) {
        this.guestGroupId = guestGroupId;
    }

    /**
     * The last field written to and read from the serialized stream. It is false after reading a
     * stream that ends before it.
     */
    public boolean isGetForum() {
        return getForum;
    }

    public void setGetForum(boolean getForum) {
        this.getForum = getForum;
    }
}
