package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.UserSearchAction;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * A page of forum members found: a new search replaces the list, a further page adds to it; users
 * already listed from the known ones are left out. A full page means more may follow.
 */
final class ChatSearchUserActivity$8 implements UserSearchAction.Callback {
    final ChatSearchUserActivity a;
    final boolean b;

    ChatSearchUserActivity$8(ChatSearchUserActivity chatSearchUserActivity, boolean isFirstLoad) {
        this.a = chatSearchUserActivity;
        this.b = isFirstLoad;
    }

    @Override
    public final void onUsersFound(ArrayList<UserBean> users) {
        // When b is false, earlier results are dropped; when true, this page goes after them.
        if (!b) {
            a.userList.clear();
        }
        for (UserBean user : users) {
            if (!a.addedFuids.contains(user.getFuid())) {
                a.userList.add(user);
            }
        }
        // Counted before filtering by addedFuids, so 20 returned users means more may follow even
        // if some were left out; 19 ends paging.
        a.canLoadMore = users.size() >= 20;
        a.isLoadingMore = false;
        a.refreshAdapter();
    }
}
