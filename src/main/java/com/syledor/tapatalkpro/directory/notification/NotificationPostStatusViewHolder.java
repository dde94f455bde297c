/*
 * Caches the child views of one post-status notification row for a RecyclerView adapter. Every
 * view is looked up once in the constructor, and only the point icon is set here. The
 * package-private fields are bound by code in the same package.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class NotificationPostStatusViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView userIcon;
    TextView content;
    TextView time;
    ImageView point;
    TextView forumName;
    View unreadIcon;
    ImageView likedPhoto;


    public NotificationPostStatusViewHolder(View itemView) {
        super(itemView);
        userIcon = (RoundedImageView) itemView.findViewById(R.id.notificationpoststatus_usericon);
        content = (TextView) itemView.findViewById(R.id.notificationpoststatus_content);
        time = (TextView) itemView.findViewById(R.id.notificationpoststatus_time);
        point = (ImageView) itemView.findViewById(R.id.notificationpoststatus_point);
        forumName = (TextView) itemView.findViewById(R.id.notificationpoststatus_forumname);
        // ThemeUtil receives both the light-named and dark-named drawable ids, and its result
        // becomes the icon. A layout without the point view makes this throw, because findViewById
        // then returns null.
        point.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        unreadIcon = itemView.findViewById(R.id.notificationpoststatus_unreadicon);
        likedPhoto = (ImageView) itemView.findViewById(R.id.liked_photo);
    }
}
