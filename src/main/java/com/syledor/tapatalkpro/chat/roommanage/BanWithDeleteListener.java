/*
 * Reports the result of a ban that also deletes messages: a long toast shows success or failure,
 * and the result is then passed on to the parent click listener's callback.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.widget.Toast;

import com.tapatalk.adkgamerscom.R;

final class  BanWithDeleteListener implements
        ModeratorResponseListener {
    final BanWithDeleteClickListener parent;

    BanWithDeleteListener(BanWithDeleteClickListener listener) {
        super();
        this.parent = listener;

    }

    @Override
    public final void onResponse(boolean isSuccess) {

        if (isSuccess)
        {
            Toast.makeText(this.parent.owner.context, R.string.baned, Toast.LENGTH_LONG).show();

        } else
        {
            Toast.makeText(this.parent.owner.context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
        }

        // The callback is optional; when it is null, only the toast appears.
        if (this.parent.callback != null)
            this.parent.callback.onResponse(isSuccess);

    }
}
