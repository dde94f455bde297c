package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;

/**
 * The room's forum is fetched: it is signed into and opened (ForumLoginCallback); not found, the
 * loading dialog just closes.
 */
final class FetchForumCallback implements ForumFetcher.ForumFetcherCallback {
    final ChatRoomSettingsFragment fragment;
    final int forumId;

    FetchForumCallback(ChatRoomSettingsFragment fragment, int forumId) {
        this.fragment = fragment;
        this.forumId = forumId;
    }

    @Override
    public void onFetched(TapatalkForum forum) {
        // With no forum, only the dialog closes and nothing opens. Otherwise the dialog stays up
        // until ForumLoginCallback.onSuccess dismisses it after sign-in.
        if (forum == null) {
            fragment.dismissLoadingDialog();
            return;
        }
        ForumStatusManager.getInstance().loginForum(fragment.activity, forum, new ForumLoginCallback(fragment, forumId));
    }
}
