/*
 * Row holder for one user in a top-users card. It looks up the row's views, hides the follow
 * button and the Tapatalk-user badge, and colours the row from the owning TopUsersCardHolder's
 * isNightMode flag. Taps on the content area and the follow button go to that holder's child-click
 * listener along with a button id and the row's layout position. avatarResId keeps the default
 * avatar drawable chosen alongside the colours.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

final class PersonViewHolder extends RecyclerView.ViewHolder{
    ImageView avatarView; //头像
    FollowButton followButton;
    TextView usernameView;
    ImageView vipImageView;
    TextView forumNameView; //论坛名称
    ImageView tapatalkUserImageView; //tapatalk user标识
    RelativeLayout contentLayout;
    View dividerView;

    int avatarResId;

    /**
     * The owning card holder, which supplies the context, night-mode flag and child-click listener
     * read below.
     */
    final TopUsersCardHolder adapter;

    public PersonViewHolder(TopUsersCardHolder adapter, View convertView) {
        super(convertView);

        this.adapter = adapter;
        contentLayout = (RelativeLayout) convertView.findViewById(R.id.person_item_content);
        avatarView = (ImageView) convertView.findViewById(R.id.person_item_avatar);
        followButton = (FollowButton) convertView.findViewById(R.id.person_item_follow);
        usernameView = (TextView) convertView.findViewById(R.id.person_item_username);
        vipImageView = (ImageView) convertView.findViewById(R.id.person_item_vip_img);
        forumNameView = (TextView) convertView.findViewById(R.id.person_item_forum_name);
        tapatalkUserImageView = (ImageView) convertView.findViewById(R.id.person_item_tapauser_img);
        dividerView = convertView.findViewById(R.id.person_item_divider);

        StringUtils.checkFontStyle();
        //人气用户不显示follow button
        followButton.setVisibility(View.GONE);
        tapatalkUserImageView.setVisibility(View.GONE);

        // When isNightMode is set, the row gets the text_white background, black_2c2e name text
        // and default_avatar. Otherwise it gets the black_2c2e background, text_white name text
        // and default_avatar_dark, with the divider colour switched to match.
        if (adapter.isNightMode){
            convertView.setBackgroundColor(adapter.context.getResources().getColor(R.color.text_white));
            usernameView.setTextColor(adapter.context.getResources().getColor(R.color.black_2c2e));
            dividerView.setBackgroundColor(adapter.context.getResources().getColor(R.color.grey_dcdc));
            avatarResId = R.drawable.default_avatar;
        }else{
            convertView.setBackgroundColor(adapter.context.getResources().getColor(R.color.black_2c2e));
            usernameView.setTextColor(adapter.context.getResources().getColor(R.color.text_white));
            dividerView.setBackgroundColor(adapter.context.getResources().getColor(R.color.background_black_3e));
            avatarResId = R.drawable.default_avatar_dark;
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it may be set after this holder is
                // created. getLayoutPosition gives the row's current position at the moment of the
                // tap.
                if (adapter.onRecyclerViewChildClickListener != null)
                    adapter.onRecyclerViewChildClickListener.onChildClick(contentLayout, adapter, TopUsersCardHolder.BUTTON_ID_AVATAR, getLayoutPosition());
            }
        });

        followButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // The follow button starts hidden, so this forwards a tap only once something
                // makes the button visible again.
                if (adapter.onRecyclerViewChildClickListener != null)
                    adapter.onRecyclerViewChildClickListener.onChildClick(followButton, adapter, TopUsersCardHolder.BUTTON_ID_FOLLOW, getLayoutPosition());
            }
        });

    }
}
