/*
 * Caches the child views of one forum search row so that binding needs no repeated lookups. It
 * sends a tap on the row to a ForumItemClickListener built from this holder and the adapter, and
 * it inflates a fixed set of subforum rows in advance. ForumSearchAdapter fills the text, icons,
 * image strip and follow state on each bind.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ForumViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView followCountView;
    TextView descriptionView;
    ImageView iconView;
    /**
     * Four image slots, matched by index to forumImageIds; ForumSearchAdapter loops over this
     * length when it fills the image strip.
     */
    ImageView[] forumImages;
    private int[] forumImageIds;
    LinearLayout subforumArea;
    FollowButton followButton;

    private ArrayList<SubforumViewHolder> subforumHolders;

    /**
     * Set to the same view passed to super; the lookups below use it.
     */
    private View itemView;

    public ForumViewHolder(View itemView, final ForumSearchAdapter adapter) {

        super(itemView);
        forumImages = new ImageView[4];
        forumImageIds = new int[] { R.id.feedcard_followsforum_image1,
                R.id.feedcard_followsforum_image2, R.id.feedcard_followsforum_image3,
                R.id.feedcard_followsforum_image4 };

        this.itemView = itemView;
        nameView = (TextView) this.itemView.findViewById(R.id.feedcard_followsforum_view_forumname);
        iconView = (ImageView) itemView
                .findViewById(R.id.feedcard_followsforum_view_forumicon);

        descriptionView = (TextView) itemView
                .findViewById(R.id.feedcard_followsforum_des);
        followCountView = (TextView) itemView
                .findViewById(R.id.feedcard_followsforum_view_follownumber);
        followButton = (FollowButton) itemView
                .findViewById(R.id.feed_recommendforum_item_followarea);
        subforumArea = (LinearLayout) itemView
                .findViewById(R.id.feed_card_subforum_list_area);
        for (int i = 0; i < forumImageIds.length; i++) {
            forumImages[i] = (ImageView) itemView.findViewById(forumImageIds[i]);
        }
        this.itemView.setOnClickListener(
                new ForumItemClickListener(this, adapter));

        this.subforumHolders = new ArrayList<SubforumViewHolder>();
        // Three subforum rows are inflated with attachToRoot false so that each one can be added
        // explicitly. Each is also kept in subforumHolders and starts hidden.
        for (int i = 0; i < 3; i++) {
            SubforumViewHolder sHolder = new SubforumViewHolder(LayoutInflater.from(itemView.getContext()).inflate(R.layout.ob_subforum_layout,subforumArea,false));
            this.subforumHolders.add(sHolder);
            subforumArea.addView(sHolder.itemView);
            sHolder.itemView.setVisibility(View.GONE);
        }
    }
}
