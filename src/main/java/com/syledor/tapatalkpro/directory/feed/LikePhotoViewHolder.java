/*
 * Holds the views of a feed card reporting that a user liked a chat photo, for reuse by a
 * RecyclerView. The constructor looks the views up once and wires three click targets to
 * FeedCardCallback, passing the item's current adapter position. bind fills the views from a
 * LikePhotoInfoBean each time the holder is given a new item.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import pl.droidsonroids.gif.GifImageView;

public final class LikePhotoViewHolder extends RecyclerView.ViewHolder {
	private RoundedImageView avatarView;
	private TextView userNameView;
	private GifImageView photoView;
	private ImageView timePointView;
	private ImageView moreActionView;
	private TextView timeView;
	private TextView chatRoomView;
	private Context context;

	/**
	 * callback may be null; each listener checks it before reporting a click.
	 */
	public LikePhotoViewHolder(View itemView, final FeedCardCallback callback) {
		super(itemView);
		this.context = itemView.getContext();
		this.avatarView = (RoundedImageView) itemView
				.findViewById(R.id.feedcard_likephoto_view_usericon);
		this.userNameView = (TextView) itemView
				.findViewById(R.id.feedcard_likephoto_view_username);
		this.photoView = (GifImageView) itemView
				.findViewById(R.id.feedcard_likephoto_view_photo);
		this.timePointView = (ImageView) itemView
				.findViewById(R.id.feedcard_likephoto_view_time_point);
		this.moreActionView = (ImageView) itemView
				.findViewById(R.id.feedcard_likephoto_view_moreaction_icon);
		this.timeView = (TextView) itemView
				.findViewById(R.id.feedcard_likephoto_view_time);
		this.chatRoomView = (TextView) itemView
				.findViewById(R.id.feedcard_likephoto_view_chatroomname);

		// The more-actions icon is made visible for every photo card.
		this.moreActionView.setVisibility(View.VISIBLE);

		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// getAdapterPosition is read when the click happens, so it follows moves in
					// the list; it is RecyclerView.NO_POSITION (-1) while the item is being
					// removed, and that value is passed through unchecked.
					callback.onClickLikePhotoUserIcon(getAdapterPosition());
				}
			}
		});

		moreActionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClickLikePhotoMoreAction(getAdapterPosition());
				}
			}
		});

		// A click anywhere on the card outside the two views above is reported as
		// onClickLikePhoto.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClickLikePhoto(getAdapterPosition());
				}
			}
		});
	}

	public final void bind(LikePhotoInfoBean likePhotoInfoBean) {
		// Picks the light or dark dot drawable to match the current theme.
		timePointView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.topic_point, R.drawable.topic_point_dark));

		final boolean isLightTheme = ThemeSettings.isLightTheme(context);

		// Hands ImageLoader the theme's default avatar along with the user's avatar url.
		ImageLoader.loadImage(context, likePhotoInfoBean.getTtUserAvatar(), avatarView,
				isLightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);

		// The user name in the theme's text color is joined with the gray "liked photo" string as
		// one HTML string and parsed with Html.fromHtml.
		userNameView.setText(Html.fromHtml(
				ThemeUtil.colorHtml(context, likePhotoInfoBean.getTtUserName(), R.color.text_black_3b, R.color.text_white, true) +
						ThemeUtil.colorHtml(context, " " + context.getString(R.string.like_photo), R.color.text_gray_b4, R.color.text_gray_b4, false)
		));
		// Shows the full time or the short form, following the app setting.
		timeView.setText(AppSettings.isShowFullTime(context) ? StringUtils.formatFullTime(context, likePhotoInfoBean
				.getLikeTimeStamp()) : StringUtils.formatTime(context,
				likePhotoInfoBean.getLikeTimeStamp()));
		chatRoomView.setText(likePhotoInfoBean.getChatRoomName());
		ImageLoader.loadImage(likePhotoInfoBean.getPhotoUrl(), photoView);
	}
}
