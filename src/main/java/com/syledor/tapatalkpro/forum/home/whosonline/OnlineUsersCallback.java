package com.syledor.tapatalkpro.forum.home.whosonline;

import com.syledor.tapatalkpro.action.WhoIsOnlineAction;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;

/**
 * Takes a reply of get_online_users into the who's-online tab. A forum that sends every member at
 * once is paged from the held list afterwards (isLoggedInLoad).
 */
final class OnlineUsersCallback implements WhoIsOnlineAction.Callback {
    private final WhoOnlineFragment fragment;
    private final boolean loadMore;

    OnlineUsersCallback(BaseActivity activity, WhoOnlineFragment fragment, boolean loadMore) {
        this.fragment = fragment;
        this.loadMore = loadMore;
    }

    @Override
    public void onOnlineUsers(ArrayList<UserBean> users, int total) {
        fragment.totalOnline = total;
        // The list is replaced, not appended to, because each reply carries the whole list held
        // for paging.
        fragment.allUsers.clear();
        fragment.allUsers.addAll(users);
        // Without advanced online users the forum sends every member at once, so later pages come
        // from allUsers.
        if (!fragment.forumStatus.isAdvancedOnlineUsers()) {
            fragment.isLoggedInLoad = true;
        }
        fragment.loadPagedUsers();
    }
}
