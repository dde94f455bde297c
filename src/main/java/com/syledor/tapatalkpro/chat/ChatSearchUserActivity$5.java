package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.UserInfoLoader;

import java.util.List;

/**
 * The cached conversation partners, now with their Tapatalk accounts, listed as recent users.
 */
final class ChatSearchUserActivity$5 implements UserInfoLoader.Callback {
    final ChatSearchUserActivity a;

    ChatSearchUserActivity$5(ChatSearchUserActivity chatSearchUserActivity) {
        this.a = chatSearchUserActivity;
    }

    @Override
    public final void onUsersLoaded(List<UserBean> users) {
        // tapaUsers is replaced, but allUsers only grows, so each load appends its users again.
        a.tapaUsers.clear();
        a.tapaUsers.addAll(users);
        a.allUsers.addAll(users);
        a.refreshAdapter();
    }
}
