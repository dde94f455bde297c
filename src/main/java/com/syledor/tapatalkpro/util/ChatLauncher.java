package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.bean.UserBean;

import com.tapatalk.adkgamerscom.R;

/**
 * Starts talking to a forum user from a profile or a list.
 */
public final class ChatLauncher {

    private ChatLauncher() {
    }

    /** Tells that the user has no usable id (a guest or a removed account). */
    public static void notifyMissingUser(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.profile_user_not_found), Toast.LENGTH_SHORT).show();
    }

    /** Opens the compose screen for a new conversation with the forum user. */
    public static void openConversation(Activity activity, String userName, ForumStatus forumStatus) {
        // The recipient carries only the user name; the forum goes by its id.
        CreateMessageActivity.startNewConversation(activity, forumStatus.getId(), recipient(userName), null);
    }

    /** Opens the compose screen for a new private message to the forum user. */
    public static void openPrivateMessage(Activity activity, ForumStatus forumStatus, String userName) {
        // Same recipient form as a new conversation, through the reply-all entry.
        CreateMessageActivity.startReplyAllPrivateMessage(activity, forumStatus.getId(), recipient(userName), null);
    }

    /** Talks to the forum user's account (follow.getTarget_au_id()) through the chat's forum contact. */
    public static void startChat(Activity activity, ForumStatus forumStatus, ForumUser user, ProfilesCheckFollowBean follow,
                                 String userName) {
        // The user name fills both name fields. The account id comes from the follow check, and
        // the PM flag from the forum.
        TapaTalkToChatBean bean = new TapaTalkToChatBean(true, user.getIconUrl(), userName, userName,
                follow.getTarget_au_id(), forumStatus.isPmEnable());
        // The contact also carries the whole forum status, not just its PM flag.
        bean.setForumStatus(forumStatus);
        ChatManager.openForumContact(activity, bean);
    }

    // the compose screen takes a recipient by the forum user name
    private static UserBean recipient(String userName) {
        UserBean user = new UserBean();
        user.setForumUsername(userName);
        return user;
    }
}
