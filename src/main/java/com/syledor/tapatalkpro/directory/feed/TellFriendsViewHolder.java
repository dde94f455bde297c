/*
 * Holds the tell-friends feed card and forwards taps on its close and confirm controls to
 * FeedCardCallback. It has no bind step, so the card shows whatever the layout provides.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

public final class TellFriendsViewHolder extends RecyclerView.ViewHolder {
	private ImageView closeButton;
    private TextView titleText;
    private TextView contentText;
    private RelativeLayout confirmButton;

	public TellFriendsViewHolder(View itemView, final FeedCardCallback callback) {
		super(itemView);

        this.closeButton    = (ImageView) itemView.findViewById(R.id.feed_tell_friends_cardview_close);
        this.titleText      = (TextView) itemView.findViewById(R.id.feed_tell_friends_cardview_title);
        this.contentText    = (TextView) itemView.findViewById(R.id.feed_tell_friends_cardview_content);
        this.confirmButton  = (RelativeLayout) itemView.findViewById(R.id.feed_confirm_profileinfo_button_text);

        /* set the click listener */
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.didTellFriendsCloseButtonClicked();
            }
        });

        // The whole confirm layout receives the click, not just a text view inside it.
        this.confirmButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.didTellFriendsConfirmButtonClicked();
            }
        });
    }
}
