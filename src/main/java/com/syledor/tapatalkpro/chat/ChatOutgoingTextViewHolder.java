/*
 * Binds a text message the user sent: time, avatar, and text whose width is capped and whose links
 * use the all_white color, plus the delivery indicators. Taps on the failed icon and the avatar go
 * to the adapter with the holder's current position.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class ChatOutgoingTextViewHolder extends ChatBubbleViewHolder implements View.OnClickListener {

    final ChatAdapter adapter;
    TextView message;

    ChatOutgoingTextViewHolder(final ChatAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        message = (TextView) v.findViewById(R.id.message);
        message.setMaxWidth(adapter.maxBubbleWidth);
        message.setLinkTextColor(ActivityCompat.getColor(adapter.activity, R.color.all_white));
        message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Stores the pressed view on the adapter; returning false leaves the long press
                // unconsumed.
                adapter.view = view;
                return false;
            }
        });
        sendFailed.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    @Override
    final void bind(int position) {
        ChatMessage msg = adapter.getItem(position);
        adapter.showTime(time, position, msg);
        adapter.loadAvatar(avatar, msg);
        adapter.showText(message, msg);

        // Delivery 1 shows the progress bar, 0 hides both indicators and 2 shows the failed icon;
        // any other value changes neither.
        if (msg.getDelivered() == 1) {
            progressBar.setVisibility(View.VISIBLE);
            sendFailed.setVisibility(View.GONE);
        } else if (msg.getDelivered() == 0) {
            progressBar.setVisibility(View.GONE);
            sendFailed.setVisibility(View.GONE);
        } else if (msg.getDelivered() == 2) {
            progressBar.setVisibility(View.GONE);
            sendFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        // A click on a holder without an adapter position (-1) is dropped.
        int position = getAdapterPosition();
        if (position != -1) {
            adapter.onClick(v, position);
        }
    }

}
