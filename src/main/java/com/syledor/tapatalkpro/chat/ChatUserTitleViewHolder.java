/*
 * Holds the title text view of a section header row in the participant list, together with the
 * adapter that owns the row.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class ChatUserTitleViewHolder {

    final ChatInfoAdapter adapter;
    TextView title;

    ChatUserTitleViewHolder(ChatInfoAdapter adapter, View v) {
        this.adapter = adapter;
        title = (TextView) v.findViewById(R.id.userlist_title);
        v.findViewById(R.id.chat_detail_titl);
    }

}
