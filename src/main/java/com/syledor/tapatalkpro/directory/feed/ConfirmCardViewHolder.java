/*
 * Holds the views of a feed confirm card: background image, title, content, button text and close
 * button. FeedAdapter.bindConfirmCard fills them for the confirm-profile, confirm-email or
 * registration card and attaches the button and close listeners.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

public final class ConfirmCardViewHolder extends RecyclerView.ViewHolder {
    ImageView backgroundImage;
    TextView titleText;
    TextView contentText;
    TextView buttonText;
    ImageView closeButton;
    private RelativeLayout cardLayout;

    /**
     * All three card types use the same feed_confirm_profileinfo view ids. They differ only in
     * what bindConfirmCard writes into these views.
     */
    public ConfirmCardViewHolder(View itemView) {
        super(itemView);
        this.cardLayout = (RelativeLayout) itemView.findViewById(R.id.feed_confirm_profileinfo_cardview_layout);
        this.closeButton = (ImageView) itemView.findViewById(R.id.feed_confirm_profileinfo_cardview_close);
        this.titleText = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_title);
        this.contentText = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_content);
        this.buttonText = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_button_text);
        this.backgroundImage = (ImageView) itemView.findViewById(R.id.feed_confirm_profileinfo_bg);
    }
}
