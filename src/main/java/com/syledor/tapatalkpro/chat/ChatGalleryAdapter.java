/*
 * Drives a RecyclerView for a chat image gallery screen, reading every row from the activity's
 * shared items list and mapping each entry's type to a row kind. A BMessage becomes a header
 * showing the image, sender, time and follow, like and share controls. Any String becomes a
 * loading row, and anything else is treated as a UserBean who liked the photo. Click handlers
 * change the activity's followed and liked flags and its items list directly, then either refresh
 * the whole adapter or leave the row as already redrawn.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.account.ChatLoginDialog;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.social.FollowAction;
import com.syledor.tapatalkpro.action.social.FollowHelper;
import com.syledor.tapatalkpro.action.social.FollowTrackAction;
import com.syledor.tapatalkpro.action.social.SimpleFollowAction;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.chat.roommanage.ChatLikeCallback;
import com.syledor.tapatalkpro.chat.roommanage.ChatLikeRequest;
import com.syledor.tapatalkpro.chat.roommanage.ChatUnlikeCallback;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.util.MimeTypeUtil;
import com.syledor.tapatalkpro.util.MimeTypes;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.url.UrlBuilder;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.tapatalk.adkgamerscom.R;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

final class ChatGalleryAdapter extends RecyclerView.Adapter {

    /**
     * The adapter holds no data of its own: the item list, theme flag, follow and like state and
     * image options all live on this activity and are read and written from here.
     */
    private final ChatGalleryItemActivity activity;



    /**
     * Returns the raw entry; callers cast it only after getItemViewType has decided its kind.
     */
    private Object getItem(int pos) {
        return activity.items.get(pos);
    }

    @Override
    public final int getItemCount() {
        return activity.items.size();
    }

    @Override
    public final int getItemViewType(int pos) {
        // Type 0 is a BMessage header, 1 is any String, 2 is everything else; for example items
        // [message, "loading"] give types 0 and 1.
        return getItem(pos) instanceof BMessage ? 0 : getItem(pos) instanceof String ? 1 : 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Type 1 rows have no branch here, so a loading row is shown exactly as onCreateViewHolder
        // built it.
        if (getItemViewType(pos) == 0) {
            final BMessage message = (BMessage) getItem(pos);
            final ChatGalleryHeaderViewHolder header = (ChatGalleryHeaderViewHolder) holder;
            // With the header as the only row its bottom margin is set to zero, and only when the
            // layout params support margins.
            if(getItemCount() == 1 && header.itemContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams)header.itemContainer.getLayoutParams()).bottomMargin = 0;
            }
            if (activity.showFollow) {
                header.followIcon.setVisibility(View.VISIBLE);
                header.followIcon.setImageResource(activity.followed ? R.drawable.feedcard_blue_followtag : R.drawable.cardview_followicon);
            } else {
                header.followIcon.setVisibility(View.GONE);
            }

            // The listener is attached even when the icon is GONE, so it only fires while
            // showFollow made it visible.
            header.followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared flag and icon flip at once, before any request is sent, so the UI
                    // does not wait for or reflect the server's answer.
                    activity.followed = !activity.followed;
                    header.followIcon.setImageResource(activity.followed ? R.drawable.feedcard_blue_followtag : R.drawable.cardview_followicon);
                    if (activity.followed) {
                        FollowAction followAction = new FollowAction(activity.context);
                        String toUserId = message.getSender().getEntityID();
                        String toUsername = message.getSender().getName();
                        Activity context = activity.context;
                        // Both arguments before the target user are passed as empty strings, and
                        // the request carries the current session id.
                        followAction.sendFollowRequest("", "", toUserId, toUsername,
                                0, UserSession.getInstance().getSessionId(), false, null);
                    } else {
                        // The unfollow also sends a tracking event, with the sender id parsed to a
                        // number by StringUtils.parseInt.
                        new SimpleFollowAction(activity.context).unfollow(null, null, "" + message.getSender().getEntityID(), null);
                        FollowTrackAction.trackUnfollow(activity.context, StringUtils.parseInt(message.getSender().getEntityID()), message.getSender().getName());
                    }
                }
            });

            com.syledor.tools.ImageLoader.loadImage(activity, message.getSender().getPictureThumbnail(), header.avatarView,
                    activity.lightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            header.nameView.setText(ChatManager.getInstance().getSenderDisplayName(message));
            // Message dates are in milliseconds and the formatters take seconds, so
            // 1,500,000,000,000 ms becomes 1,500,000,000 before formatting.
            final String time = !AppSettings.isShowFullTime(activity.context) ?
                    StringUtils.formatTime(activity.context, (int) (message.getDate().getTime() / 1000)) :
                    StringUtils.formatFullTime(activity.context, (int) (message.getDate().getTime() / 1000));
            header.timeView.setText(time);

            final String imageUrl = !StringUtils.isEmpty(message.getText())  ? message.getText().split(",")[0] != null &&
                    message.getText().split(",")[0].startsWith("http") ?  message.getText().split(",")[0] : "" : "file:///" + message.getResourcesPath();
             // With no thumbnail stored, the full image URL is reused as the thumbnail on the
             // message object, which the later equals check depends on.
             if(StringUtils.isEmpty(message.getImageThumbnail()))
                   message.setImageThumbnail(imageUrl);
            activity.loadThumbnail(header.imageView, message.getImageThumbnail());

            ImageDownloader.getInstance().displayImage(message.getImageThumbnail(), header.imageView, activity.imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String imageUri, View view) {
                    // A theme-dependent background fills the image view while the download runs.
                    header.imageView.setBackgroundColor(activity.lightTheme ? activity.getResources().getColor(R.color.background_topic_img_l) : activity.getResources().getColor(R.color.background_topic_img_d));
                }

                @Override
                public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {



                        // The cached file is checked for the GIF MIME type, because a decoded
                        // Bitmap would show only one still frame of an animated image.
                        final File gifFile = ImageDownloader.getInstance().getDiskCache().get(imageUri);
                        if(gifFile != null && MimeTypes.GIF_MIME_TYPE.equals(MimeTypeUtil.getMimeType(gifFile.getPath()))) {
                            try {
                                GifDrawable gifDrawable = ((GifDrawableBuilder) TapatalkApp.getInstance().gifDrawableBuilder.from(gifFile)).build();
                                header.imageView.setImageDrawable(gifDrawable);
                            } catch (Exception ignored) {
                                if(loadedImage != null && !loadedImage.isRecycled())
                                    header.imageView.setImageBitmap(loadedImage);
                            }
                        }
                        else {
                            // When the thumbnail differs from the full URL, the thumbnail is shown
                            // first and the full image is then requested into the same view, with
                            // this listener wrapped in ThumbnailFallbackListener. When they are
                            // equal nothing further is loaded here.
                            if(!message.getImageThumbnail().equals(imageUrl)) {
                                if(loadedImage != null && !loadedImage.isRecycled())
                                    header.imageView.setImageBitmap(loadedImage);
                                ImageDownloader.getInstance().displayImage(imageUrl, header.imageView, activity.imageOptions, new ThumbnailFallbackListener(this));
                            }
                        }
                }
            });
            header.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Opening always uses the full image URL, not the thumbnail.
                    activity.openImage(imageUrl, message);
                }
            });
            header.shareIcon.setImageResource(activity.lightTheme ? R.drawable.share : R.drawable.share_dark);

            // One liked flag on the activity stands for the current user's like on this image.
            if (activity.liked) {
                header.likeIcon.setImageResource(R.drawable.liked);
            } else {
                header.likeIcon.setImageResource(activity.lightTheme ? R.drawable.like : R.drawable.like_dark);
            }

            // A null or empty like list shows the plain label; otherwise the label is prefixed
            // with the number of user ids.
            if (StringUtils.isEmpty(message.getLikeList())) {
                header.likeCountView.setText(activity.getString(R.string.uppercase_like));
                header.likeCountView.setTextColor(Color.parseColor("#a8a8a8"));
            } else {
                header.likeCountView.setTextColor(activity.getResources().getColor(R.color.text_blue_14B6DA));
                int size = 0;
                // For example ",12,34" splits into ["", "12", "34"] and counts 2, and "12,34" also
                // counts 2.
                String[] userId = message.getLikeList().split(",");
                if (userId.length != 0) {
                    // a leading comma leaves an empty first entry that is not counted
                    if (StringUtils.isEmpty(userId[0])) {
                        size = userId.length - 1;
                    } else {
                        size = userId.length;
                    }
                }
                header.likeCountView.setText(size + " " + activity.getResources().getString(R.string.uppercase_like));
            }

            header.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Guests are shown the chat login dialog and the like is not recorded.
                    if (UserSession.getInstance().isGuest()){
                        ChatLoginDialog loginDialog = new ChatLoginDialog(activity, "data_from_chat");
                        loginDialog.show();
                        return;
                    }
                    // The tracker is initialised before every event, and the event is sent even
                    // when a check below stops the like.
                    TapatalkTracker.init();
                    TapatalkTracker.getInstance().trackEvent("chat_like", "channel", "gallery", TapatalkTracker.TrackerType.ALL);
                    // Liking one's own message does nothing; ids are compared as strings, so the
                    // numeric user id is turned into text first.
                    if (("" + UserSession.getInstance().getUserId()).equals(message.getSender().getEntityID())) {
                        return;
                    }
                    // Room option 2 on a private room the user has not joined shows the denial
                    // message instead of a like.
                    if (activity.thread.getRoomOption() == 2 && BlockedRoomCheck.isPrivateRoom(activity.thread.getEntityID()) && !BlockedRoomCheck.isMember(activity, activity.thread.getEntityID())) {
                        activity.showLikeDenied();
                        return;
                    }
                    // A private-room member who may not like (canLike false) gets no change.
                    if (BlockedRoomCheck.isPrivateRoom(activity.thread.getEntityID()) && BlockedRoomCheck.isMember(activity, activity.thread.getEntityID()) && !BlockedRoomCheck.canLike(activity, activity.thread.getEntityID())) {
                        return;
                    }
                    if (!activity.liked) {
                        // When the auto-follow setting is on and the sender is not yet followed,
                        // liking also follows the sender.
                        if (!PrefsUtil.isUserFollowed(activity, message.getSender().getEntityID(), null, null) && AutoFollowSettingsFragment.isAutoFollowLikedPosts(activity)) {
                            FollowHelper.followUser(activity, message.getSender().getEntityID(), message.getSender().getName(), null);
                        }
                        activity.liked = true;
                        header.likeIcon.setImageResource(R.drawable.liked);
                        // The user id is appended to the comma list; a null list becomes just the
                        // id, while an empty list "" becomes ",7" for id 7, whose leading empty
                        // entry the count above skips.
                        message.setLikeList(message.getLikeList() == null ? "" + UserSession.getInstance().getUserId() :
                                message.getLikeList() + "," + UserSession.getInstance().getUserId());
                        DaoCore.c(message);
                        String url = UrlBuilder.buildLikeUrl(activity.context, activity.thread.getEntityID(), message.getEntityID());
                        // The request carries no callback, so its result is ignored and the icon
                        // and list already show the like.
                        new ChatLikeRequest(activity.context).sendLike(url, (ChatLikeCallback) null);
                        final UserBean user = new UserBean();
                        user.setTapaAvatarUrl(UserStats.getInstance(activity.context).getAvatarUrl());
                        user.setAuid(UserSession.getInstance().getUserId());
                        user.setTapaUsername(UserSession.getInstance().getUsername());
                        // The new liker row goes at the end when only the header exists or a
                        // "loading" entry is present; otherwise it is inserted at index 1 just
                        // under the header, so [message, A, B] becomes [message, me, A, B].
                        if(activity.items.size() == 1 || activity.items.contains("loading"))
                            activity.items.add(user);
                        else
                            activity.items.add(1, user);
                        // A full refresh redraws the header count and the new liker row together.
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.liked = false;
                        header.likeIcon.setImageResource(activity.lightTheme ? R.drawable.like : R.drawable.like_dark);
                        String url = UrlBuilder.buildLikeUrl(activity.context, activity.thread.getEntityID(), message.getEntityID());
                        // Unlike reuses the same URL built from thread and message ids, and its
                        // result is also ignored.
                        new ChatLikeRequest(activity.context).sendUnlike(url, (ChatUnlikeCallback) null);
                        // Removing the current user's row is left to the activity, and the list is
                        // refreshed only when it reports a change; the message's like list is not
                        // edited here.
                        final boolean updated = activity.removeLikeUser();
                        if (updated) {
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            header.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    activity.share(imageUrl, message);
                }
            });

            header.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    activity.openProfile(message);
                }
            });
        } else if (getItemViewType(pos) == 2) {
            final UserBean bean = (UserBean) getItem(pos);
            ChatGalleryLikeUserViewHolder likeUserHolder = (ChatGalleryLikeUserViewHolder) holder;
            // The liker's name is inserted into an HTML font tag and parsed, so it is coloured
            // separately from the localised "liked" text after it.
            likeUserHolder.nameView.setText(Html.fromHtml("<font color = \"#f1642c\">" + bean.getTapaUsername() + "</font>" + " " + activity.getString(R.string.like_photo)));
            com.syledor.tools.ImageLoader.loadImage(activity, bean.getTapaAvatarUrl(), likeUserHolder.avatarView,
                    activity.lightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            likeUserHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a liker row opens that UserBean's profile, while the header name
                    // opens the message sender's.
                    activity.openProfile(bean);
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 0 and 2 inflate layouts, while type 1 builds a
        // TapaTalkLoading view in code with full width and wrapped height.
        if (viewType == 0) {
            View view = activity.getLayoutInflater().inflate(R.layout.layout_chat_gallery_item_header, parent, false);
            return new ChatGalleryHeaderViewHolder(activity, view);
        }
        else if(viewType == 1) {
            TapaTalkLoading loading = new TapaTalkLoading(activity.context);
            loading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ChatGalleryLoadingViewHolder(activity, loading);
        }
        else {
            View view = activity.getLayoutInflater().inflate(R.layout.layout_chat_gallery_item_likeuser, parent, false);
            return new ChatGalleryLikeUserViewHolder(activity, view);
        }
    }

    /**
     * The activity must have its items list and state fields ready before the RecyclerView asks
     * for counts or binds rows.
     */
    ChatGalleryAdapter(ChatGalleryItemActivity activity) {
        this.activity = activity;
    }
}
