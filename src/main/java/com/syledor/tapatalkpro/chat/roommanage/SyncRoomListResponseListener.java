package com.syledor.tapatalkpro.chat.roommanage;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.ResponseCallback;

/**
 * Turns the room list reply of fetchRoomListByMethod (on the calling thread) into inbox rows for the listener.
 */
final class SyncRoomListResponseListener extends ResponseCallback {
    private final ChatRoomListProcessor processor;
    private final RoomListLoadListener listener;

    SyncRoomListResponseListener(ChatRoomListProcessor processor, RoomListLoadListener listener) {
        this.processor = processor;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        // a failed reply (no rooms) gives null, as no reply does
        NetworkResponse reply = NetworkResponse.parse(response);
        // The listener is called once per reply, failures included, with the processor's result as
        // it comes, on the thread that runs this callback.
        listener.onRoomsLoaded(processor.buildRoomCacheMap(reply != null && reply.isSuccess() ? reply : null));
    }
}
