/*
 * Caches the child views of one message-notification row so a RecyclerView adapter can bind data
 * without repeated id lookups. The constructor resolves every view once, sets the themed point
 * icon, configures the badge, and hides the username and title. The package-private fields are
 * left for code in the same package to fill.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class NotificationMessageViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView userIcon;
    TextView content;
    TextView time;
    ImageView point;
    TextView forumName;
    ImageView chatRedDot;
    /**
     * These are private and set to GONE in the constructor. Nothing in this class shows them
     * again, so binding code cannot reach them through this holder.
     */
    private TextView username, title;
    private BadgeView badgeNumber;

    public NotificationMessageViewHolder(View itemView) {
        super(itemView);
        userIcon = (RoundedImageView) itemView.findViewById(R.id.notificationmessage_usericon);
        username = (TextView) itemView.findViewById(R.id.notificationmessage_username);
        title = (TextView) itemView.findViewById(R.id.notificationmessage_title);
        content = (TextView) itemView.findViewById(R.id.notificationmessage_content);
        time = (TextView) itemView.findViewById(R.id.notificationmessage_time);
        point = (ImageView) itemView.findViewById(R.id.notificationmessage_point);
        forumName = (TextView) itemView.findViewById(R.id.notificationmessage_forumname);
        badgeNumber = (BadgeView) itemView.findViewById(R.id.badge_number);
        chatRedDot = (ImageView) itemView.findViewById(R.id.chat_red_dot);
        // This throws if the inflated layout lacks the point view, since findViewById then returns
        // null. The TapatalkApp instance must already exist when a holder is built.
        point.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        badgeNumber.a(12, TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.background_blue_26));
        username.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }
}
