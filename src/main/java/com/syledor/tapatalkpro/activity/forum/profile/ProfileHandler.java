/*
 * Runs the profile screen's main-thread steps by message code: 5 finishes the initial load, 3
 * refreshes the profile, 4 shows the user info, and 1298 handles the result of an avatar upload.
 * It holds the activity and the fragment only through weak references, and every message is
 * dropped once either of them is gone, so a queued message cannot keep them alive. Most work is
 * delegated to the fragment, whose forum status, user id, name, icon and user info it reads and
 * updates. After an upload result is processed it posts code 4 to itself so the refreshed data is
 * shown.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.UserInfoAction;
import com.syledor.tapatalkpro.action.UserLoadListener;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ProfileHandler extends Handler {

    private WeakReference<ProfilesActivity> activityRef;

    WeakReference<ForumProfileFragment> fragmentRef;

    public ProfileHandler(ProfilesActivity activity, ForumProfileFragment fragment) {

        this.activityRef = new WeakReference<ProfilesActivity>(activity);

        this.fragmentRef = new WeakReference<ForumProfileFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activityRef == null || this.activityRef.get() == null
                || this.fragmentRef == null || this.fragmentRef.get() == null)
            return;

        final ProfilesActivity activity = this.activityRef.get();
        final ForumProfileFragment fragment = this.fragmentRef.get();
        if (activity == null)
            return;

        switch (msg.what) {
            case 5:
                // The spinner is hidden before the forum status check, so it goes away even when
                // the rest of this step is skipped.
                fragment.progressView.setVisibility(View.GONE);
                if(fragment.isTapatalkUser){
                    // For Tapatalk users isBlocked is overwritten with the result of
                    // hasChatConnection() on every load-finished message.
                    fragment.isBlocked = fragment.hasChatConnection();
                }

                // Without a forum status the step stops here, so content visibility is not updated
                // and profileLoading keeps its value.
                if (this.fragmentRef.get().forumStatus == null)
                    return;

                // Follow info is fetched only for a real other user not yet followed: userId "42"
                // with own id "7" and isFollowing false loads it, while userId "7", "0" or empty,
                // or an empty own id, skips it. This id comparison is exact and case-sensitive.
                if (!StringUtils.isEmpty(fragment.userId) && !"0".equals(fragment.userId)
                        &&!StringUtils.isEmpty(this.fragmentRef.get().forumStatus.getUserId())
                        && !fragment.isFollowing
                        && !(this.fragmentRef.get().forumStatus.getUserId().equals(fragment.userId))) {
                    fragment.loadFollowInfo();
                }

                fragment.updateContentVisibility();

                // Every branch fetches details. Logging in also refreshes the menu, and a
                // non-guest who is logged out also has a user built from the passed name, id and icon (not kept).
                if (this.fragmentRef.get().forumStatus.isLogin()) {
                    activity.invalidateOptionsMenu();
                    fragment.loadProfile();
                } else if (fragment.isGuest) {
                    fragment.loadProfile();
                } else {
                    fragment.loadProfile();
                    fragment.buildForumUser();
                }

                // Cleared only after the requests above have been issued.
                fragment.profileLoading = false;
                break;
            case 3:
                fragment.refreshProfile();
                break;
            case 4:
                fragment.showUserInfo();
                break;
            case 1298:
                if (activity == null || this.fragmentRef.get().forumStatus == null)
                    return;
                // An arg1 of 1 marks a successful upload, with the server response in obj; any
                // other arg1 takes the failure branch.
                if (msg.arg1 == 1) {
                    // The raw response is wrapped as a successful EngineResponse so it can be
                    // passed to UserInfoAction.handleUploadResult.
                    EngineResponse result = new EngineResponse<>();
                    result.setResponse(msg.obj);
                    result.setSuccess(true);
                    // Without a picked image (imageFileLoader) a successful upload is ignored and
                    // no dialog is shown.
                    if (fragment.imageFileLoader != null) {
                        // The dialog cannot be cancelled by an outside tap and is dismissed only
                        // in the listener below, so it stays up until the result has been handled.
                        final ProgressDialog dialog = new ProgressDialog(
                                activity);
                        dialog.setMessage(activity.getResources().getString(R.string.processing));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        String forumUrl = this.fragmentRef.get().forumStatus.getUrl();
                        String name = fragment.userName;
                        String id = fragment.userId;
                        UserInfoAction action = new UserInfoAction(activity, name, id, this.fragmentRef.get().forumStatus, fragment);
                        action.handleUploadResult(result, new UserLoadListener() {
                            @Override
                            public void onUserLoaded(ForumUser user, ArrayList data, boolean success, String errorMsg) {
                                dialog.dismiss();
                                if (user != null) {
                                    fragment.userInfo.setUser(user);
                                    fragment.userIcon = user.getIconUrl();
                                    // Only when the uploaded profile is the signed-in user's own,
                                    // with ids compared ignoring case, is the new icon copied into
                                    // the forum status, the cached forum record and the visible
                                    // avatar view.
                                    if (fragment.userId
                                            .equalsIgnoreCase(ProfileHandler.this.fragmentRef.get().forumStatus.getUserId())) {
                                        ProfileHandler.this.fragmentRef.get().forumStatus.setAvatarUrl(fragment.userIcon);
                                        if (ProfileHandler.this.fragmentRef.get().forumStatus.tapatalkForum != null) {
                                            ProfileHandler.this.fragmentRef.get().forumStatus.tapatalkForum.setUserIconUrl(fragment.userIcon);
                                            fragment.cacheFetcher.saveForum(ProfileHandler.this.fragmentRef.get().forumStatus.tapatalkForum);
                                        }
                                        ImageLoader.loadImage(activity, fragment.userIcon,
                                                fragment.avatarView,
                                                ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                                    }
                                } else {
                                    // If no user came back, a placeholder built from the
                                    // fragment's current name, id and icon keeps the header
                                    // filled.
                                    ForumUser tempUser = new ForumUser();
                                    tempUser.setName(fragment.userName);
                                    tempUser.setId(fragment.userId);
                                    tempUser.setIconUrl(fragment.userIcon);
                                    fragment.userInfo.setUser(tempUser);
                                }
                                if (data != null) {
                                    // Signed-in users get an "item_addpost" marker at index 0 of
                                    // the list; a null list becomes an empty one, so setData
                                    // always receives a list.
                                    if (ProfileHandler.this.fragmentRef.get().forumStatus.isLogin())
                                        data.add(0, "item_addpost");
                                    fragment.userInfo.setData(data);
                                } else {
                                    ArrayList<Object> tempData = new ArrayList<>();
                                    fragment.userInfo.setData(tempData);
                                }
                                if (fragment.userProfileLoader != null)
                                    fragment.userInfo.setUserInfoAction(fragment.userProfileLoader);
                                // Posting code 4 back to this handler runs fragment.showUserInfo()
                                // on a later pass of the message loop, after the user and data
                                // above are in place.
                                Message msg = new Message();
                                msg.what = 4;
                                sendMessage(msg);
                            }
                        });
                    }
                } else {
                    // The toast text is the upload_failed string, then " - ", then whatever obj
                    // holds (its toString, or "null" when obj is null).
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.upload_failed) + " - "
                                    + msg.obj, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
