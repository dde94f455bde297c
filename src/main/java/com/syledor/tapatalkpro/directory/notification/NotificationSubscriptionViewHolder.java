/*
 * Caches the child views of one subscription notification row so a RecyclerView adapter can bind
 * forum, time, mute, unread and user-avatar data without repeated lookups. The constructor
 * resolves each view by id once and gives both the point and mute-point icons the same themed
 * drawable. Every field stays package-private for binding code in the same package.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

public final class NotificationSubscriptionViewHolder extends RecyclerView.ViewHolder {
    ImageView forumIcon;
    TtfTypeTextView title;
    TextView time;
    ImageView point;
    TextView forumName;
    ImageView mutePoint;
    ImageView muteIcon;
    /**
     * This is held as a plain View, unlike unreadIcon below, so only View methods such as
     * visibility changes are available on it without a cast.
     */
    View unreadTag;
    RelativeLayout userInfo;
    ImageView unreadIcon;
    LinearLayout displayItemLayout;
    /**
     * These are six fixed avatar slots, each resolved by its own id. A seventh slot would need a
     * new layout id and a new field.
     */
    ImageView userIcon1, userIcon2, userIcon3, userIcon4, userIcon5, userIcon6;
    TextView userNumber;

    public NotificationSubscriptionViewHolder(View itemView) {
        super(itemView);
        forumIcon = (ImageView) itemView.findViewById(R.id.notificationsubscription_forumicon);
        title = (TtfTypeTextView) itemView.findViewById(R.id.notificationsubscription_title);
        time = (TextView) itemView.findViewById(R.id.notificationsubscription_time);
        point = (ImageView) itemView.findViewById(R.id.notificationsubscription_point);
        forumName = (TextView) itemView.findViewById(R.id.notificationsubscription_forumname);
        mutePoint = (ImageView) itemView.findViewById(R.id.notificationsubscription_mutepoint);
        muteIcon = (ImageView) itemView.findViewById(R.id.notificationsubscription_muteicon);
        unreadTag = itemView.findViewById(R.id.unread_tag);
        userInfo = (RelativeLayout) itemView.findViewById(R.id.notificationsubscription_userinfo);
        unreadIcon = (ImageView) itemView.findViewById(R.id.notificationsubscription_unreadicon);
        displayItemLayout = (LinearLayout) itemView.findViewById(R.id.notificationsubscription_displayitemlayout);
        userIcon1 = (ImageView) itemView.findViewById(R.id.user_icon1);
        userIcon2 = (ImageView) itemView.findViewById(R.id.user_icon2);
        userIcon3 = (ImageView) itemView.findViewById(R.id.user_icon3);
        userIcon4 = (ImageView) itemView.findViewById(R.id.user_icon4);
        userIcon5 = (ImageView) itemView.findViewById(R.id.user_icon5);
        userIcon6 = (ImageView) itemView.findViewById(R.id.user_icon6);
        userNumber = (TextView) itemView.findViewById(R.id.user_number);
        // Both icons get the same ThemeUtil result for the light-named and dark-named drawable
        // ids, so changing the theme pair means changing both calls. If either view is missing
        // from the layout, this throws.
        point.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        mutePoint.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
    }
}
