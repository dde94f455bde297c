/*
 * Holds the view references for a notification row, looked up once from the layout when the holder
 * is created. The binder reads the package-visible fields to fill the row. The separator dot and
 * the mute dot get their light-theme or dark-theme drawable here, using the application context,
 * since no bind method sets them.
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

public final class NotificationViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout displayItemLayout;

    ImageView forumIcon;
    TtfTypeTextView title;

    TextView time;
    private ImageView point;
    TextView forumName;

    ImageView mutePoint;
    ImageView muteIcon;

    View unreadTag;
    private RelativeLayout userInfo;
    ImageView unreadIcon;
    public NotificationViewHolder(View itemView) {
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
        // Both dots use the same themed drawable; it is chosen for the theme active when the
        // holder is built.
        point.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        mutePoint.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
    }
}
