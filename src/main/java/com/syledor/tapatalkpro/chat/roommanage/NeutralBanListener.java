/*
 * Shows a long toast with the result of a ban started from the neutral dialog button, using the
 * context held by the NeutralBanClickListener's owner.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.widget.Toast;

import com.tapatalk.adkgamerscom.R;

final class NeutralBanListener implements
        ModeratorResponseListener {
    final NeutralBanClickListener parent;

    NeutralBanListener(NeutralBanClickListener listener) {
        super();
        this.parent = listener;

    }

    @Override
    public final void onResponse(boolean isSuccess) {

        // Nothing else is told of the outcome; unlike the delete variant, no callback is called.
        if (isSuccess)
        {

            Toast.makeText(this.parent.owner.context, R.string.baned, Toast.LENGTH_LONG).show();

        } else
        {

            Toast.makeText(this.parent.owner.context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
        }
    }


}
