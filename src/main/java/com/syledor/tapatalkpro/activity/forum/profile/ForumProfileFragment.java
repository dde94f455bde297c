/*
 * Shows one forum member's profile inside ProfilesActivity. A header holds the avatar, name,
 * badges and follow counters, and sits above a ListView backed by UserInfoAdapter. onCreateView
 * inflates and wires the header views. onActivityCreated then reads the arguments and resolves the
 * forum: it fetches or reconfirms it through FollowForumAction and restarts the activity, or it
 * calls loadProfile, which loads the user info and then the follow state. Header clicks start
 * messaging, follow and unfollow, avatar upload or preview, and the follower lists. Menu items and
 * the results of launched screens update the same shared fields.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.FollowForumAction;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.IgnoreUserAction;
import com.syledor.tapatalkpro.action.UserInfoAction;
import com.syledor.tapatalkpro.action.blog.PasswordResetHelper;
import com.syledor.tapatalkpro.action.social.FollowAction;
import com.syledor.tapatalkpro.action.social.FollowCallback;
import com.syledor.tapatalkpro.action.social.FollowCheckAction;
import com.syledor.tapatalkpro.action.social.FollowTrackAction;
import com.syledor.tapatalkpro.action.social.SimpleFollowAction;
import com.syledor.tapatalkpro.action.social.SimpleFollowCallback;
import com.syledor.tapatalkpro.action.social.UserInviteHelper;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.adapter.media.ProfileHeaderHolder;
import com.syledor.tapatalkpro.adapter.media.UserInfoAdapter;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkEmailActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ChatLauncher;
import com.syledor.tapatalkpro.util.PermissionHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.ToastUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ActionBarCallback;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.callback.ActivityAttachListener;
import com.syledor.tools.avatar.AvatarProcessor;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.dialog.PhotoSourceDialog;
import com.syledor.tools.image.ProgressCallback;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import de.greenrobot.dao.Property;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

@Deprecated
public final class ForumProfileFragment extends BaseFragment
        implements View.OnClickListener, ActivityAttachListener, ActionBarCallback {

    /**
     * Holds the profile header view as its list header, with UserInfoAdapter rows below it. It is
     * assigned in onCreateView, so every method that touches it must run after the view exists.
     */
    ListView topicList = null;
    public UserInfoAdapter profileAdapter = null;
    /**
     * Starts as an empty string, so getDisplayName falls back to the loaded user's name until the
     * arguments supply one. It also becomes the action bar title and is written out in
     * onSaveInstanceState.
     */
    public String userName = "";
    /**
     * Forum user id of the profile being shown, kept as a string. A null, "0" or blank value makes
     * isUserIdValid reject header actions, and loadProfile only starts a load when the value is
     * non-empty.
     */
    String userId;
    /**
     * Copied from the host activity in onActivityCreated. It is swapped for the manager's copy
     * when a matching login_request event arrives, and most actions return early or skip work
     * while it is null.
     */
    public ForumStatus forumStatus;

    /**
     * Set from the ban screen's result (request 500). Together with the header user's ban flag, it
     * chooses between the ban and lift-ban menu items.
     */
    public boolean isBanned = false;
    /**
     * Set to true when loadProfile starts a load. While it is true, onPrepareOptionsMenu adds no
     * items at all.
     */
    public boolean profileLoading = false;
    /**
     * Chooses the profile_logo badge in updateHeader when the user is not VIP. It also selects
     * which unfollow tracking call runs, and it hides the follow button when a block result
     * arrives.
     */
    public boolean isTapatalkUser = false;
    public boolean isGuest = false;
    public boolean isFeatureEnabled = false;
    /**
     * Avatar source built from a picked image URI. It is handed to the header's avatar holder when
     * no forum size limits apply, or directly for request 21.
     */
    public ProgressCallback imageFileLoader;
    ImageView divider;
    public ProfilesActivity activity;
    View progressView;
    /**
     * Loader created by loadProfile. Its user object is read by getDisplayName, the avatar
     * preview, the chat launcher and the ignore menu, so those paths need loadProfile to have run
     * first.
     */
    UserInfoAction userProfileLoader;
    PasswordResetHelper forumActionHandler;
    /**
     * These three session values are filled from UserSession each time showResetPasswordDialog
     * opens.
     */
    int sessionId = 0;
    String sessionKey = null;
    String sessionSecret = null;
    String extraInfo;
    ImageView followButton;
    /**
     * Empty by default. It is passed as the forum-side id to the follow and unfollow requests, and
     * it is the entity id in the hasChatConnection lookup.
     */
    String forumUserId = "";
    RelativeLayout messageLayout;
    TtfTypeTextView usernameView;
    RoundedImageView avatarView;
    TextView currentActivityText;
    ImageView statusView;
    /**
     * Replaced with a fresh empty bean at the start of each loadProfile call, then with the
     * loader's result once that arrives.
     */
    ProfileUserInfoBean userInfo;
    LinearLayout contentLayout;
    View adminLogo;
    View moderatorLogo;
    TapatalkForum tapatalkForum;
    String userIcon;
    /**
     * Created in onActivityCreated. sendResultMessage posts to it, so results delivered before
     * that point would find it null.
     */
    ProfileHandler messageHandler;
    /**
     * Follow data for the shown user. Click paths return early while it is null, and createAdapter
     * only builds the adapter once it exists.
     */
    ProfilesCheckFollowBean checkFollowBean;
    /**
     * Toggled at once by the follow button, before the server replies. It also picks the follow
     * button image in updateHeader and after a block result.
     */
    boolean isFollowing = false;
    boolean isPrivateChat = false;
    boolean isBlocked = false;
    boolean followStatusLoaded = false;
    boolean isForumLoggedIn = false;
    boolean chatPermitted = false;
    private Uri imageUri;
    private View followingArea;
    private View followerArea;
    private RelativeLayout headUserLayout;
    private View profileHeadView;
    private TtfTypeTextView followingNumberText, followerNumberText, followingLabel, followerLabel;
    private ImageView operatorHeadView;
    /**
     * False unless set elsewhere. Only when it is true do follow and unfollow clicks adjust the
     * follower count locally.
     */
    private boolean isFollowCountTracked = false;
    private View followLayout;
    private UserSession userSession;
    private AvatarProcessor avatarProcessor;
    /**
     * Read from the "need_get_config" argument through a Boolean cast and auto-unboxing. When it
     * is true and a forum was passed, the profile reopens through checkForumStatus instead of
     * loading directly.
     */
    private boolean needGetConfig;
    /**
     * The three avatar limits are copied from the forum before each upload. They stay 0 when the
     * forum gives none, and uploadAvatarImage treats a zero height or width as "no resize limits".
     */
    private int maxAvatarSize = 0;
    private int maxAvatarWidth = 0;
    private int maxAvatarHeight = 0;
    /**
     * Result of the last hasChatConnection lookup, null when no matching row exists.
     */
    private BUserConnection userConnection;

    /**
     * Current chat user taken from ChatManager in onActivityCreated. hasChatConnection reads its
     * id, so the lookup needs a signed-in chat user.
     */
    private BUser chatUser;

    private boolean initialized = false;

    private View rootView;
    /**
     * Forum id from the arguments, defaulting to 0. It is used to fetch the forum when neither a
     * forum object nor a status is available.
     */
    private int tapatalkForumId;

    private String sourceTag;

    /**
     * Types 0 and 1 show a pick list whose labels come from the two string arrays; types 2, 3 and
     * 4 act at once. For example, type 3 opens a private message with no dialog, while type 0 with
     * item 1 starts a live chat. Any other type does nothing.
     */
    private void showChatDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.profiles_chat_select));
        switch (type) {
            case 0:
            case 1:
                builder.setItems(
                        type == 0
                                ? R.array.profile_chat_conversation_list
                                : R.array.profile_chat_pm_list,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int which) {
                                // The listener switches on the captured dialog type again, because
                                // the same item index means a different action in each list: item
                                // 1 is a live chat for type 0 and a private message for type 1.
                                switch (type) {
                                    case 0:
                                        switch (which) {
                                            case 0:
                                                ChatLauncher.openConversation(
                                                        activity, getDisplayName(), forumStatus);
                                                break;
                                            case 1:
                                                // startChat dereferences userProfileLoader.user, so
                                                // this path needs loadProfile to have created the
                                                // loader.
                                                ChatLauncher.startChat(activity, forumStatus, userProfileLoader.user, checkFollowBean, getDisplayName());
                                                break;
                                        }
                                        break;
                                    case 1:
                                        switch (which) {
                                            case 0:
                                                ChatLauncher.openConversation(
                                                        activity, getDisplayName(), forumStatus);
                                                break;
                                            case 1:
                                                ChatLauncher.openPrivateMessage(
                                                        activity, forumStatus,
                                                        getDisplayName());
                                                break;
                                        }
                                }
                            }
                        });
                builder.create().show();
                break;
            case 2:
                ChatLauncher.openConversation(
                        activity,
                        getDisplayName(), forumStatus);
                break;
            case 3:
                ChatLauncher.openPrivateMessage(                        activity,
                        forumStatus,
                        getDisplayName());
                break;
            case 4:
                ChatLauncher.startChat(                        activity,
                        forumStatus,
                        userProfileLoader.user, checkFollowBean,
                        getDisplayName());
                break;
        }
    }

    /**
     * Runs FollowForumAction with true and waits for its callback. The callback finishes the
     * current activity and starts a new ProfilesActivity with the same intent extras, so the
     * profile is rebuilt from scratch once the forum is ready. The forum passed to the callback is
     * not forwarded; only the original extras travel.
     */
    private void checkForumStatus(final Activity activity, TapatalkForum forum) {
        new FollowForumAction(activity, forum)
                .execute(
                        true,
                        new FollowForumAction.Callback() {
                            @Override
                            public void callback(TapatalkForum forum) {
                                activity.finish();
                                Intent intent = new Intent(activity, ProfilesActivity.class);
                                intent.putExtras(activity.getIntent());
                                activity.startActivity(intent);
                            }
                        });
    }

    /**
     * Requires checkFollowBean to be non-null. Each counter is greyed out when its count is zero
     * and shown normally otherwise, with separate colours for the light and dark themes. For
     * example, with 0 followers and 3 followings in the light theme, the follower number and label
     * turn grey_cccc and the following number turns text_black.
     */
    void updateFollowCounts() {
        boolean isLightTheme = ThemeSettings.isLightTheme(activity);
        if (isLightTheme) {
            if (checkFollowBean.getFollowings() == 0) {
                followingNumberText.setTextColor(getResources().getColor(R.color.grey_cccc));
                followingLabel.setTextColor(getResources().getColor(R.color.grey_cccc));
            } else {
                followingLabel.setTextColor(getResources().getColor(R.color.text_gray_a8));
                followingNumberText.setTextColor(getResources().getColor(R.color.text_black));
            }
            if (checkFollowBean.getFollowers() == 0) {
                followerNumberText.setTextColor(getResources().getColor(R.color.grey_cccc));
                followerLabel.setTextColor(getResources().getColor(R.color.grey_cccc));
            } else {
                followerLabel.setTextColor(getResources().getColor(R.color.text_gray_a8));
                followerNumberText.setTextColor(getResources().getColor(R.color.text_black));
            }
        } else {
            if (checkFollowBean.getFollowings() == 0) {
                followingNumberText.setTextColor(getResources().getColor(R.color.follow_disable_dark));
                followingLabel.setTextColor(getResources().getColor(R.color.follow_disable_dark));
            } else {
                followingNumberText.setTextColor(getResources().getColor(R.color.text_white));
                followingLabel.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }
            if (checkFollowBean.getFollowers() == 0) {
                followerNumberText.setTextColor(getResources().getColor(R.color.follow_disable_dark));
                followerLabel.setTextColor(getResources().getColor(R.color.follow_disable_dark));
            } else {
                followerNumberText.setTextColor(getResources().getColor(R.color.text_white));
                followerLabel.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }
        }
        // Appending an empty string turns the int count into text, for example 12 becomes "12".
        followerNumberText.setText(checkFollowBean.getFollowers() + "");
        followingNumberText.setText(checkFollowBean.getFollowings() + "");
        // A zero count disables its area, so a tap cannot open an empty follower or following
        // list.
        followerArea.setEnabled(checkFollowBean.getFollowers() != 0);
        followingArea.setEnabled(checkFollowBean.getFollowings() != 0);
        // When following is hidden by a theme setting, the button, both counters and the whole
        // follow layout are removed, whatever the counts are.
        if (ThemeSettings.isFollowHidden(activity)) {
            followButton.setVisibility(View.GONE);
            followerArea.setVisibility(View.GONE);
            followingArea.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns when follow data has not arrived. In both branches the outcome is the same: a
     * conversation (type 2) when the forum supports it, otherwise a private message (type 3) when
     * PMs are enabled, otherwise nothing.
     */
    private void openChatOrMessage() {
        if (checkFollowBean == null) {
            return;
        }

        // True only when the user id and the target au id are both present, the au id is not "0",
        // and a chat user is signed in.
        boolean conversation =
                !StringUtils.isEmpty(userId)
                        && !StringUtils.isEmpty(checkFollowBean.getTarget_au_id())
                        && !"0".equals(checkFollowBean.getTarget_au_id())
                        && ChatManager.getInstance().getCurrentUser() != null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.getBoolean("chat_profile_enabled", true);
        if (!isTapatalkUser || (!isPrivateChat && !isBlocked && chatPermitted)) {
            if (conversation) {
                StringUtils.hasChatPermission();
            }
            if (forumStatus.isSupportConversation()) {
                showChatDialog(2);
            } else if (forumStatus.isPmEnable()) {
                showChatDialog(3);
            }
            return;
        }
        if (forumStatus.isSupportConversation()) {
            showChatDialog(2);
        } else if (forumStatus.isPmEnable()) {
            showChatDialog(3);
        }
    }

    /**
     * Prefers the userName argument. When that is empty, it reads the name from the loader's user,
     * which requires loadProfile to have created userProfileLoader.
     */
    private String getDisplayName() {
        return !StringUtils.isEmpty(userName) ? userName : userProfileLoader.user.getName();
    }

    private boolean isPermitted;

    ForumManager cacheFetcher = new ForumManager();

    /**
     * Stores the host's action bar in the shared actionBar field and shows userName as a plain
     * title with custom views turned off. It runs at the end of onActivityCreated and whenever the
     * hidden state changes.
     */
    private void updateActionBarTitle() {
        if (activity != null) {
            actionBar = activity.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(userName);
        }
    }

    /**
     * Needs forumStatus and an imageUri already set by onActivityResult. When both the height and
     * width limits are nonzero, the image goes through AvatarProcessor with this fragment as
     * listener. Otherwise it is wrapped in a ProgressCallback capped at the forum's JPEG size and
     * handed to the header's avatar holder. For example, a forum with a height of 120 and a width
     * of 0 takes the second path.
     */
    private void uploadAvatarImage() {
        if (forumStatus == null) {
            return;
        }
        imageFileLoader = new ProgressCallback(activity, imageUri);
        if (forumStatus != null) {
            maxAvatarSize = forumStatus.tapatalkForum.getMax_avatar_size();
            maxAvatarHeight = forumStatus.tapatalkForum.getMax_avatar_height();
            maxAvatarWidth = forumStatus.tapatalkForum.getMax_avatar_width();
        }
        if (maxAvatarHeight != 0 && maxAvatarWidth != 0) {
            // The processor is created lazily and reused for later uploads. Only its listener is
            // reset each time.
            if (avatarProcessor == null) {
                avatarProcessor = new AvatarProcessor(activity, forumStatus);
            }
            avatarProcessor.setListener(this);
            avatarProcessor.process(imageUri, maxAvatarHeight, maxAvatarWidth, maxAvatarSize);
        } else {
            imageFileLoader.setMaxJpgSize(forumStatus.getMaxJpgSize());
            if (profileAdapter != null
                    && profileAdapter.headerHolder != null
                    && profileAdapter.headerHolder.avatarHolder != null) {
                profileAdapter.headerHolder.avatarHolder.setAvatar(imageFileLoader);
                profileAdapter.notifyDataSetChanged();
            }
        }
    }

    public ActionBar actionBar;

    // unfollow this user
    private void unfollowUser() {
        // Sends the unfollow request and clears isFollowing at once, without waiting for the
        // callback. The tracking event uses forumUserId for isTapatalkUser profiles and userId
        // otherwise, each parsed to an int.
        if (forumStatus != null) {
            new SimpleFollowAction(activity)
                    .unfollow(
                            forumStatus.getForumId(),
                            userId,
                            forumUserId,
                            new SimpleFollowCallback() {
                                @Override
                                public void onFollowResult(boolean isSuccess, String message) {
                                    if (isSuccess) {
                                        isFollowing = false;
                                    }
                                }
                            });
            isFollowing = false;
            if (isTapatalkUser) {
                FollowTrackAction.trackTapatalkUnfollow(activity, StringUtils.parseInt(forumUserId), userName);
            } else {
                FollowTrackAction.trackForumUnfollow(activity, forumStatus, StringUtils.parseInt(userId), userName);
            }
        }
    }

    /**
     * Treats null, "0" and whitespace-only ids as a missing user. In those cases it shows a notice
     * through ChatLauncher and returns false, so header actions stop there.
     */
    private boolean isUserIdValid() {
        if (userId == null || "0".equals(userId) || userId.trim().length() == 0) {
            ChatLauncher.notifyMissingUser(activity);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The context and success arguments are not used for display beyond what ToastUtil does with
     * success; the text goes straight to ToastUtil.
     */
    private void showMessage(Context context, String message, boolean success) {
        ToastUtil.show(message, success);
    }

    /**
     * Sets the logged-in flag and always returns true.
     */
    private boolean markForumLoggedIn() {
        isForumLoggedIn = true;
        return true;
    }

    /**
     * Sets the loaded flag and always returns true.
     */
    private boolean markFollowStatusLoaded() {
        followStatusLoaded = true;
        return true;
    }

    // second step of the password reset: the user enters the value sent by mail
    private void showResetPasswordStepTwoDialog() {
        // Inflates the second-step layout and focuses its entry field with a fixed input type. The
        // positive button only dismisses the dialog.
        if (forumStatus != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LinearLayout l =
                    (LinearLayout)
                            activity.getLayoutInflater()
                                    .inflate(R.layout.joindialongresetpass1, null);
            TextView title = (TextView) l.findViewById(R.id.titletext);
            final EditText username = (EditText) l.findViewById(R.id.usernameedit);
            username.requestFocus();
            username.setInputType(144);
            TextView text = (TextView) l.findViewById(R.id.botomtext);
            title.setText(
                    activity.getString(R.string.joinforum_resetpassworddialog_title));
            text.setText(
                    activity.getString(R.string.joinforum_text_resetpassstep2_bottomtext));
            builder.setView(l);
            builder.setPositiveButton(
                    activity.getString(R.string.loginerrordialog_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Builds the user from the argument fields (name, id and icon), not from the loaded profile
     * data.
     */
    ForumUser buildForumUser() {
        ForumUser user = new ForumUser();
        user.setName(userName);
        user.setId(userId);
        user.setIconUrl(userIcon);
        return user;
    }

    /**
     * Requires profileAdapter, so createAdapter must already have run. It hides the spinner and
     * pushes the current userInfo into the list.
     */
    void showUserInfo() {
        progressView.setVisibility(View.GONE);
        profileAdapter.setUserInfo(userInfo);
        profileAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the follow state for userId through FollowCheckAction, passing the fixed arguments 1
     * and 1. The callback object keeps this fragment so the result can reach it.
     */
    void loadFollowInfo() {
        new FollowCheckAction(activity)
                .checkFollow(forumStatus, userId, 1, 1, new FollowCheckCallback(activity, this));
    }

    private void checkFollowHidden() {
        if (ThemeSettings.isFollowHidden(activity)) {
        }
    }

    /**
     * The list is visible in every case. contentLayout appears only when the viewer is neither
     * logged in nor a guest.
     */
    void updateContentVisibility() {
        if (forumStatus.isLogin()) {
            topicList.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else if (isGuest) {
            contentLayout.setVisibility(View.GONE);
            topicList.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            topicList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds nothing until follow data exists. The avatar holder is bound to the header's
     * avatarView with this fragment as owner, so avatar updates land in the header rather than in
     * a list row.
     */
    void createAdapter() {
        if (checkFollowBean != null) {
            profileAdapter = new UserInfoAdapter(activity, userName, userId, forumStatus);
            profileAdapter.headerHolder.avatarHolder = new ProfileHeaderHolder.AvatarHolder(avatarView, activity, forumStatus, this);
            profileAdapter.setUserInfo(userInfo);
            topicList.setAdapter(profileAdapter);
        }
    }

    /**
     * Runs only while attached to an activity, since it reads resources and the theme. The avatar
     * falls back to a theme-matched default image. The badge order is VIP, then isTapatalkUser,
     * then none, and the message layout is shown only when a badge is shown.
     */
    void updateHeader() {
        if (activity != null && isAdded()) {
            ImageLoader.loadImage(
                    activity,
                    userIcon,
                    avatarView,
                    ThemeSettings.isLightTheme(activity)
                            ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark);
            usernameView.setText(userName);
            divider.setBackgroundResource(
                    ThemeUtil.getThemedResource(
                            activity, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
            if (isFollowing) {
                followButton.setImageResource(R.drawable.profile_following);
            } else {
                followButton.setImageResource(R.drawable.profile_unfollow);
            }
            if (isVip) {
                messageLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.ic_vip);
            } else if (isTapatalkUser) {
                messageLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.profile_logo);
            } else {
                messageLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
            }
            if (userInfo != null && userInfo.getUser() != null) {
                // Current activity text is shown only when it is non-blank after trimming, so "  "
                // hides the line.
                if (userInfo.getUser().getCurrentActivity() != null
                        && userInfo.getUser().getCurrentActivity().trim().length() != 0) {
                    currentActivityText.setVisibility(View.VISIBLE);
                    currentActivityText.setText(userInfo.getUser().getCurrentActivity());
                } else {
                    currentActivityText.setVisibility(View.GONE);
                }
            } else {
                currentActivityText.setVisibility(View.GONE);
            }
            ForumUser user = userInfo.getUser();
            if (user != null) {
                // Identity 1 shows the moderator logo and 2 the admin logo. Logos are only
                // switched on here; other identities leave both as inflated.
                switch (user.getUserIdentity()) {
                    case 1:
                        moderatorLogo.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        adminLogo.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Wraps the result in a Message with what 1298 and arg1 set to the code, so ProfileHandler
     * processes it through the handler's queue rather than on the caller's stack.
     */
    @Override
    public final void sendResultMessage(final int code, final Object object) {
        Message msg = Message.obtain();
        msg.what = 1298;
        msg.obj = object;
        msg.arg1 = code;
        messageHandler.sendMessage(msg);
    }

    /**
     * Does the same title setup as updateActionBarTitle, but takes the action bar from the
     * activity that reports it is ready.
     */
    @Override
    public final void onActionBarReady(BaseActivity baseActivity) {
        if (baseActivity != null) {
            actionBar = baseActivity.getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setTitle(userName);
        }
    }

    /**
     * Queries the local chat store for a BUserConnection whose owner is the current chat user,
     * whose entity is forumUserId, and whose type is 2. The result is kept in userConnection, and
     * the method returns true only when a row is found. It needs chatUser to be non-null.
     */
    public final boolean hasChatConnection() {
         userConnection = DaoCore.fetchEntityWithProperties(
                 BUserConnection.class,
                 new Property[] {
                         BUserConnectionDao.Properties.OwnerId,
                         BUserConnectionDao.Properties.EntityID,
                         BUserConnectionDao.Properties.Type
                 },
                 chatUser.getId(),
                 forumUserId,
                 2);
         return userConnection != null;
    }

    /**
     * Starts only when there is a user id and an activity. It marks the profile as loading, resets
     * userInfo, and asks UserInfoAction for the user. When the result is a ProfileUserInfoBean, it
     * is stored and the follow check is chained on; any other result is ignored.
     */
    public final void loadProfile() {
        if (userId != null && !"".equals(userId) && activity != null) {

            profileLoading = true;

            userInfo = new ProfileUserInfoBean();

            forumStatus.getUrl();
            userProfileLoader =
                    new UserInfoAction(
                            activity,
                            userName,
                            userId,
                            forumStatus,this);

            userProfileLoader.loadUserInfo(
                    userName,
                    userId,
                    new UserInfoAction.Callback() {
                        public void callback(Object result) {
                            if (result instanceof ProfileUserInfoBean) {
                                userInfo = (ProfileUserInfoBean) result;
                                loadFollowInfo();
                            }
                        }
                    });
        }

        // The password-reset helper is rebuilt whenever the forum is known, even when the profile
        // load itself was skipped.
        if (forumStatus != null) {
            forumActionHandler =
                    new PasswordResetHelper(                            forumStatus, activity);
        }
    }

    /**
     * First step of the password reset. The dialog shows the account name as a read-only field and
     * a tip formatted with the forum's registration email. Confirming opens step two; cancel just
     * closes it.
     */
    public final void showResetPasswordDialog() {
        if (forumStatus != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LinearLayout l =
                    (LinearLayout)
                            activity.getLayoutInflater()
                                    .inflate(R.layout.joindialongresetpass, null);
            TextView title = (TextView) l.findViewById(R.id.titletext);
            final EditText username = (EditText) l.findViewById(R.id.usernameedit);
            username.setText(forumStatus.tapatalkForum.getUserNameOrDisplayName());
            username.setFocusable(false);
            TextView text = (TextView) l.findViewById(R.id.botomtext);
            title.setText(
                    activity.getString(R.string.joinforum_resetpassworddialog_title));
            String bottom =
                    String.format(
                            activity.getString(
                                    R.string.joinforum_resetpassworddialog_tips),
                            forumStatus.getRegisterEmail());
            text.setText(bottom);
            SharedPreferences preferences =
                    PrefsUtil.getPrefs(activity);
            if (forumStatus != null) {
                // Copies the token and au id from the current UserSession into the session fields
                // before the dialog is shown.
                sessionKey = userSession.getToken();
                sessionSecret = userSession.getToken();
                sessionId = userSession.getAuId();
            }

            builder.setView(l);
            builder.setPositiveButton(
                    activity.getString(R.string.loginerrordialog_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showResetPasswordStepTwoDialog();
                        }
                    });
            builder.setNegativeButton(
                    activity.getResources().getString(R.string.joinforum_resetpassworddialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Shows a processing dialog that an outside touch cannot cancel, then reloads the user with a
     * new UserInfoAction separate from userProfileLoader. The callback only dismisses the dialog;
     * the result is not stored here.
     */
    public final void refreshProfile() {
        if (activity != null) {
            final ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage(activity.getResources().getString(R.string.processing));
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            forumStatus.getUrl();
            UserInfoAction pra =
                    new UserInfoAction(
                            activity,
                            userName,
                            userId,
                            forumStatus,this);

            pra.loadUserInfo(
                    userName,
                    userId,
                    new UserInfoAction.Callback() {
                        public void callback(Object result) {
                            progress.dismiss();
                        }
                    });
        }
    }

    /**
     * The order matters. The host activity, handler, session and chat user are set first, then the
     * forum status and arguments, and only then is the load chosen. Touching contentLayout and
     * progressView relies on onCreateView having run.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ProfilesActivity) getActivity();
        messageHandler = new ProfileHandler(activity, this);
        isPermitted = StringUtils.hasChatPermission();
        userSession = UserSession.getInstance();
        chatUser = ChatManager.getInstance().getCurrentUser();

        isPermitted = StringUtils.hasChatPermission();

        if (activity != null) {
            forumStatus = activity.forumStatus;
        }

        Bundle bundle = getArguments();
        // The argument keys match the ones onSaveInstanceState writes. need_get_config is unboxed
        // from a Boolean, so it must be present whenever arguments are given.
        if (bundle != null) {
            tapatalkForumId = bundle.getInt("tapatalk_forum_id", 0);
            userName = (String) bundle.get("iconusername");
            userId = (String) bundle.get("userid");
            tapatalkForum =
                    (TapatalkForum) bundle.getSerializable("forum");
            userIcon = bundle.getString("usericon");
            sourceTag = bundle.getString(ProfilesActivity.TAG_SOURCE_E);
            needGetConfig = (Boolean) bundle.get("need_get_config");
        }

        if (ThemeSettings.isLightTheme(activity)) {
            contentLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            contentLayout.setBackgroundResource(R.color.dark_bg_color);
        }

        progressView.setVisibility(View.VISIBLE);

        final Activity ac = activity;
        // With no forum object and no status, the forum is fetched by id (0 when the argument was
        // absent). A non-null result restarts the profile through checkForumStatus; a null result
        // leaves the spinner showing.
        if (tapatalkForum == null && forumStatus == null) {
            ForumFetcher t = new ForumFetcher(ac);
            t.fetchForum(
                    String.valueOf(tapatalkForumId),
                    new ForumFetcher.ForumFetcherCallback() {
                        @Override
                        public void onFetched(TapatalkForum forum) {
                            if (forum != null) {
                                checkForumStatus(ac, forum);
                            }
                        }
                    });
        } else if (needGetConfig && tapatalkForum != null) {
            activity.onForumReady();
            final TapatalkForum finalForum = tapatalkForum;
            final Activity finalActivity = activity;
            checkForumStatus(finalActivity, finalForum);
        } else if (forumStatus != null) {
            activity.onForumReady();
            loadProfile();
        }

        if (forumStatus != null) {
            forumActionHandler =
                    new PasswordResetHelper(                            forumStatus, activity);
        }

        updateActionBarTitle();
    }

    /**
     * Routes results by request code. 1000 and 1001 carry a picked or captured avatar image, 21 a
     * ready avatar URI, 500 the ban screen, 100 the follow list, and 101 a block or follow change.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The picker returns an Image whose path becomes a file URI. Any failure,
                    // including missing extras, is caught and printed, so no upload happens.
                    Bundle bundle = data.getExtras();
                    Image image = (Image) bundle.get("image");
                    if (image != null) imageUri = Uri.fromFile(new File(image.getPath()));

                    if (imageUri != null) {
                        uploadAvatarImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The captured photo at the cache path is inserted into MediaStore. A null
                    // path from the insert leaves imageUri null and skips the upload; a missing
                    // file throws FileNotFoundException, which is caught.
                    File cameriFile = new File(CacheFileHelper.getCameraPhotoPath(activity));
                    cameriFile.length();

                    String path =
                            MediaStore.Images.Media.insertImage(
                                    activity.getContentResolver(),
                                    cameriFile.getAbsolutePath(),
                                    null,
                                    null);
                    imageUri = path == null ? null : Uri.parse(path);
                    if (imageUri != null) {
                        uploadAvatarImage();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (requestCode == 21) {
                if (data != null && data.getExtras() != null) {
                    try {
                        Bundle bundle = data.getExtras();
                        Uri uri = bundle.getParcelable("uri");
                        // This path skips AvatarProcessor. The URI is capped at the forum's JPEG
                        // size and given to the avatar holder directly, and only when the adapter
                        // and holder exist.
                        imageFileLoader = new ProgressCallback(activity, uri);
                        imageFileLoader.setMaxJpgSize(forumStatus.getMaxJpgSize());
                        if (profileAdapter != null
                                && profileAdapter.headerHolder != null
                                && profileAdapter.headerHolder.avatarHolder != null) {
                            profileAdapter.headerHolder.avatarHolder.setAvatar(imageFileLoader);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 500) {
                if (data != null) {
                    // A missing intent keeps the previous ban flag. Invalidating the menu makes
                    // onPrepareOptionsMenu swap between the ban and lift-ban items.
                    isBanned = data.getBooleanExtra("isBan", false);
                }
                activity.invalidateOptionsMenu();
            } else if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    int followingCount =
                            data.getIntExtra("tag_follow_count", 0);
                    int followerCount =
                            data.getIntExtra("tag_follower_count", 0);
                    // refresh followcunt
                    if (forumStatus != null
                            && !StringUtils.isEmpty(userId)
                            && userId.equals(forumStatus.getUserId()) && checkFollowBean != null) {
                        checkFollowBean.setFollowings(
                                checkFollowBean.getFollowings() - followingCount + followerCount);

                        updateFollowCounts();
                    }
                }
            } else if (requestCode == 101) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean isblockUser =
                            data.getBooleanExtra(
                                    "tag_isblock_user", false);
                    data.getStringExtra("tag_block_auid");
                    boolean isfollow =
                            data.getBooleanExtra(
                                    "tag_user_isfollow",
                                    true);

                    // Changes to the viewer's own profile are ignored here. getUserId must be
                    // non-null whenever forumStatus is set.
                    if (forumStatus == null
                            || forumStatus.getUserId().equalsIgnoreCase(userId)) {
                        return;
                    }

                    this.isBlocked = isblockUser;
                    this.isFollowing = isfollow;
                    if (isFollowing) {
                        followButton.setImageResource(R.drawable.profile_following);
                    } else {
                        followButton.setImageResource(R.drawable.profile_unfollow);
                    }

                    // A blocked isTapatalkUser profile loses its follow button. Every other case
                    // shows it again.
                    if (profileAdapter != null && activity != null) {
                        profileAdapter.notifyDataSetChanged();
                        if (isBlocked && isTapatalkUser) {
                            followButton.setVisibility(View.GONE);
                        } else {
                            followButton.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }
    }

    /**
     * When true, updateHeader shows the VIP badge ahead of any other, and tapping the status icon
     * opens the VIP info.
     */
    boolean isVip = false;

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Logged-in viewers and guests go through openChatOrMessage. Anyone else needs follow
            // data and either CometChat support or a chat-capable target; otherwise the tap does
            // nothing, and a match starts a live chat through type 4.
            case R.id.profile_rl_message:
                if (!isUserIdValid()) {
                    return;
                }
                if (forumStatus.isLogin()) {
                    openChatOrMessage();
                } else {
                    if (isGuest) {// guest
                        openChatOrMessage();
                    } else {
                        if (checkFollowBean == null) {
                            break;
                        }
                        // Because && binds tighter than ||, CometChat support alone makes this
                        // true. Without it, all four user and chat checks must pass; for example,
                        // a target au id of "0" gives false.
                        boolean conversation =
                                (forumStatus.tapatalkForum.ismIsSupportCometChat()
                                                || !StringUtils.isEmpty(userId)
                                                        && !StringUtils.isEmpty(
                                                                checkFollowBean.getTarget_au_id())
                                                        && !"0".equals(
                                                                checkFollowBean.getTarget_au_id())
                                                        && ChatManager.getInstance().getCurrentUser() != null)
                                        ? true
                                        : false;

                        if (!forumStatus.tapatalkForum.ismIsSupportCometChat()
                                && !conversation) {
                            break;
                        }
                        showChatDialog(4);
                    }
                }
                break;
            case R.id.profile_iv_follow:  // follow and unfollow action
                if (!isUserIdValid()) {
                    return;
                }
                if (checkFollowBean == null) {
                    return;
                }
                // The button image and flag change before the request is sent, so the UI reacts at
                // once; the request callbacks only confirm the flag.
                if (isFollowing) {
                    TapatalkTracker.getInstance();
                    TapatalkTracker.trackEvent(
                            "Forum Profile: : Unfollow",
                            TapatalkTracker.TrackerType.ALL);
                    isFollowing = false;
                    followButton.setImageResource(R.drawable.profile_unfollow);
                    unfollowUser();
                    // The decrement is clamped at zero, so 0 followers stays 0 while 5 becomes 4.
                    if (isFollowCountTracked) {
                        if (checkFollowBean.getFollowers() == 0) {
                            checkFollowBean.setFollowers(0);
                        } else {
                            checkFollowBean.setFollowers(checkFollowBean.getFollowers() - 1);
                        }
                    }
                } else {
                    followButton.setImageResource(R.drawable.profile_following);

                    TapatalkTracker.getInstance();
                    TapatalkTracker.trackEvent(
                            "Forum Profile: Follow",
                            TapatalkTracker.TrackerType.ALL);
                    isFollowing = true;
                    if (forumStatus != null) {
                        FollowAction s = new FollowAction(activity);
                        s.sendFollowRequest(
                                forumStatus.getForumId(),
                                userId,
                                forumUserId,
                                userName,
                                StringUtils.parseInt(forumStatus.getUserId()),
                                forumStatus.tapatalkForum.getDisplayNameOrUsername(),
                                false,
                                new FollowCallback() {
                                    @Override
                                    public final void onFollowResult(boolean isSuccess, String message) {
                                        if (isSuccess) {
                                            isFollowing = true;
                                        }
                                    }
                                });
                        // After following, a forum invite PM is sent when the target is not marked
                        // tid and the forum profile is enabled.
                        if (checkFollowBean != null) {
                            if (!checkFollowBean.isTid() && checkFollowBean.isForumProfileEnable()) {
                                UserInviteHelper
                                        .sendForumInvitePm(activity, forumStatus, userName);
                            }
                        }
                        isFollowing = true;
                    }
                    if (isFollowCountTracked) {
                        checkFollowBean.setFollowers(checkFollowBean.getFollowers() + 1);
                    }
                }
                // Safe to call here because both branches passed the null check on checkFollowBean
                // above.
                updateFollowCounts();
                break;
            case R.id.profile_rv_avatar:
                // On the viewer's own profile, a tap offers a new avatar from the photo source
                // dialog, but only when uploads are supported and storage permission is held. On
                // other profiles it opens a full-screen preview.
                if (forumStatus.isLogin() && forumStatus.getUserId().equalsIgnoreCase(userId)) {
                    if (forumStatus.isSupportUploadAvatar()
                            && StringUtils.checkStoragePermission(activity, this)) {
                        PhotoSourceDialog.create(activity, this)
                                .show();
                    }
                } else {
                    // Prefers the loaded user's icon over the argument icon, and shows nothing
                    // when both are empty. This path needs userProfileLoader to exist.
                    String iconurl = "";
                    if (!StringUtils.isEmpty(userProfileLoader.user.getIconUrl())) {
                        iconurl = userProfileLoader.user.getIconUrl();
                    } else if (!StringUtils.isEmpty(userIcon)) {
                        iconurl = userIcon;
                    }
                    if (!StringUtils.isEmpty(iconurl)) {
                        Intent intent =
                                new Intent(activity, ImageViewFullScreenActivity.class);
                        intent.putExtra("tag_string_avatar", iconurl);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
                break;
            case R.id.profile_item_follower_area:
                if (activity != null
                        && checkFollowBean != null
                        && forumStatus != null
                        && !StringUtils.isEmpty(userId)) {
                    // The target au id is parsed with Integer.parseInt, so a non-numeric id throws
                    // NumberFormatException. The disabled state set by updateFollowCounts blocks
                    // taps when the count is zero.
                    FollowListActivity.launchAuidFollowers(
                            activity,
                            Integer.parseInt(checkFollowBean.getTarget_au_id()),
                            checkFollowBean.getFollowers());
                }
                break;
            case R.id.profile_item_following_area:
                if (activity != null
                        && checkFollowBean != null
                        && forumStatus != null
                        && !StringUtils.isEmpty(userId)) {
                    FollowListActivity.launchAuidFollowing(
                            activity,
                            Integer.parseInt(checkFollowBean.getTarget_au_id()),
                            checkFollowBean.getFollowings());
                }
                break;
            case R.id.profile_user_status:
                // Only VIP users respond. The info popup is anchored to the status icon.
                if (isVip)
                    VipBadgeHelper
                            .showVipInfo(activity, statusView);
                break;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the horizontal margin after a configuration change, since the dimension
        // resource can differ per configuration. Vertical padding is forced to 0.
        if (topicList != null) {
            int lone_horizontal_margin =
                    (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            topicList.setPadding(lone_horizontal_margin, 0, lone_horizontal_margin, 0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated without a parent. The header is added before any adapter is
        // set, which older ListView versions require.
        rootView = inflater.inflate(R.layout.profilesview, null);
        profileHeadView = inflater.inflate(R.layout.profileheadview, null);
        topicList = (ListView) rootView.findViewById(R.id.profile_topic);
        topicList.addHeaderView(profileHeadView);

        progressView = rootView.findViewById(R.id.progress);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.profile_content_layout);

        // Every clickable header view registers this fragment, and onClick tells them apart by
        // view id.
        messageLayout =
                (RelativeLayout) profileHeadView.findViewById(R.id.profile_rl_message);
        messageLayout.setOnClickListener(this);
        followButton = (ImageView) profileHeadView.findViewById(R.id.profile_iv_follow);
        followButton.setOnClickListener(this);
        divider = (ImageView) profileHeadView.findViewById(R.id.profiles_diver);
        avatarView =
                (RoundedImageView) profileHeadView.findViewById(R.id.profile_rv_avatar);
        avatarView.setOnClickListener(this);
        usernameView =
                (TtfTypeTextView) profileHeadView.findViewById(R.id.profile_tv_username);
        currentActivityText = (TextView) profileHeadView.findViewById(R.id.profile_user_activity);
        operatorHeadView =
                (ImageView) profileHeadView.findViewById(R.id.profile_operator_head);

        headUserLayout =
                (RelativeLayout) profileHeadView.findViewById(R.id.profile_rl_userhead);
        followerNumberText =
                (TtfTypeTextView) profileHeadView.findViewById(R.id.profile_item_follower_number);
        followingNumberText =
                (TtfTypeTextView)
                        profileHeadView.findViewById(R.id.profile_item_following_number);
        followerArea = profileHeadView.findViewById(R.id.profile_item_follower_area);
        followerArea.setOnClickListener(this);
        followingArea = profileHeadView.findViewById(R.id.profile_item_following_area);
        followingArea.setOnClickListener(this);
        statusView = (ImageView) profileHeadView.findViewById(R.id.profile_user_status);
        statusView.setOnClickListener(this);

        followingLabel =
                (TtfTypeTextView)
                        profileHeadView.findViewById(R.id.profile_item_following_text);
        followerLabel =
                (TtfTypeTextView)
                        profileHeadView.findViewById(R.id.profile_item_follower_text);
        followLayout = profileHeadView.findViewById(R.id.profile_follow_layout);
        moderatorLogo = profileHeadView.findViewById(R.id.moderator_logo);
        adminLogo = profileHeadView.findViewById(R.id.admin_logo);

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onEvent(EventMessage message) {
        // Events arrive as EventMessage objects identified by name strings. Only the login_request
        // branch changes any state in this code.
        if ("com.tapatalk.adkgamerscom|forum_profile_follow_forum".equals(message.getName())) {
            if (forumStatus != null) {
                String forumId = message.getString("forumid");
                boolean isFollow = message.getBoolean("isfollow");
                if (forumStatus.getForumId().equals(forumId)) {
                }
            }
        } else if ("com.tapatalk.adkgamerscom|login_request".equals(message.getName())) {
            int forumId = message.getInt("forumid");
            // On a login request for this forum, the status is refreshed from ForumStatusManager
            // and the logged-in flag is reset. The spinner is shown, the sliding menu is told
            // through the bus with the same forum id, and the profile is reloaded.
            if (forumStatus != null && forumStatus.getId().equals(forumId)) {
                forumStatus =
                        ForumStatusManager.getInstance().getForumStatus(forumId);
                isForumLoggedIn = false;
                progressView.setVisibility(View.VISIBLE);
                ForumStatus status = forumStatus;
                if (activity != null) {
                    EventMessage eMessage =
                            new EventMessage(
                                    "com.tapatalk.adkgamerscom|sliding_menu_fliter_login");
                    eMessage.put("forumid", status.getId());
                    EventBus.getDefault().post(eMessage);
                }
                loadProfile();
            }
        }
    }

    /**
     * Reapplies the title whenever the fragment is shown or hidden, since another fragment may
     * have changed the shared action bar.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateActionBarTitle();
    }

    /**
     * Ids 0, 1, 2, 54, 55, 57 and 1060 match the items added in onPrepareOptionsMenu or elsewhere.
     * Home closes the activity. Home, 57 and unknown ids fall through to the superclass result.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (activity != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    activity.finish();
                    break;

                // Both email entries open the same screen; only the update extra differs (false
                // for item 0, true for item 1).
                case 0:
                    Intent intent0 = new Intent(activity, TapatalkEmailActivity.class);
                    intent0.putExtra("tapatalk_forum_id", forumStatus.getId());
                    intent0.putExtra("update", false);
                    activity.startActivity(intent0);
                    return true;
                case 1:
                    Intent intent = new Intent(activity, TapatalkEmailActivity.class);
                    intent.putExtra("tapatalk_forum_id", forumStatus.getId());
                    intent.putExtra("update", true);
                    activity.startActivity(intent);
                    return true;
                case 2:
                    showResetPasswordDialog();
                    return true;
                // Started for a result so the ban flag can come back as request code 500.
                case 54:
                    Intent intent1 = new Intent(activity, BanUserActivity.class);
                    intent1.putExtra("username", userName);
                    intent1.putExtra("tapatalk_forum_id", forumStatus.getId());
                    intent1.putExtra("isBan", isBanned);
                    startActivityForResult(
                            intent1, 500);
                    return true;
                case 55:
                    new AlertDialog.Builder(activity)
                            .setTitle(
                                    activity.getResources()
                                            .getString(R.string.profiles_lift_dialog_title))
                            .setMessage(
                                    activity.getResources()
                                            .getString(R.string.profiles_lift_dialog_message))
                            .setPositiveButton(
                                    activity.getResources()
                                            .getString(R.string.profiles_lift_dialog_lift_ban),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(
                                    activity.getResources().getString(R.string.cancel), null)
                            .create()
                            .show();
                    return true;
                // Composes to this user as a new conversation when the forum supports one,
                // otherwise as a private message.
                case 1060:
                    {
                        UserBean userBean = new UserBean();
                        userBean.setForumUsername(userName);
                        userBean.setForumAvatarUrl(userIcon);
                        if (forumStatus.isSupportConversation()) {
                            CreateMessageActivity.startNewConversation(
                                    activity, forumStatus.getId(), userBean, null);
                            return true;
                        }
                        CreateMessageActivity.startReplyAllPrivateMessage(
                                activity, forumStatus.getId(), userBean, null);
                        return true;
                    }
                case 57:
                    // Flips the ignore state and sends the request with a null callback, so the
                    // local flag changes without waiting for the server. Invalidating the menu
                    // then swaps the ignore and unignore labels.
                    if (this.userProfileLoader.user.isIgnoreUser()) {
                        new IgnoreUserAction(
                                activity, forumStatus).unignore(this.userId,null);
                        this.userProfileLoader.user.setIgnoreUser(false);
                        String msg =
                                String.format(
                                        this.activity.getResources()
                                                .getString(R.string.unignore_user_success),
                                        getDisplayName());
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        new IgnoreUserAction(
                                activity, forumStatus).ignore(this.userId,null);
                        this.userProfileLoader.user.setIgnoreUser(true);
                        String msg =
                                String.format(
                                        this.activity.getResources()
                                                .getString(R.string.ignore_user_success),
                                        getDisplayName());
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                    this.activity.invalidateOptionsMenu();
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every item here is added in group 0, so removing that group first keeps repeated menu
        // preparations from stacking duplicates.
        menu.removeGroup(0);
        if (activity != null
                && forumStatus != null
                && forumStatus.isLogin()
                && !profileLoading) {
            // Moderation and ignore items appear only on other users' profiles; userId must be
            // non-null here. Ban needs an admin viewer and a bannable target, and lift-ban is
            // offered only on XF forums.
            if (this.profileAdapter != null
                    && !this.userId.equalsIgnoreCase(forumStatus.getUserId())) {
                if ("admin".equals(forumStatus.getUserType())) {
                    if (this.profileAdapter.headerHolder.user.isCanBan()) {
                        if (!this.profileAdapter.headerHolder.user.isBan() && !this.isBanned) {
                            MenuItem item =
                                    menu.add(
                                            0,
                                            54,
                                            0,
                                            activity.getString(R.string.ban));
                            item.setIcon(R.drawable.bubble_ban_dark);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        } else {
                            if (forumStatus.isXF()) {
                                MenuItem item =
                                        menu.add(
                                                0,
                                                55,
                                                0,
                                                activity.getString(R.string.ban));
                                item.setIcon(R.drawable.bubble_unban_dark);
                                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                            }
                        }
                    }
                }

                // Both ignore states use item id 57 with different labels, so one handler toggles
                // between them.
                if (forumStatus.isSupportIgnoreUser() && this.userProfileLoader.user != null) {
                    if (this.userProfileLoader.user.isIgnoreUser()) {
                        MenuItem followItem =
                                menu.add(
                                        0,
                                        57,
                                        0,
                                        activity.getString(
                                                R.string.profile_unignore_user));
                        followItem.setIcon(R.drawable.bubble_unban_dark);
                        followItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    } else {
                        MenuItem followItem =
                                menu.add(
                                        0,
                                        57,
                                        0,
                                        activity.getString(R.string.profile_ignore_user));
                        followItem.setIcon(R.drawable.bubble_unban_dark);
                        followItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
            }
            SharedPreferences preferences =
                    PrefsUtil.getPrefs(activity);
            String email = preferences.getString("email", null);
            // Account items appear only when the current user name matches the profile's name,
            // ignoring case. Reset password also needs a stored email that equals the forum's
            // registration email and a forum that allows resets.
            if (forumStatus != null
                    && this.userName != null
                    && this.forumStatus.getCurrentUserName() != null
                    && this.forumStatus.getCurrentUserName().equalsIgnoreCase(this.userName)) {
                if (email
                        != null) {
                    if (StringUtils.canResetPassword(activity, forumStatus.tapatalkForum)) {
                        if (forumStatus != null) {
                            if (email.equals(forumStatus.getRegisterEmail())
                                    && activity != null
                                    && isAdded()) {
                                menu.add(
                                                0,
                                                2,
                                                0,
                                                getString(R.string.tapatalk_resetpassword))
                                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                            }
                        }
                    }
                }
                if (activity != null && isAdded()) {
                    menu.add(
                                    0,
                                    0,
                                    0,
                                    getString(R.string.change_password))
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    menu.add(
                                    0,
                                    1,
                                    0,
                                    getString(R.string.update_email))
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request 2 shows the denied dialog only when a result exists and the first permission
            // was refused. An empty result array does nothing.
            case 2:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    new PermissionHelper(
                                    activity, 2)
                            .showDeniedDialog();

                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the list on return, so changes made on other screens show up.
        if (profileAdapter != null) profileAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys onActivityCreated reads from the arguments. sourceTag and
        // forumStatus are not written.
        outState.putInt("tapatalk_forum_id", tapatalkForumId);
        outState.putString("iconusername", userName);
        outState.putSerializable("forum", tapatalkForum);
        outState.putString("userid", userId);
        outState.putString("usericon", userIcon);
        outState.putBoolean("need_get_config", needGetConfig);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
