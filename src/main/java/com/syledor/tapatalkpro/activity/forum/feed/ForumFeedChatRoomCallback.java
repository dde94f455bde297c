package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.blog.ChatRoomRequest;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * Shows the forum chat room's card below the cover card while the room has messages the user has
 * not read, with its members and that count.
 */
final class ForumFeedChatRoomCallback implements ChatRoomRequest.Callback {
    private final ForumFeedFragment fragment;

    ForumFeedChatRoomCallback(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChatRoom(int unread, ArrayList<UserBean> users) {
        // The member list is cached on every call, even when no card is added.
        fragment.feedAdapter.cacheChatRoomUsers(users);
        // A non-null lastTopic means the card is already in the list, so at most one chat-room
        // card is inserted.
        if (unread > 0 && fragment.lastTopic == null) {
            Topic card = new Topic();
            card.setFeedType("chat_room");
            // indexOf gives -1 when there is no sign-in card, so the card then goes to position 0.
            fragment.feedAdapter.getItems().add(fragment.feedAdapter.getItems().indexOf("item_sing_in_card") + 1, card);
            fragment.lastTopic = card;
        }
        fragment.feedAdapter.updateChatRoomCard(unread);
        fragment.activity.updateChatUnreadCount(unread);
    }
}
