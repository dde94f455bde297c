package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

import com.syledor.tools.url.UrlBuilder;

/**
 * Remove in the remove-member dialog: the member is put out of the room (a ban that keeps his
 * messages).
 */
final class RemoveUserListener implements DialogInterface.OnClickListener {
    final MemberOptionClickListener owner;

    RemoveUserListener(MemberOptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ban value 0 is the removal that keeps the member's messages; RemoveUserResultCallback
        // gets the outcome.
        String url = UrlBuilder.getBanUserUrl(owner.fragment.activity, owner.fragment.thread.getEntityID(),
                owner.user.getEntityID(), 0);
        owner.fragment.chatActionApi.banUser(url, new RemoveUserResultCallback(this));
    }
}
