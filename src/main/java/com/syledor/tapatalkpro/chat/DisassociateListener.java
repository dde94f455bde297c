package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

import com.syledor.tools.url.UrlBuilder;

/**
 * Disassociate in its dialog: the room is parted from its forum (update type 12, forum 0).
 */
final class DisassociateListener implements DialogInterface.OnClickListener {
    final ChatRoomSettingsFragment onClickSureListener;

    DisassociateListener(ChatRoomSettingsFragment fragment) {
        this.onClickSureListener = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Type 12 with forum 0 parts the room from its forum. DisassociateResultCallback gets the
        // outcome and is given this listener.
        String url = UrlBuilder.getUpdateRoomUrl(onClickSureListener.activity, onClickSureListener.thread.getEntityID(), 12, 0);
        onClickSureListener.chatRequestApi.send(url, new DisassociateResultCallback(this));
    }
}
