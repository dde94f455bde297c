/*
 * Shows a long success toast when disassociating the room succeeds, reaching the activity through
 * the listener's onClickSureListener; a failure shows nothing.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.syledor.tapatalkpro.chat.roommanage.ResultCallback;
import com.tapatalk.adkgamerscom.R;

final class DisassociateResultCallback implements ResultCallback {
    final DisassociateListener listener;

    DisassociateResultCallback(DisassociateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            Toast.makeText(this.listener.onClickSureListener.activity, this.listener.onClickSureListener.activity.getString(R.string.disassociate_success), Toast.LENGTH_LONG).show();
        }

    }
}
