/*
 * Binds a received text message: time, sender name, avatar, role badge and text. The text width is
 * capped by the adapter's maximum bubble width and links use the link color. Avatar taps go to the
 * adapter with the holder's current position.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class ChatIncomingTextViewHolder extends ChatUserViewHolder implements View.OnClickListener {

    final ChatAdapter adapter;
    TextView message;

    ChatIncomingTextViewHolder(final ChatAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        message = (TextView) v.findViewById(R.id.message);
        message.setMaxWidth(adapter.maxBubbleWidth);
        message.setLinkTextColor(ActivityCompat.getColor(adapter.activity, R.color.link_blue));

        message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Stores the pressed view on the adapter and returns false, so the long press
                // continues to other handlers.
                adapter.view = view;
                return false;
            }
        });
        avatarView.setOnClickListener(this);
    }

    @Override
    final void bind(int position) {
        ChatMessage msg = adapter.getItem(position);
        adapter.showTime(timeView, position, msg);
        adapter.showUserName(userNameView, msg);
        adapter.loadAvatar(avatarView, msg);
        adapter.showText(message, msg);
        adapter.showUserRole(msg, adminLogoView);
    }

    @Override
    public final void onClick(View v) {
        // A position of -1 means the holder is not tied to an adapter item, so the click is
        // ignored.
        int position = getAdapterPosition();
        if (position != -1) {
            adapter.onClick(v, position);
        }
    }

}
