/*
 * Binds the top-user list held by TopUsersCardHolder to PersonViewHolder rows. It reads the
 * parent's users field on each count and bind, so a refresh after setUsers shows the new copy.
 * Each row shows an avatar, a username, an optional forum name, a VIP or Tapatalk-user badge, and
 * the follow state.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

final class TopUserAdapter extends RecyclerView.Adapter {

    final TopUsersCardHolder parent;

    TopUserAdapter(TopUsersCardHolder parent) {
        this.parent = parent;
    }

    @Override
    public int getItemCount() {
        return parent.users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PersonViewHolder vh = (PersonViewHolder) holder;
        UserBean user = parent.users.get(position);

        ImageLoader.loadImage(TapatalkApp.getInstance().getApplicationContext(), user.getForumAvatarUrl(), vh.avatarView, vh.avatarResId);
        vh.usernameView.setText(user.getForumUsername());

        // The forum name appears only when the card is global and not removable; both flags are
        // read through the row's adapter field.
        if (vh.adapter.isGlobal && !vh.adapter.isRemovable) {
            vh.forumNameView.setVisibility(View.VISIBLE);
            vh.forumNameView.setText(user.getForumName());
        } else {
            vh.forumNameView.setVisibility(View.GONE);
        }

        // VIP comes first: a VIP user shows only the VIP badge, even if also a Tapatalk user. For
        // everyone else, the Tapatalk badge follows isTapaUser.
        if (user.isVip()) {
            vh.vipImageView.setVisibility(View.VISIBLE);
            vh.tapatalkUserImageView.setVisibility(View.GONE);
            VipBadgeHelper.showVipBadge(vh.adapter.context, vh.vipImageView);
        } else {
            vh.vipImageView.setVisibility(View.GONE);
            if (user.isTapaUser()) {
                vh.tapatalkUserImageView.setVisibility(View.VISIBLE);
            } else {
                vh.tapatalkUserImageView.setVisibility(View.GONE);
            }
        }

        // The follow state comes from the user bean itself.
        vh.followButton.setFollow(user.isFollowing());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonViewHolder(
                this.parent,
                LayoutInflater.from(
                        TapatalkApp.getInstance().getApplicationContext()).inflate(
                        R.layout.layout_person_item, parent, false)
        );
    }
}
