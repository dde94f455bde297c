package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.chat.plugin.TaskExecutor;

/**
 * Listens to the user's rooms_updated time in the realtime database and hands each change to a
 * RoomUpdateRunnable in the background.
 */
final class RoomUpdateListener implements ValueEventListener {
    final Context context;

    RoomUpdateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Every change is queued separately, not merged; they run one by one in order.
        TaskExecutor.getInstance().execute(new RoomUpdateRunnable(this, snapshot));
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
