/*
 * Reports the result of removing a member, reaching the fragment and user through the listener's
 * owner. On success it shows a toast with the member's name and calls updateMemberRole with code
 * 2, which lowers the room's member count. On failure it shows an error toast.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.syledor.tapatalkpro.chat.roommanage.ModeratorResponseListener;
import com.tapatalk.adkgamerscom.R;

final class RemoveUserResultCallback implements ModeratorResponseListener {
    final RemoveUserListener listener;

    RemoveUserResultCallback(RemoveUserListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(boolean b) {
        if (b) {
            Toast.makeText(listener.owner.fragment.activity, listener.owner.fragment.activity.getString(R.string.user_removed, listener.owner.user.getName()), Toast.LENGTH_LONG).show();
            listener.owner.fragment.updateMemberRole(listener.owner.user, 2);
        } else {
            Toast.makeText(listener.owner.fragment.activity, R.string.remove_user_failed, Toast.LENGTH_LONG).show();
        }
    }
}
