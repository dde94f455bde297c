/*
 * Holds the welcome card's views: a pager with a page indicator, a heading and a close button.
 * Closing asks the callback to hide the "feedcard_welcome" marker, which is the list item that
 * gives this card its view type. setupPager fills the pager through WelcomeCardController.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

public final class WelcomeCardViewHolder extends RecyclerView.ViewHolder {
    private ViewPager welcomePager;
    private LinearLayout pageIndicator;
    private ImageView closeButton;
    private TextView headText;
    Context context;

    public WelcomeCardViewHolder(View itemView, final FeedCardCallback callback) {
        super(itemView);
        this.context = itemView.getContext();
        this.welcomePager = (ViewPager) itemView.findViewById(R.id.feed_welcomecard_viewpager);
        this.closeButton = (ImageView) itemView.findViewById(R.id.feed_welcomecard_close);
        this.pageIndicator = (LinearLayout) itemView.findViewById(R.id.feed_welcomecard_pagepintview);
        this.headText = (TextView) itemView.findViewById(R.id.feed_welcomecard_headtext);
        this.headText.setText(this.context.getString(R.string.welcome_to_tapatalk).toUpperCase());
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The marker string, not the holder's position, identifies the card to remove.
                callback.hideItem("feedcard_welcome");
            }
        });
    }

    public final void setupPager() {
        // Skipped once the pager has an adapter, so rebinding a holder whose pager already has one
        // does nothing.
        if (this.welcomePager.getAdapter() == null) {
            WelcomeCardController controller = new WelcomeCardController(this, this.welcomePager, this.pageIndicator);
            controller.initialize();
        }
    }
}
