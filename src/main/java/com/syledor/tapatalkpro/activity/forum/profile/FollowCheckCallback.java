package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.ProgressDialog;
import android.view.View;

import com.syledor.tapatalkpro.action.social.FollowCheckAction;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

/**
 * Takes the follow state of the profile's user into the fragment, builds its list and header, then
 * hands the loaded user to ProfileUserCallback, which has the handler (message 4) show it.
 */
final class FollowCheckCallback implements FollowCheckAction.Callback {
    private final ProfilesActivity activity;
    private final ForumProfileFragment fragment;

    FollowCheckCallback(ProfilesActivity activity, ForumProfileFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onFollowChecked(ProfilesCheckFollowBean bean) {
        // the load is over: the options menu is built again for the loaded user
        fragment.profileLoading = false;
        // This runs before the null check, so the menu leaves its loading state whether or not a
        // bean came back.
        activity.invalidateOptionsMenu();
        // With no bean, nothing is bound; only the spinner is hidden.
        if (bean == null) {
            fragment.progressView.setVisibility(View.GONE);
            return;
        }
        fragment.checkFollowBean = bean;
        fragment.isFollowing = bean.isIs_following();
        fragment.forumUserId = bean.getTarget_au_id();
        fragment.isTapatalkUser = bean.isTid();
        fragment.chatPermitted = bean.isCanChat();
        fragment.createAdapter();
        fragment.updateHeader();
        fragment.updateFollowCounts();
        // The loaded user goes through ProfileUserCallback: it adds the post-count row for a
        // signed-in viewer and sends message 4. No dialog is up here (the screen's spinner shows
        // the load), so the one it dismisses is a fresh one.
        new ProfileUserCallback(fragment, new ProgressDialog(activity))
                .onUserLoaded(fragment.userInfo.getUser(), fragment.userInfo.getData(), true, null);
    }
}
