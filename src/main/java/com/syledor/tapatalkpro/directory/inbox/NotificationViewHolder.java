/*
 * Finds the views of one notification row once, sets its dot icons and username color, and turns
 * taps and long presses on the row into listener calls carrying the row's adapter position. The
 * listener is captured at construction, so a holder keeps the one it was created with.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

final class NotificationViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView userIcon;
    TextView usernameText;
    TextView titleText;
    TextView contentText;
    TextView timeText;
    ImageView pointIcon;
    TextView forumNameText;
    ImageView chatRedDot;
    ImageView mutePoint;
    View muteIcon;
    /**
     * The row view's context, used to theme the point icon.
     */
    private Context context;

    public NotificationViewHolder(View itemView, InboxAdapterListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        userIcon = (RoundedImageView) itemView.findViewById(R.id.notificationmessage_usericon);
        usernameText = (TextView) itemView.findViewById(R.id.notificationmessage_username);
        titleText = (TextView) itemView.findViewById(R.id.notificationmessage_title);
        contentText = (TextView) itemView.findViewById(R.id.notificationmessage_content);
        timeText = (TextView) itemView.findViewById(R.id.notificationmessage_time);
        pointIcon = (ImageView) itemView.findViewById(R.id.notificationmessage_point);
        forumNameText = (TextView) itemView.findViewById(R.id.notificationmessage_forumname);
        chatRedDot = (ImageView) itemView.findViewById(R.id.chat_red_dot);
        mutePoint = (ImageView) itemView.findViewById(R.id.notificationsubscription_mutepoint);
        muteIcon = itemView.findViewById(R.id.notificationsubscription_muteicon);
        // The mute dot is themed with the application context, while the point icon below uses the
        // row view's context.
        mutePoint.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        pointIcon.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.topic_point, R.drawable.topic_point_dark));

        // Here getThemedResource yields a color resource id, which getColor then resolves.
        usernameText.setTextColor(itemView.getContext().getResources().getColor(ThemeUtil.getThemedResource(itemView.getContext(),
                R.color.text_black_22, R.color.text_white)));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens and can be -1 while an adapter change
                // is still pending.
                if (listener != null) listener.onItemClick(getAdapterPosition());
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press counts as consumed only when a listener exists.
                if (listener != null) listener.onItemLongClick(getAdapterPosition());
                return listener != null;
            }
        });
    }
}
