/*
 * Binds one person row in a RecyclerView. The constructor looks up the avatar, name, badge and
 * follow views once and wires clicks to an ItemClickListener, and bind fills those views from a
 * UserBean each time the row is reused. A tap on the row body reports onItemClick, and a tap on
 * the follow button reports onItemSubViewClick, both with the adapter position read at click time.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

public final class PersonViewHolder extends RecyclerView.ViewHolder {
    private ImageView  avatarView;
    private FollowButton  followButton;
    private TextView usernameView;
    private ImageView vipView;
    private TextView forumNameView;
    private ImageView tapaUserView;

    private Context context;
    private int avatarDefaultRes;
    private boolean darkTheme;

    public PersonViewHolder(View itemView, boolean darkMode, boolean darkTheme, ItemClickListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.darkTheme = darkTheme;
        // The fallback avatar drawable is chosen once from darkMode and reused by every bind call.
        avatarDefaultRes = darkMode ? R.drawable.default_avatar: R.drawable.default_avatar_dark;

        avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        vipView = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        forumNameView = (TextView) itemView.findViewById(R.id.person_item_forum_name);
        tapaUserView = (ImageView) itemView.findViewById(R.id.person_item_tapauser_img);
        followButton.setVisibility(View.VISIBLE);
        forumNameView.setVisibility(View.GONE);

        // With a null listener, neither the row nor the follow button gets a click handler.
        if (listener != null) {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the click happens, so the reported position
                    // stays current after rows above this one are inserted or removed.
                    listener.onItemSubViewClick(v, getAdapterPosition());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });

        }
    }

    public void bind(UserBean userBean) {
        ImageLoader.loadImage(context, userBean.getForumAvatarUrl(), avatarView, avatarDefaultRes);
        usernameView.setText(userBean.getForumUsername());
        // The VIP badge takes priority: a VIP user never shows the Tapatalk-user icon, and a
        // non-VIP user shows it only when isTapaUser is true. Both branches set the visibility of
        // every badge, so a recycled row keeps nothing from its previous user.
        if (userBean.isVip()) {
            vipView.setVisibility(View.VISIBLE);
            VipBadgeHelper.showVipBadge(context, vipView);
            tapaUserView.setVisibility(View.GONE);
        } else {
            vipView.setVisibility(View.GONE);
            if (userBean.isTapaUser()) {
                tapaUserView.setVisibility(View.VISIBLE);
            } else {
                tapaUserView.setVisibility(View.GONE);
            }
        }

        StringUtils.isFollowHidden();
        // The follow button ends up hidden on every bind, so the VISIBLE set in the constructor
        // does not outlast the first bind. Its followed state is still set from
        // SubforumCache.isFollowing for this user.
        followButton.setVisibility(View.GONE);
        followButton.setFollow(SubforumCache.getInstance().isFollowing(userBean));

    }
}
