/*
 * Reports the result of a ban started from a BanClickListener as a long toast, using the context
 * held by that listener's owner.
 */
package com.syledor.tapatalkpro.chat.roommanage;

import android.widget.Toast;

import com.tapatalk.adkgamerscom.R;

final class BanResultListener implements
        ModeratorResponseListener {
   final BanClickListener parent;

    BanResultListener(BanClickListener listener) {
        super();
        this.parent = listener;

    }

    @Override
    public final void onResponse(boolean isSuccess) {

        // Success shows the banned message; any failure shows the ban-failed message.
        if (isSuccess)
        {

            Toast.makeText(this.parent.owner.context,R.string.baned, Toast.LENGTH_LONG).show();

        } else
        {

            Toast.makeText(this.parent.owner.context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
        }
    }


}
