package com.syledor.tapatalkpro.chat;

import android.view.View;

/**
 * The clear button empties the search box.
 */
final class ChatSearchUserActivity$1 implements View.OnClickListener {
    final ChatSearchUserActivity a;

    ChatSearchUserActivity$1(ChatSearchUserActivity chatSearchUserActivity) {
        this.a = chatSearchUserActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only the text is cleared; nothing else is reset here.
        a.searchEditText.setText("");
    }
}
