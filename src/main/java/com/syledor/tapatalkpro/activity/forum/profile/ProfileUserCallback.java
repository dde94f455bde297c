package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.ProgressDialog;
import android.os.Message;

import com.syledor.tapatalkpro.action.UserLoadListener;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class ProfileUserCallback implements UserLoadListener {
    final ForumProfileFragment owner;
    final ProgressDialog dialog;

    ProfileUserCallback(ForumProfileFragment forumProfileFragment, ProgressDialog progressDialog) {
        this.owner = forumProfileFragment;
        this.dialog = progressDialog;
    }

    @Override
    public final void onUserLoaded(ForumUser forumUser, ArrayList itemsList, boolean success, String errorMessage) {
        // Only a null user selects the fallback path; success and errorMessage are not read.
        if (forumUser != null) {
            this.dialog.dismiss();
            this.owner.userInfo.setUser(forumUser);
            this.owner.userIcon = forumUser.getIconUrl();
            // Matches the logged-in account id ignoring case, e.g. "AB12" matches "ab12".
            if (this.owner.userId != null && this.owner.userId.equalsIgnoreCase(this.owner.forumStatus.getUserId())) {
                this.owner.forumStatus.setAvatarUrl(this.owner.userIcon);
                if (this.owner.forumStatus.tapatalkForum != null) {
                    this.owner.forumStatus.tapatalkForum.setUserIconUrl(this.owner.userIcon);
                    ForumManager forumManager = this.owner.cacheFetcher;
                    ProfilesActivity profilesActivity = this.owner.activity;
                    ForumManager.updateForum(this.owner.forumStatus.tapatalkForum);
                }
                ImageLoader.loadImage(this.owner.activity, this.owner.userIcon, this.owner.avatarView, ThemeSettings.isLightTheme(this.owner.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            }
        } else {
            this.dialog.dismiss();
            forumUser = new ForumUser();
            forumUser.setName(this.owner.userName);
            forumUser.setId(this.owner.userId);
            forumUser.setIconUrl(this.owner.userIcon);
            this.owner.userInfo.setUser(forumUser);
        }
        if (itemsList != null) {
            if (this.owner.forumStatus.isLogin()) {
                // Logged-in users get an "item_addpost" marker at index 0 of the caller's list,
                // which shifts the other items down.
                itemsList.add(0, "item_addpost");
            }
            this.owner.userInfo.setData(itemsList);
        } else {
            // A missing list becomes an empty one, so setData never receives null.
            this.owner.userInfo.setData(new ArrayList());
        }
        if (this.owner.userProfileLoader != null) {
            this.owner.userInfo.setUserInfoAction(this.owner.userProfileLoader);
        }
        Message message = new Message();
        message.what = 4;
        this.owner.messageHandler.sendMessage(message);
    }
}
