/*
 * Binds one list row that shows either a forum or a chat room, depending on the runtime type
 * passed to bind. The constructor looks up the row's views and wires clicks to the
 * ItemClickListener with the holder's adapter position. It also applies per-channel layout:
 * GroupChannel decides whether subforums and the follow button show, and adds margins or spacer
 * views for the two tip channels. bind fills a forum's icon, name, description, url, up to four
 * images and up to five recommended subforums, or hands a chat room to bindChatRoom. Both paths
 * set the visibility of every image slot on each call.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.util.List;

public final class RecommendedGroupViewHolder extends RecyclerView.ViewHolder {
    /** Where the row is shown; it decides whether subforums and the follow button show. */
    public enum GroupChannel {
        TK_CATEGORY, THREAD_FOLLOW_FORUM_TIP, BLOG_FOLLOW_FORUM_TIP, PROFILE, TK_EXPLORE_GROUP, TK_SEARCH, TK_SEARCH_FOLLOWING, TK_EXPLORE_FOLLOWING
    }

    /**
     * Set for the two FOLLOWING channels, which hide the follow button at construction.
     */
    private boolean followingOnly;
    private RoundedImageView iconView;
    private TextView nameView;
    public FollowButton followButton;
    private TextView descriptionView;
    private boolean noSubforums;
    /**
     * Five slots, matched to subforumIds by index; bind shows at most this many recommended
     * subforums.
     */
    private SubforumViewHolder[] subforumViews = new SubforumViewHolder[5];
    /**
     * Four slots, matched to imageIds by index; maxImages can lower how many bind shows but cannot
     * raise it.
     */
    private ImageView[] imageViews = new ImageView[4];
    private boolean isLightTheme;
    private TextView urlView;
    private TextView usernameView;
    private int defaultIconRes;
    /**
     * Holds a color resource id, not a resolved color, and is passed to ImageLoader in the place
     * where defaultIconRes goes for the icon.
     */
    private int imageBgColor;
    private ForumManager forumManager;
    private View rootView;
	private Context context;
	private int textColor;
	private int subTextColor;
	private int disabledTextColor;
	/**
	 * bind hides every image slot whose index is at or above this; the short constructor passes 4.
	 */
	private int maxImages = 4;
	private static final int[] imageIds = new int[] {R.id.image1, R.id.image2, R.id.image3, R.id.image4};
	private static final int[] subforumIds = new int[]{R.id.subforum1, R.id.subforum2, R.id.subforum3, R.id.subforum4, R.id.subforum5};
	ItemClickListener clickListener;
	private RecommendedGroupViewHolder.GroupChannel channel;

	/**
	 * Width and height overwrite the item's layout params, replacing those from the inflated
	 * layout. A null clickListener leaves the row, follow button and subforums without click
	 * handlers.
	 */
	public RecommendedGroupViewHolder(View itemView, ItemClickListener clickListener, int maxImages, int width, int height, RecommendedGroupViewHolder.GroupChannel channel) {
		super(itemView);
		this.channel = channel;
		this.maxImages = maxImages;

		this.clickListener = clickListener;
		isLightTheme = ThemeSettings.isLightTheme(itemView.getContext());
		this.rootView = itemView;
		iconView = (RoundedImageView) itemView.findViewById(R.id.forum_icon);
		nameView = (TextView) itemView.findViewById(R.id.forum_name);
		followButton = (FollowButton) itemView.findViewById(R.id.follow_icon);
		descriptionView = (TextView) itemView.findViewById(R.id.forum_description);
		// Description size and gray color are fixed here; neither bind path changes them.
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.text_size_14));
		descriptionView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_gray_99));
		urlView = (TextView) itemView.findViewById(R.id.forum_url);
		usernameView = (TextView) itemView.findViewById(R.id.forum_username);

		// The channel switch runs further down, so noSubforums still holds its default false here.
		// All five subforum holders are therefore always built, and bindChatRoom depends on that
		// when it hides them.
		if (!noSubforums) {
			for (int i = 0; i < subforumViews.length; ++i) {
				SubforumViewHolder holder = new SubforumViewHolder(itemView.findViewById(subforumIds[i]));
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.root.getLayoutParams();
				layoutParams.setMargins(DensityUtil.dpToPx(itemView.getContext(), 14), 0, DensityUtil.dpToPx(itemView.getContext(), 14), 0);
				holder.root.setLayoutParams(layoutParams);
				subforumViews[i] = holder;
				holder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (RecommendedGroupViewHolder.this.clickListener != null) {
							// A subforum tap reports the whole item view, like a row tap, so
							// CategoryActivity takes its default branch and opens the forum.
							RecommendedGroupViewHolder.this.clickListener.onItemClick(RecommendedGroupViewHolder.this.itemView, getAdapterPosition());
						}
					}
				});
			}
		}

		for (int i = 0; i < imageIds.length; ++i) {
			imageViews[i] = (ImageView) itemView.findViewById(imageIds[i]);
		}

		if (this.clickListener != null) {
			// followingOnly is also still false here, so the follow listener is always attached;
			// for the FOLLOWING channels the button is hidden further down instead.
			if (!followingOnly) {
				followButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button passes itself, so the listener can branch on the id
						// follow_icon.
						RecommendedGroupViewHolder.this.clickListener.onItemClick(v, getAdapterPosition());
					}
				});
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendedGroupViewHolder.this.clickListener.onItemClick(RecommendedGroupViewHolder.this.itemView, getAdapterPosition());
				}
			});
		}

		// TK_CATEGORY, THREAD_FOLLOW_FORUM_TIP, PROFILE and TK_EXPLORE_GROUP hide subforums. The
		// two FOLLOWING values hide the follow button. TK_SEARCH and BLOG_FOLLOW_FORUM_TIP keep
		// both. A null channel leaves both flags false.
		if (channel != null) {
			switch (channel) {
				case TK_CATEGORY:
				case THREAD_FOLLOW_FORUM_TIP:
				case PROFILE:
				case TK_EXPLORE_GROUP:
					noSubforums = true;
					followingOnly = false;
					break;
				case TK_SEARCH_FOLLOWING:
				case TK_EXPLORE_FOLLOWING:
					noSubforums = false;
					followingOnly = true;
					break;
				default:
					noSubforums = false;
					followingOnly = false;
					break;
			}
		}
		if (followingOnly) {
			followButton.setVisibility(View.GONE);
		}

		context = itemView.getContext();
		// Placeholder icon and image background both follow the current theme.
		defaultIconRes = isLightTheme ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
		imageBgColor = isLightTheme ? R.color.background_topic_img_l : R.color.background_topic_img_d;
		forumManager = new ForumManager();
		if (isLightTheme) {
			textColor = ActivityCompat.getColor(itemView.getContext(), R.color.text_black);
			subTextColor = ActivityCompat.getColor(itemView.getContext(), R.color.text_gray_a8);
		} else {
			textColor = ActivityCompat.getColor(itemView.getContext(), R.color.text_white);
			subTextColor = ActivityCompat.getColor(itemView.getContext(), R.color.text_gray_b4);
		}
		disabledTextColor = ActivityCompat.getColor(itemView.getContext(), R.color.text_gray_a0);

		rootView.setBackgroundColor(isLightTheme ? context.getResources().getColor(R.color.text_white) : context.getResources().getColor(R.color.color_383b3e));
		// Reuses the existing params object when there is one; otherwise new plain params carry
		// the size.
		if (itemView.getLayoutParams() != null) {
			itemView.getLayoutParams().width = width;
			itemView.getLayoutParams().height = height;
		} else {
			itemView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		}

		// Thread tip rows get 10dp above and below, but only when their params support margins.
		if (RecommendedGroupViewHolder.GroupChannel.THREAD_FOLLOW_FORUM_TIP.equals(channel) && itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).topMargin = DensityUtil.dpToPx(itemView.getContext(), 10);
			((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).bottomMargin = DensityUtil.dpToPx(itemView.getContext(), 10);
		}

		if (RecommendedGroupViewHolder.GroupChannel.BLOG_FOLLOW_FORUM_TIP.equals(channel)) {
			// Blog tip rows show the two spacer views instead, gray in the light theme and the
			// dark background color otherwise.
			View topPadding = itemView.findViewById(R.id.padding_top);
			View bottomPadding = itemView.findViewById(R.id.padding_bottom);
			topPadding.setVisibility(View.VISIBLE);
			bottomPadding.setVisibility(View.VISIBLE);

			if (isLightTheme) {
				topPadding.setBackgroundResource(R.color.background_gray_l);
				bottomPadding.setBackgroundResource(R.color.background_gray_l);
			} else {
				topPadding.setBackgroundResource(R.color.dark_bg_color);
				bottomPadding.setBackgroundResource(R.color.dark_bg_color);
			}
		}
	}

	public RecommendedGroupViewHolder(View itemView, ItemClickListener clickListener, RecommendedGroupViewHolder.GroupChannel channel) {
		this(itemView, clickListener, 4, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, channel);
	}

	/**
	 * Makes the follow button visible whatever the channel and sets it from
	 * ChatManager.isRoomThread. All image and subforum slots are hidden because a chat row uses
	 * neither.
	 */
	private void bindChatRoom(ChatRoomListBean bean) {
		nameView.setText(bean.getRoomName());
		if(isLightTheme){
			nameView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_black));
		}else{
			nameView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_white));
		}

		descriptionView.setVisibility(View.VISIBLE);
		// With no description, the member count is shown: 3 uses R.string.members, while 1 and
		// also 0 use R.string.member, each after the number and a space.
		if (StringUtils.isEmpty(bean.getDescription())) {
			long count = bean.getRoomUsersCount();
			descriptionView.setText(count + " " +itemView.getContext().getString((count > 1) ? R.string.members: R.string.member) );
		} else {
			descriptionView.setText(bean.getDescription());
		}

		followButton.setVisibility(View.VISIBLE);
		boolean isFollowing = ChatManager.isRoomThread(bean.getRoomId());
		followButton.setFollow(isFollowing);
		ImageLoader.loadImage(itemView.getContext(), bean.getRoomLogo(), iconView, defaultIconRes);

		for (ImageView imgView : imageViews)
			imgView.setVisibility(View.GONE);

		for (SubforumViewHolder svh : subforumViews)
			svh.root.setVisibility(View.GONE);
	}

	public final void bind(Object obj) {
		if (obj instanceof TapatalkForum) {
			TapatalkForum forum = (TapatalkForum) obj;

			ImageLoader.loadImage(TapatalkApp.getInstance().getApplicationContext(), forum.getIconUrl(), iconView, defaultIconRes);
			// Deleted or unpublished forums show as disabled: a gray name here, an offline follow
			// button below and gray subforum text.
			if (forum.isDeleted() || forum.isUnpublished()) {
				nameView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_gray_a0));
			} else {
				if (isLightTheme) {
					nameView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_black));
				} else {
					nameView.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_white));
				}
			}

			nameView.setText(forum.getName());

			// PROFILE rows get two line breaks after the description.
			if (RecommendedGroupViewHolder.GroupChannel.PROFILE.equals(channel)) {
				descriptionView.setText(forum.getDescription() + "\n\n");
			} else {
				descriptionView.setText(forum.getDescription());
			}

			String url = forum.getShortUrl();
			// The username is set and shown only for PROFILE; for other channels the view keeps
			// its current state.
			if (RecommendedGroupViewHolder.GroupChannel.PROFILE.equals(channel)) {
				usernameView.setVisibility(View.VISIBLE);
				usernameView.setText(forum.getUserName());
			}

			urlView.setText(url);

			if (forum.isDeleted() || forum.isUnpublished()) {
				followButton.showOffline();
			} else {
				followButton.setFollow(forumManager.isFollowing(TapatalkApp.getInstance().getApplicationContext(), forum.getId()));
			}

			// A slot at or beyond maxImages is GONE. A slot past the end of the URL list is
			// INVISIBLE, keeping its space, when some images exist. With no images at all it is
			// GONE, except on PROFILE where it is INVISIBLE. Two URLs with maxImages 3 load slots
			// 0 and 1, leave slot 2 INVISIBLE and make slot 3 GONE.
			for (int i = 0; i < imageViews.length; i++) {

				if (i + 1 > maxImages) {
					imageViews[i].setVisibility(View.GONE);
					continue;
				}

				if (i > forum.getForumImageUrlList().size() - 1) {
					if (forum.getForumImageUrlList().size() == 0) {
						if (channel != null && channel == RecommendedGroupViewHolder.GroupChannel.PROFILE) {
							imageViews[i].setVisibility(View.INVISIBLE);
						} else {
							imageViews[i].setVisibility(View.GONE);
						}
					} else {
						imageViews[i].setVisibility(View.INVISIBLE);
					}
					continue;
				}

				imageViews[i].setVisibility(View.VISIBLE);
				ImageLoader.loadImage(TapatalkApp.getInstance().getApplicationContext(), forum.getForumImageUrlList().get(i), imageViews[i], imageBgColor);
			}

			// When the channel hides subforums, these rows are not touched and keep their
			// visibility from the layout or an earlier bind.
			if (!noSubforums) {
				for (int i = 0; i < subforumViews.length; ++i) {

					SubforumViewHolder itemHolder = subforumViews[i];
					List<Subforum> subSubfora = forum.getRecommendSubforums();
					// Colors are set on every bind because the holder is reused for other forums.
					if (forum.isDeleted() || forum.isUnpublished()) {
						itemHolder.nameView.setTextColor(disabledTextColor);
						itemHolder.parentNameView.setTextColor(disabledTextColor);
					} else {
						itemHolder.nameView.setTextColor(textColor);
						itemHolder.parentNameView.setTextColor(subTextColor);
					}
					// Slot i shows the i-th recommended subforum; an empty or shorter list hides
					// the remaining slots. The parent name is set as text even when its view is
					// hidden.
					if (!StringUtils.isEmpty(subSubfora) && i < subSubfora.size()) {
						itemHolder.root.setVisibility(View.VISIBLE);
						Subforum subSubforum = subSubfora.get(i);
						itemHolder.nameView.setText(subSubforum.getName());

						if (StringUtils.isEmpty(subSubforum.getParentForumName())) {
							itemHolder.parentNameView.setVisibility(View.GONE);
						} else {
							itemHolder.parentNameView.setVisibility(View.VISIBLE);
						}
						itemHolder.parentNameView.setText(subSubforum.getParentForumName());
					} else {
						itemHolder.root.setVisibility(View.GONE);
					}
				}
			}

		} else if (obj instanceof ChatRoomListBean) {
			// Any other object type leaves the row unchanged.
			bindChatRoom((ChatRoomListBean) obj);
		}
	}
}
