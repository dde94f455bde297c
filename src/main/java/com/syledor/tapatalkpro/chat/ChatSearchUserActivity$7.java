package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.follow.FollowListFetcher;

import java.util.ArrayList;

/**
 * The accounts followed on this forum, listed first.
 */
final class ChatSearchUserActivity$7 implements FollowListFetcher.OnFetchListener {
    final ChatSearchUserActivity a;

    ChatSearchUserActivity$7(ChatSearchUserActivity chatSearchUserActivity) {
        this.a = chatSearchUserActivity;
    }

    @Override
    public final void onSucceed(ArrayList<UserBean> users, boolean isLoadMore) {
        // forumUsers is replaced on each fetch, while allUsers is only added to here; isLoadMore
        // is not read.
        a.forumUsers.clear();
        a.forumUsers.addAll(users);
        a.allUsers.addAll(users);
        a.refreshAdapter();
    }
}
