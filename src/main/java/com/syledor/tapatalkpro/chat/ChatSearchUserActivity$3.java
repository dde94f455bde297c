package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.social.UserInviteHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.ConversationCache;

/**
 * Answer to the invite prompt: invite sends the invite PM, not now opens the forum conversation
 * or PM; either way the user is not asked about again.
 */
final class ChatSearchUserActivity$3 implements ChatInviteDialog.InviteCallback {
    final ChatSearchUserActivity a;
    final UserBean b;

    ChatSearchUserActivity$3(ChatSearchUserActivity chatSearchUserActivity, UserBean user) {
        this.a = chatSearchUserActivity;
        this.b = user;
    }

    @Override
    public final void onInvite() {
        UserInviteHelper.sendInvitePmAdapter(a, a.forumStatus, b.getForumUsername());
        // Remembered after the invite is sent. On not now, it is remembered before the
        // conversation opens.
        remember();
    }

    @Override
    public final void onNotNow() {
        remember();
        a.startConversation();
    }

    /** Kept as invited in the forum's conversation cache, which the search reads before it asks. */
    private void remember() {
        // 1 is set whichever button was chosen, so neither answer brings the prompt back.
        b.setIsSendInviteEmail(1);
        ConversationCache.getInstance(a).saveUser(a.forumStatus.getForumId(), b);
    }
}
