package com.syledor.tapatalkpro.chatroom;

import com.syledor.tapatalkpro.chat.ChatRoomListBean;

/**
 * The reply of a room fetch: the room as the room list gives it.
 */
public class ChatRoomResult {
    private final ChatRoomListBean detail;

    /**
     * Holds the room as given, and getDetail returns that same object.
     */
    public ChatRoomResult(ChatRoomListBean detail) {
        this.detail = detail;
    }

    public ChatRoomListBean getDetail() {
        return detail;
    }
}
