/*
 * One card in the recommended-forum carousel. It shows a forum's icon, name, short URL,
 * description, up to three preview images and its follow state, and it handles taps that open,
 * follow or remove that forum. The view type given at creation fixes which image slots stay
 * visible for the holder's whole life, and bind fills those slots for each forum. The click
 * handlers do not keep the bound forum: they look it up again from the parent card's list using
 * the adapter position modulo the list size, which is the same wrapping the adapter uses.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class RecommendForumItemHolder extends RecyclerView.ViewHolder {

    final RecommendForumsCardHolder parent;

    /**
     * Placeholder color resource shown in the preview images while they load, chosen from the
     * parent's isNightMode flag.
     */
    private int backgroundColorRes;

    private CardView cardView;
    private RoundedImageView forumIcon;
    private TextView nameView;
    private TextView followCountView;
    private TextView descView;

    private FollowButton followButton;

    private RelativeLayout removeArea;
    private RelativeLayout imageArea;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    public RecommendForumItemHolder(final RecommendForumsCardHolder parent, View itemView, int viewType) {
        super(itemView);
        this.parent = parent;

        cardView = (CardView) itemView.findViewById(R.id.feed_recommendforum_item_cardview_layout);
        forumIcon = (RoundedImageView) itemView.findViewById(R.id.feed_recommendforum_item_forumicon);
        nameView = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumname);
        followCountView = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forum_follownumber);
        descView = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumdes);
        backgroundColorRes = parent.isNightMode ? R.color.background_topic_img_l : R.color.background_topic_img_d;
        followButton = (FollowButton) itemView.findViewById(R.id.follow_icon);
        removeArea = itemView.findViewById(R.id.feed_recommendforum_remove_area);
        imageArea = itemView.findViewById(R.id.feed_recommendforum_imagearea);
        image1 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image1);
        image2 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image2);
        image3 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image3);

        // Type 0 hides the whole image strip, and types 1, 2 and 3 show that many image views.
        // This constructor only ever turns views on, which works because RecyclerView reuses a
        // holder only for the same view type.
        if (viewType == 0) {
            imageArea.setVisibility(View.GONE);
        } else {
            imageArea.setVisibility(View.VISIBLE);

            if (viewType == 1) {
                image1.setVisibility(View.VISIBLE);
            } else if (viewType == 2) {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
            } else {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
            }
        }

        // True gives a white card with black and gray text; false gives a gray card with white
        // text.
        if (parent.isNightMode) {
            cardView.setCardBackgroundColor(parent.activity.getResources().getColor(R.color.background_white_l));
            nameView.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_black));
            followCountView.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_gray_a8));
            descView.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_gray_6e));
        } else {
            cardView.setCardBackgroundColor(parent.activity.getResources().getColor(R.color.background_gray_2c));
            nameView.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
            followCountView.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
            descView.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
        }

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Example: with 4 forums, adapter position 9 opens index 1. A detached holder
                    // reports position -1, which gives a negative index, and the lookup then
                    // throws into the catch.
                    TapatalkForum forum = parent.forums.get(getAdapterPosition() % parent.forums.size());
                    forum.openTapatalkForum(parent.activity);
                } catch (Exception e) {

                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    TapatalkForum forum = parent.forums.get(getAdapterPosition() % parent.forums.size());
                    // Acts only when the button is not in its isIn state, and it stops early if
                    // ForumManager already lists the forum as followed, so a followed forum gets
                    // no second follow request.
                    if (forum != null && !followButton.isIn()) {
                        ForumManager forumManager = new ForumManager();
                        if (forumManager.isFollowing(parent.activity, forum.getId().intValue()))
                            return;
                        forumManager.follow(parent.activity, forum.getId().intValue());
                    }
                } catch (Exception e) {

                }
            }
        });
        removeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TapatalkForum forum = parent.forums.get(getAdapterPosition() % parent.forums.size());

                    // Removal goes through the parent's adapter, so the shared list, the items on
                    // screen and the cache all change together.
                    if (parent.adapter != null && forum != null) {
                        parent.adapter.removeForum(forum);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The adapter calls this with the forum already resolved from the wrapped position. The icon
     * falls back to the parent's default icon resource.
     */
    public void bind(TapatalkForum forum) {

        ImageLoader.loadImage(parent.activity, forum.getIconUrl(), forumIcon, parent.defaultIconRes);
        nameView.setText(forum.getName());
        descView.setText(forum.getDescription());

        ForumManager fManager = new ForumManager();
        // The follow state is read from ForumManager on each bind, not from the forum object, so
        // it reflects follows made with the button.
        if (fManager.isFollowing(parent.activity, forum.getId().intValue()))
            followButton.setFollow(true);
        else
            followButton.setFollow(false);

        // The view named for the follow count is filled with the forum's short URL.
        followCountView.setText(forum.getShortUrl());

        // A slot is loaded only when the list has that many URLs. The view type was chosen from
        // this same count, so the loaded slots are exactly the visible ones.
        if (forum.getForumImageUrlList().size() > 0) {
            ImageLoader.loadImage(parent.activity, forum.getForumImageUrlList().get(0), image1, backgroundColorRes);
        }
        if (forum.getForumImageUrlList().size() > 1) {
            ImageLoader.loadImage(parent.activity, forum.getForumImageUrlList().get(1), image2, backgroundColorRes);
        }
        if (forum.getForumImageUrlList().size() > 2) {
            ImageLoader.loadImage(parent.activity, forum.getForumImageUrlList().get(2), image3, backgroundColorRes);
        }

    }
}
