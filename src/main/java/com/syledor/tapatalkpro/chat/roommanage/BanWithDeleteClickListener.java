/*
 * Handles the confirmed "delete" choice by sending a ban that also deletes the user's messages in
 * the room, with the result going to a BanWithDeleteListener.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.content.DialogInterface;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tools.url.UrlBuilder;

/**
 * Confirmed "delete": bans the user from the room and deletes the user's messages there.
 */
final class BanWithDeleteClickListener implements DialogInterface.OnClickListener {
    final ChatUserActions owner;
    final BThread thread;
    final BUser user;
    final ModeratorResponseListener callback;

    BanWithDeleteClickListener(ChatUserActions owner, BThread thread, BUser user, ModeratorResponseListener callback) {
        this.owner = owner;
        this.thread = thread;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Flag 1 is the only difference from the ban url of the plain ban and the neutral choice,
        // which both pass 0.
        owner.banUser(UrlBuilder.getBanUserUrl(owner.context, thread.getEntityID(), user.getEntityID(), 1),
                new BanWithDeleteListener(this));
    }
}
