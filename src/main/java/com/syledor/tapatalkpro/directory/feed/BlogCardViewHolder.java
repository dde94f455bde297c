/*
 * Holds the views of one blog card in the feed, found once by id, and gives its dot and
 * more-action icons the image for the light or dark theme. Clicks on views that use this holder as
 * their listener go to the feed adapter, held weakly, together with the card's current position in
 * the list. The adapter then looks up the item and chooses the action from the clicked view's id.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

public final class BlogCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public RelativeLayout forumOrUserInfoLayout;
    CardView cardView;
    RoundedImageView forumOrUserIcon;
    TextView forumOrUserName;
    ImageView cardTagIcon;
    ImageView point;
    TextView cardTagName;
    ImageView photo;
    NewTitleTextView title;
    ShortContentView content;
    RelativeLayout cardStatusLayout;
    TextView time;
    ImageView moreActionIcon;
    ImageView feedCardTypePoint;
    ImageView feedCardTypeIcon;
    ImageView subforumPoint;
    TextView subforumName;
    RelativeLayout recommendTagHeadLayout;
    ImageView recommendTagMoreActionIcon;
    View bottomDivider;

    /**
     * A weak reference does not keep the adapter, or the activity it holds, from being collected.
     * onClick ignores clicks while this is null or has been cleared.
     */
    WeakReference<FeedAdapter> adapterRef;

    /**
     * Each lookup runs once per holder, so later binds reuse the same view objects. If the layout
     * lacks an id, the lookup gives null, and the icon calls below throw NullPointerException on
     * such a view.
     */
    public BlogCardViewHolder(View itemView) {
        super(itemView);
        this.cardView = (CardView) itemView.findViewById(R.id.cardview_layout);
        this.forumOrUserInfoLayout = (RelativeLayout) itemView.findViewById(R.id.forum_or_user_info_layout);
        this.photo = (ImageView) itemView.findViewById(R.id.photo);
        this.title = (NewTitleTextView) itemView.findViewById(R.id.title);
        this.content = (ShortContentView) itemView.findViewById(R.id.content);
        this.cardStatusLayout = (RelativeLayout) itemView.findViewById(R.id.cardstatus_layout);
        // The time view is searched inside the status layout, not the whole card, so
        // cardstatus_layout must be present or this line throws.
        this.time = (TextView) this.cardStatusLayout.findViewById(R.id.time);
        this.moreActionIcon = (ImageView) itemView.findViewById(R.id.moreaction_icon);
        this.forumOrUserIcon = (RoundedImageView) itemView.findViewById(R.id.forum_or_user_icon);
        this.forumOrUserName = (TextView) itemView.findViewById(R.id.forum_or_user_name);
        this.cardTagIcon = (ImageView) itemView.findViewById(R.id.cardtag_icon);
        this.point = (ImageView) itemView.findViewById(R.id.point);
        this.cardTagName = (TextView) itemView.findViewById(R.id.cardtag_name);
        this.feedCardTypePoint = (ImageView) itemView.findViewById(R.id.feedcard_typepoint);
        this.feedCardTypeIcon = (ImageView) itemView.findViewById(R.id.feedcard_typeicon);
        this.subforumPoint = (ImageView) itemView.findViewById(R.id.subforum_point);
        this.subforumName = (TextView) itemView.findViewById(R.id.subforum_name);
        this.recommendTagHeadLayout = (RelativeLayout) itemView.findViewById(R.id.recommendtag_headlayout);
        this.recommendTagMoreActionIcon = (ImageView) itemView.findViewById(R.id.recommendtag_moreaction_icon);
        this.bottomDivider = itemView.findViewById(R.id.bootom_divider);

        // The theme is read once, from the application context, so a holder keeps the icons of the
        // theme that was active when it was created, even after the setting changes.
        boolean lightTheme = ThemeSettings.isLightTheme(TapatalkApp.getInstance().getApplicationContext());
        this.subforumPoint.setImageResource(lightTheme ? R.drawable.topic_point : R.drawable.topic_point_dark);
        this.feedCardTypePoint.setImageResource(lightTheme ? R.drawable.topic_point : R.drawable.topic_point_dark);
        this.point.setImageResource(lightTheme ? R.drawable.topic_point : R.drawable.topic_point_dark);
        this.moreActionIcon.setImageResource(lightTheme ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);
        this.recommendTagMoreActionIcon.setImageResource(lightTheme ? R.drawable.cardview_moreicon : R.drawable.cardview_moreicon_dark);
    }

    @Override
    public final void onClick(View view) {
        if (this.adapterRef != null && this.adapterRef.get() != null) {
            int i = this.getAdapterPosition();
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder's item is
            // removed or a layout is pending. Such clicks are dropped rather than passed on with
            // an index that the item list cannot resolve.
            if (i != -1) {
                (this.adapterRef.get()).onClick(view, i);
            }
        }
    }
}
