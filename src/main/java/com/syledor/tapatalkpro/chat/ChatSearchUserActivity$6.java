package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.util.ForumAuthChecker;

/**
 * A signed-in forum account may search and gets its follows and conversation partners listed;
 * otherwise the loading row goes.
 */
final class ChatSearchUserActivity$6 implements ForumAuthChecker.Callback {
    final ChatSearchUserActivity a;

    ChatSearchUserActivity$6(ChatSearchUserActivity chatSearchUserActivity) {
        this.a = chatSearchUserActivity;
    }

    @Override
    public final void onChecked(boolean signedIn) {
        // Recorded either way before anything loads; when signed out, neither list is fetched and
        // only the loading row is removed.
        a.isSearchAllowed = signedIn;
        if (signedIn) {
            a.loadFollowingUsers();
            a.loadConversationUsers();
        } else {
            a.adapter.removeLoading();
        }
    }
}
