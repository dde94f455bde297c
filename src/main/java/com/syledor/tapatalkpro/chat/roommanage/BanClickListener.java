/*
 * Handles the "Ban" choice of the plain ban dialog by sending a ban that keeps the user's
 * messages, with the result going to a BanResultListener built from this listener.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.DialogInterface;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tools.url.UrlBuilder;

/**
 * "Ban" in the plain ban dialog: bans the user from the room, keeping the messages.
 */
final class BanClickListener implements DialogInterface.OnClickListener {
    final ChatUserActions owner;
    final BThread thread;
    final BUser user;
    final ModeratorResponseListener callback;
    final String reason;

    BanClickListener(ChatUserActions owner, BThread thread, BUser user, ModeratorResponseListener callback, String reason) {
        this.owner = owner;
        this.thread = thread;
        this.user = user;
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The last argument, 0, keeps the messages. BanWithDeleteClickListener passes 1 here to
        // delete them as well.
        owner.banUser(UrlBuilder.getBanUserUrl(owner.context, thread.getEntityID(), user.getEntityID(), 0),
                new BanResultListener(this));
    }
}
