/*
 * Binds a RecyclerView card that promotes a forum's chat room. The constructor looks up every view
 * once and forwards clicks on the "view room" button and the more icon to a FeedCardCallback.
 * bindRoom hides the whole card when the chat count is zero. Otherwise it shows up to six member
 * avatars and a count capped at "99+", and it picks the title and content text from a per-forum
 * preference flag. The content line's visibility depends on both methods: the constructor can turn
 * it on, and bindRoom can turn it off when the forum has no chat timestamp.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ChatRoomCardViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout cardLayout;
    private ImageView moreIcon;
    private LinearLayout avatarArea;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout buttonLayout;
    private TextView buttonText;

    /**
     * Six slots that pair one-to-one with avatarIds; bindRoom loops over avatarViews.length, so
     * adding an avatar id means growing this array as well.
     */
    private ImageView[] avatarViews = new ImageView[6];

    private int[] avatarIds = {
            R.id.feed_chatroom_cardview_avatar1,
            R.id.feed_chatroom_cardview_avatar2,
            R.id.feed_chatroom_cardview_avatar3,
            R.id.feed_chatroom_cardview_avatar4,
            R.id.feed_chatroom_cardview_avatar5,
            R.id.feed_chatroom_cardview_avatar6
    };

    private boolean lightTheme;
    private Context context;

    public ChatRoomCardViewHolder(View v, final FeedCardCallback callback) {
        super(v);

        context = v.getContext();
        lightTheme = ThemeSettings.isLightTheme(context);
        cardLayout = (RelativeLayout) v.findViewById(R.id.feed_chatroom_cardview_layout);
        moreIcon = (ImageView) v.findViewById(R.id.feed_chatroom_cardview_moreicon);
        avatarArea = (LinearLayout) v.findViewById(R.id.feed_chatroom_cardview_avatar_area);
        titleView = (TextView) v.findViewById(R.id.feed_chatroom_cardview_title);
        contentView = (TextView) v.findViewById(R.id.feed_chatroom_cardview_content);
        buttonLayout = (RelativeLayout) v.findViewById(R.id.feed_chatroom_cardview_button_layout);
        buttonText = (TextView) v.findViewById(R.id.feed_chatroom_cardview_button_textview);

        for (int i = 0; i < avatarIds.length; i++) {
            avatarViews[i] = (ImageView) v.findViewById(avatarIds[i]);
        }

        // Reads the key with no forum id suffix, through the application context, while bindRoom
        // reads a per-forum key. The content view is switched to VISIBLE only here; bindRoom can
        // hide it later.
        boolean isClickedButton = PrefsUtil.getPrefs(TapatalkApp.getInstance().getApplicationContext()).getBoolean("is_clicked_forumfeed_chatroom_card_button", false);
        if(isClickedButton){
            contentView.setVisibility(View.VISIBLE);
        }

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChatRoomClick();
            }
        });
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChatRoomMoreClick(avatarArea,moreIcon);
            }
        });

    }

    public final void bindRoom(ForumStatus forumStatus,ArrayList<UserBean> chatUsers,int chatNumber) {
        // Only an exact zero hides the card; any other count, negative ones included, takes the
        // visible branch.
        if (chatNumber == 0) {
            cardLayout.setVisibility(View.GONE);

        } else {
            cardLayout.setVisibility(View.VISIBLE);

            buttonText.setText(context.getString(R.string.view_room).toUpperCase());
            // A null ForumStatus falls back to id 0 for avatar loading and for the preference key,
            // which then ends in "0".
            int forumId = forumStatus != null ? forumStatus.getId() : 0;
            for (int i = 0; i < avatarViews.length; i++) {
                // Equivalent to i >= size. With 2 users, slots 0 and 1 load avatars and slots 2 to
                // 5 are hidden; an empty list hides all six. A null list throws here.
                if (i > chatUsers.size() - 1) {
                    avatarViews[i].setVisibility(View.GONE);
                } else {
                    avatarViews[i].setVisibility(View.VISIBLE);

                    ImageLoader.loadAvatar(forumId, String.valueOf(chatUsers.get(i).getFuid()), "", avatarViews[i], lightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }

            }
            String num = "";
            // For example, 150 becomes "99+" and 42 becomes "42".
            if (chatNumber > 99) {
                num = "99+";
            } else {
                num = String.valueOf(chatNumber);
            }
            String currentKey = "is_clicked_forumfeed_chatroom_card_button" + forumId;
            boolean isClickedButton = PrefsUtil.getPrefs(context).getBoolean(currentKey, false);
            // Once the button has been clicked for this forum, the count sentence moves into the
            // title and contentView keeps whatever text it had. Otherwise the title is the generic
            // one and the count goes into the content line.
            if (isClickedButton) {
                titleView.setText(context.getString(R.string.chat_room_card_des,""+num));
            } else{
                titleView.setText(context.getString(R.string.chat_room_card_title));
                contentView.setText(context.getString(R.string.chat_room_card_des,""+num));
            }

            if(forumStatus != null){
                // A zero stored timestamp for the forum's chat group hides the content line. This
                // check is skipped when forumStatus is null.
                long chatTimeStamp = PrefsUtil.getTimestamp(context,  ChatManager.getInstance().buildForumGroupId(forumStatus.getId())  );
                if(chatTimeStamp == 0){
                     contentView.setVisibility(View.GONE);
                }
            }
        }
    }
}
