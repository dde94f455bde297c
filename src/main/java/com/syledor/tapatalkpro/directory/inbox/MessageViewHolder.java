/*
 * Holds the views of one message row, applies theme-dependent icons and colours once when the row
 * is created, and forwards taps to the listener set on the owning adapter. The adapter fills these
 * fields directly during binding.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class MessageViewHolder extends RecyclerView.ViewHolder {

    RoundedImageView avatar;
    TextView time;
    TextView userName;
    TextView title;
    TextView content;
    TextView forumName;
    ImageView point;
    /**
     * Supplies the context and the listener. The listener is read at click time, so one set after
     * the row was created is still used.
     */
    final MessageAdapter adapter;

    MessageViewHolder(MessageAdapter messageAdapter, View view) {
        super(view);
        adapter = messageAdapter;
        avatar = (RoundedImageView) view.findViewById(R.id.notificationmessage_usericon);
        userName = (TextView) view.findViewById(R.id.notificationmessage_username);
        ThemeUtil.styleUserName(adapter.context, userName);
        time = (TextView) view.findViewById(R.id.notificationmessage_time);
        title = (TextView)view.findViewById(R.id.notificationmessage_title);
        content = (TextView) view.findViewById(R.id.notificationmessage_content);
        forumName = (TextView) view.findViewById(R.id.notificationmessage_forumname);
        point = (ImageView) view.findViewById(R.id.notificationmessage_point);
        point.setImageResource(ThemeUtil.getThemedResource(adapter.context, R.drawable.topic_point,
                R.drawable.topic_point_dark));
        userName.setTextColor(ActivityCompat.getColor(view.getContext(),
                ThemeUtil.getThemedResource(adapter.context, R.color.text_black_22, R.color.text_white)));
        // Both handlers pass the row's current adapter position, which stays correct after items
        // above this row are removed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onItemClick(getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onItemLongClick(getAdapterPosition());
                }
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
        content.setTextColor(ActivityCompat.getColor(
                view.getContext(),
                ThemeUtil.getThemedResource(adapter.context,
                        R.color.all_gray, R.color.text_gray_cc)));
    }

    /**
     * Joins at most three names and drops the rest. For example, [Ann, Bob, Cy, Dee] gives "Ann,
     * Bob", then the notificationmsg_and string, then "Cy". [Ann, Bob] gives Ann, the same string,
     * then Bob. Null or empty gives "".
     */
    static String joinNames(Context context, ArrayList<String> names){
        if (names == null || names.size() == 0)
            return "";
        if(names.size() == 1){
            return names.get(0);
        } else if(names.size() == 2){
            return names.get(0) + context.getString(R.string.notificationmsg_and) + names.get(1);
        } else {
            return names.get(0) + ", " + names.get(1) + context.getString(R.string.notificationmsg_and) + names.get(2);
        }
    }
}
