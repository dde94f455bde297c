/*
 * Handles the end of thread creation started by ChatAddPeopleFragment.inviteUsers for a "1to1"
 * thread. It always dismisses the progress dialog. A null thread shows a failure toast. Otherwise
 * the thread is marked as in a room, the chat screen is opened for it, and the host activity is
 * closed.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.tapatalk.adkgamerscom.R;

import java.util.List;

import org.jdeferred.DoneCallback;

final class CreateRoomCallback implements DoneCallback {

    final ChatAddPeopleFragment fragment;
    final ProgressDialog progressDialog;
    final List users;

    CreateRoomCallback(ChatAddPeopleFragment fragment, ProgressDialog progressDialog, List users) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.users = users;
    }

    @Override
    public final void onDone(Object result) {
        BThread thread = (BThread) result;
        // The dialog is dismissed before the result is checked, so it closes on failure too.
        progressDialog.dismiss();

        if(thread != null){
            // Set as the thread is in a room
            thread.setInRoom(true);

            DaoCore.c(thread);

            Intent intent = new Intent(fragment.activity, ChatRoomChatActivity.class);
            intent.putExtra("bthread", thread);
            // CLEAR_TOP makes the chat activity come up without the activities that sit above an
            // existing instance of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // For a "1to1" thread this count includes the thread's existing members as well as the
            // new pick.
            intent.putExtra("invitgroupnum", users.size());
            fragment.activity.startActivity(intent);
            // The info activity is finished, so going back from the new room does not return to
            // the old thread's screen.
            fragment.activity.finish();
        }
        else
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.creat_room_failed), Toast.LENGTH_SHORT).show();

    }
}
