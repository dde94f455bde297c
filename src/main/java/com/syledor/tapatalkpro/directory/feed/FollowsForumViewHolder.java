/*
 * Shows one feed card announcing that a user now follows a forum or one of its subforums. The
 * constructor looks up the card's views once and wires each click to FeedCardCallback with the
 * holder's adapter position at click time. The whole-card click reads the forum and forum id from
 * tags on the item view. bind fills the card from a FeedFollowForumBean: a title and subtitle
 * chosen by feed type, the follow state from ForumManager or SubforumCache, the user's avatar and
 * name line, up to four forum images, and a formatted time.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class FollowsForumViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is captured once at construction from the theme setting and is used only to choose the
     * time format in bind.
     */
    private boolean nightMode;
    private Context context;

    private RelativeLayout userInfoLayout;
    private RoundedImageView userIcon;
    private TextView         userName;
    private TextView         timeText;
    private ImageView        moreButton;
    private RoundedImageView forumIcon;
    private TextView         followNumberText;
    private TextView         forumNameText;
    private TextView         forumDescriptionText;
    private FollowButton     followButton;
    /**
     * There are four image slots, each filled in order from forumImageIds, so bind shows at most
     * four forum images.
     */
    private ImageView[]      forumImages = new ImageView[4];
    private int[]            forumImageIds = {
                    R.id.feedcard_followsforum_image1,
                    R.id.feedcard_followsforum_image2,
                    R.id.feedcard_followsforum_image3,
                    R.id.feedcard_followsforum_image4
            };


    public FollowsForumViewHolder(View itemView, final FeedCardCallback callback) {
        super(itemView);
        context                 = itemView.getContext();
        nightMode               = !ThemeSettings.isLightTheme(context);

        userInfoLayout          = (RelativeLayout) itemView.findViewById(R.id.feedcard_followsforum_view_userinfolayout);
        userIcon                = (RoundedImageView) itemView.findViewById(R.id.feedcard_followsforum_view_usericon);
        userName                = (TextView) itemView.findViewById(R.id.feedcard_followsforum_view_username);
        timeText                = (TextView) itemView.findViewById(R.id.feedcard_followsforum_view_time);
        moreButton              = (ImageView) itemView.findViewById(R.id.feedcard_followsforum_view_moreaction_icon);
        forumIcon               = (RoundedImageView) itemView.findViewById(R.id.feedcard_followsforum_view_forumicon);
        followNumberText        = (TextView) itemView.findViewById(R.id.feedcard_followsforum_view_follownumber);
        forumNameText           = (TextView) itemView.findViewById(R.id.feedcard_followsforum_view_forumname);
        forumDescriptionText    = (TextView) itemView.findViewById(R.id.feedcard_followsforum_des);
        followButton            = (FollowButton) itemView.findViewById(R.id.feed_recommendforum_item_followarea);

        // forumImages is index-parallel with forumImageIds, so forumImages[i] is the view whose id
        // is forumImageIds[i].
        for (int index = 0; index < forumImageIds.length; index++)
            forumImages[index] = (ImageView) itemView.findViewById(forumImageIds[index]);

        moreButton.setVisibility( View.VISIBLE );
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read when the click happens, so the callback gets the
                // row's current position rather than the position at construction.
                callback.didFollowForumCardMoreButtonClicked( view, getAdapterPosition() );
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.openTtUserPage( getAdapterPosition() );
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.didForumFollowButtonClicked( getAdapterPosition() );
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forum and forum id are read from tags on the item view under
                // R.id.tapatalk_forum and R.id.forum_id. This holder's bind does not set them, so
                // the values are whatever those tags hold at click time.
                callback.openForumHome((TapatalkForum) view.getTag(R.id.tapatalk_forum), (String) view.getTag(R.id.forum_id), false, getAdapterPosition());
            }
        });
    }

    /**
     * bind returns without touching any view when the bean has no forum, so a recycled holder
     * keeps the previous card's contents.
     */
    public final void bind(FeedFollowForumBean feedFollowForumBean) {
        final TapatalkForum forum = feedFollowForumBean.getTapatalkForum();

        /* can't find the tapatalk forum, skip data binding for this one */
        if (forum == null)      return;

        /* set forum icon url */
        ImageLoader.loadImage(context, forum.getIconUrl(), forumIcon, ThemeSettings.isLightTheme(context) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);

        // A subforum follow uses the subforum name as the title and "Forum > Subforum" as the
        // subtitle. A forum follow uses the forum name as the title and its short URL as the
        // subtitle.
        if( "follows_subforum_feed".equals( feedFollowForumBean.getFeedType() ) ) {
            forumNameText.setText(feedFollowForumBean.getSubforumName());
            followNumberText.setText( forum.getName() + " > " + feedFollowForumBean.getSubforumName());
        } else {
            forumNameText.setText(forum.getName());
            followNumberText.setText( forum.getShortUrl() );
        }
        forumDescriptionText.setText(forum.getDescription());

        /* setup forum follows button */
        TapatalkForum tapatalkForum = feedFollowForumBean.getTapatalkForum();
        if(null != tapatalkForum) {
            followButton.setVisibility(View.VISIBLE);
            boolean isFollow = false;
            // Forum feeds ask ForumManager, and subforum feeds use the cached Subforum, where a
            // cache miss counts as not followed. Any other feed type leaves isFollow false.
            if ("follows_forum_feed".equals(feedFollowForumBean.getFeedType()))
                isFollow = new ForumManager().isFollowing(context, tapatalkForum.getId());
            else if ("follows_subforum_feed".equals(feedFollowForumBean.getFeedType())) {
                Subforum subforum = SubforumCache.getInstance().getSubforum(tapatalkForum.getId(), feedFollowForumBean.getSubforumId());
                isFollow = (null != subforum && subforum.isSubscribe());
            }

            followButton.setFollow(isFollow);
        }

        /* show the more button */
        moreButton.setVisibility( View.VISIBLE );
        /* time seperator */
        String timeSeperator = "";

        /* user icon */
        if ( ThemeSettings.isShowAvatar( context ) ) {
            userIcon.setVisibility( View.VISIBLE );
            ImageLoader.loadImage(context, feedFollowForumBean.getTtUserAvatar(), userIcon, ThemeSettings.isLightTheme(context) ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark);
        } else {
            userIcon.setVisibility( View.GONE );
        }

        /* user name and action name */
        String nameString   = feedFollowForumBean.getTtUserName();
        // The leading space separates the action text from the user name once the two HTML pieces
        // are joined.
        String actionName   = " " + context.getString(R.string.is_now_following);

        // The colored name and the gray action text are concatenated into one HTML string and
        // rendered with Html.fromHtml.
        userName.setText(Html.fromHtml(
                ThemeUtil.colorHtml( context, nameString,   R.color.text_black_3b, R.color.text_white,  true    ) +
                ThemeUtil.colorHtml( context, actionName,   R.color.text_gray_b4,  R.color.text_gray_b4,    false   ) ));

        /* set forum images */
        for (int index = 0; index < forumImages.length; index++) {
            // With two URLs, slots 0 and 1 load images and slots 2 and 3 become INVISIBLE, which
            // keeps the row's spacing. With no URLs, all four slots are GONE and the row takes no
            // space.
            if (index > forum.getForumImageUrlList().size() - 1) {
                if (forum.getForumImageUrlList().size() == 0) {
                    forumImages[index].setVisibility(View.GONE);

                } else {
                    forumImages[index].setVisibility(View.INVISIBLE);
                }

            } else {
                forumImages[index].setVisibility(View.VISIBLE);
                String imageUrl = (String) forum.getForumImageUrlList().get(index);
                ImageLoader.loadImage(imageUrl, forumImages[index]);
            }
        }

        /* set the time */
        if ( feedFollowForumBean.getFeedScore() != 0 ) {
            if ( nightMode ){
                timeSeperator = StringUtils.formatFullTime(context, (long) feedFollowForumBean.getFeedScore());
            } else {
                timeSeperator = StringUtils.formatTime( context, ( long ) feedFollowForumBean.getFeedScore());
            }
        }
        // The time text is set on every bind, even when empty, so a recycled card does not keep an
        // old time.
        this.timeText.setText( timeSeperator );
    }
}
