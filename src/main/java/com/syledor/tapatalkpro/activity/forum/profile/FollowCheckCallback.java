package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Message;
import android.view.View;

import com.syledor.tapatalkpro.action.social.FollowCheckAction;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

/**
 * Takes the follow state of the profile's user into the fragment, builds its list and header, then
 * asks the handler (message 4) to show the completed user.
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
        Message message = new Message();
        message.what = 4;
        fragment.messageHandler.sendMessage(message);
    }
}
