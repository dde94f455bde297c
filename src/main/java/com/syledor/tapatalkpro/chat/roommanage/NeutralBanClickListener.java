/*
 * Handles the neutral choice of the delete-messages dialog: a ban that keeps the user's messages
 * (flag 0), with the result sent to a NeutralBanListener.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.DialogInterface;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tools.url.UrlBuilder;

/**
 * Neutral choice of the delete-messages dialog: bans the user from the room, keeping the messages.
 */
final class NeutralBanClickListener implements DialogInterface.OnClickListener {
    final ChatUserActions owner;
    final BThread thread;
    final BUser user;

    NeutralBanClickListener(ChatUserActions owner, BThread thread, BUser user) {
        this.owner = owner;
        this.thread = thread;
        this.user = user;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike the plain ban, no moderator callback is held here. Only this listener is passed
        // on.
        owner.banUser(UrlBuilder.getBanUserUrl(owner.context, thread.getEntityID(), user.getEntityID(), 0),
                new NeutralBanListener(this));
    }
}
