/*
 * Binds one interest tag of the explore card to its image and name, and forwards taps to the card
 * callback with the row's adapter position, leaving the callback to look up the tag at that
 * position.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedCardCallback;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

/**
 * A tag of the explore (interest tags) card: its image and name; a tap reports the tag's place.
 */
public class ExploreCategoryHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView nameView;

    public ExploreCategoryHolder(View itemView, final FeedCardCallback callback) {
        super(itemView);
        imageView = itemView.findViewById(R.id.explore_category_image);
        nameView = itemView.findViewById(R.id.explore_category_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is negative while the holder has no current position, such as
                // during removal, so those taps are dropped; with a null callback every tap is
                // ignored.
                if (callback != null && getAdapterPosition() >= 0) {
                    callback.onCardAction(CardActionName.FeedRecommendCategoryCard_ItemClickAction, getAdapterPosition());
                }
            }
        });
    }

    /**
     * Needs a non-null tag; it runs on each rebind, so both views are replaced when a holder is
     * recycled.
     */
    public void bind(InterestTag tag) {
        nameView.setText(tag.getTagDisplay());
        ImageLoader.loadImage(tag.getImgUrl(), imageView);
    }
}
