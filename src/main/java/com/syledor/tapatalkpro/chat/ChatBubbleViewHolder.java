/*
 * Shared base for the sent-message bubble holders: it looks up the send time, avatar, failed-send
 * icon and progress bar by ID once, when the holder is built, for subclasses to bind.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

abstract class ChatBubbleViewHolder extends ChatViewHolder {

    TextView time;
    ImageView sendFailed;
    ProgressBar progressBar;
    ImageView avatar;

    public ChatBubbleViewHolder(View v) {
        super(v);
        time = (TextView) v.findViewById(R.id.time);
        avatar = (ImageView) v.findViewById(R.id.avatar);
        sendFailed = (ImageView) v.findViewById(R.id.send_failed);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
    }

}
