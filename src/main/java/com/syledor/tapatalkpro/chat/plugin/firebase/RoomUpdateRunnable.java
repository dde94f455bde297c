/*
 * Runs on a background thread when a RoomUpdateListener hands it a snapshot. If snapshot.b() is
 * not null, its string form is stored as the user's rooms-updated value in FirebaseRoomStore and
 * posted on the EventBus in a load_newchatroom event under rooms_updated.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Process;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tools.DebugLog;

final class RoomUpdateRunnable implements Runnable {

    final com.google.firebase.database.b snapshot;
    final RoomUpdateListener owner;

    RoomUpdateRunnable(RoomUpdateListener listener, com.google.firebase.database.b dataSnapshot) {
        this.owner = listener;
        this.snapshot = dataSnapshot;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // A null value does nothing: nothing is stored or posted.
        if (snapshot.b() != null) {
            DebugLog.d("firebase", "thread update onDataChange called");
            FirebaseRoomStore.getInstance(owner.context).getUserInfo().setUserRoomsUpdated(String.valueOf(snapshot.b()));
            String time =  String.valueOf(snapshot.b());
            EventMessage eventMessage = new EventMessage("com.tapatalk.adkgamerscom|load_newchatroom");
            eventMessage.put( "rooms_updated",time);
            org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
        }
    }
}
