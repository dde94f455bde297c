package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the users already known (follows, conversation partners) by the query, off the UI
 * thread; an empty query matches none.
 */
final class ChatSearchUserActivity$4 implements Runnable {
    final ChatSearchUserActivity a;
    final String b;
    final UserSearchHandler c;

    ChatSearchUserActivity$4(ChatSearchUserActivity chatSearchUserActivity, String query, UserSearchHandler handler) {
        this.a = chatSearchUserActivity;
        this.b = query;
        this.c = handler;
    }

    @Override
    public final void run() {
        List<UserBean> result = new ArrayList<>();
        // This is cleared on every run, even for an empty query.
        a.addedFuids.clear();
        if (b.length() > 0) {
            // A copy is filtered, so allUsers can change elsewhere while this runs.
            a.addMatchingUsers(result, new ArrayList<>(a.allUsers), b);
        }
        // The result goes back as message 0, an empty list when nothing matched.
        c.sendMessage(c.obtainMessage(0, result));
    }
}
