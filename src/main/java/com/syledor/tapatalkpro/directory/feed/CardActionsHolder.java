/*
 * Holds a card row with a close icon and a customize area, and sends a tap on either one to the
 * shared FeedCardCallback, along with the night-mode flag and the row's current adapter position.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tapatalk.adkgamerscom.R;

public final class CardActionsHolder extends RecyclerView.ViewHolder {

	private ImageView closeButton;
	private RelativeLayout customizeButton;

	public CardActionsHolder(View view, final boolean isNightMode, final FeedCardCallback callback) {
		super(view);

		closeButton = (ImageView) view.findViewById(R.id.card_close);
		customizeButton = (RelativeLayout) view.findViewById(R.id.btn_customize);
		closeButton.setVisibility(View.VISIBLE);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both listeners pass the same arguments, so the receiver can only tell a close
				// tap from a customize tap by the View it gets.
				callback.onClick(v, isNightMode, getAdapterPosition(), null);
			}
		});

		customizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(v, isNightMode, getAdapterPosition(), null);
			}
		});
	}

}
