/*
 * Backs a chat list with ChatMessage rows and picks a row holder for each row from the message's
 * layout type. It also supplies the helpers that fill a row: avatar, name, time, role icon, styled
 * text and sized image info. It handles clicks on a row: the avatar opens a profile, an image
 * opens a gallery built from every image message, and a failed send offers a resend. Delivery
 * state is kept on each ChatMessage and its BMessage together: 0 after a successful send, 2 after
 * a failure. Row changes go through updateOrInsert, removeItem and setMessages, and each of them
 * notifies the view afterwards.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.link.LinkHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.MimeTypeUtil;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.StreamUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by a message's resources path; gives the fallback avatar URL and username when a
     * message lacks them.
     */
    HashMap<String, UserBean> users;
    private List<ChatMessage> messages;
    private long readTimestamp = 0L;
    private SimpleDateFormat dateFormat = null;
    private LayoutInflater inflater;
    private boolean isTabletLayout;
    /**
     * Stays null unless a FunctionConfig is available when the adapter is built.
     */
    Integer adultScore = null;
    /**
     * Image bounds come from the screen size, e.g. 1080x1920 with a 16px margin gives width
     * 1080*2/3-16 = 704 and height 1920/3 = 640.
     */
    private int maxImageWidth;
    private int maxImageHeight;
    BaseActivity activity;
    BThread thread;
    DisplayImageOptions imageOptions;
    int forumId;
    int maxBubbleWidth;
    ChatUserStatus userStatus;
    // the message view last long-pressed, the 1to1 peer, and the shared deleted-post tip
    View view;
    BUser otherUser;
    AlertDialog deletedPostTip;

    ChatAdapter(BaseActivity activity, BThread thread, List<ChatMessage> messages, long readTimestamp, ChatUserStatus userStatus, HashMap<String, UserBean> users) {
        this.activity = activity;
        this.thread = thread;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int  screenWidth = StringUtils.getScreenSize(activity)[0];
        int  screenHeight = StringUtils.getScreenSize(activity)[1];
        // The multiplication runs before the division, so 1080*2/3 is 720 with no fractional loss.
        maxImageWidth = screenWidth * 2/3 - (int)activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        maxImageHeight = screenHeight / 3;
        isTabletLayout = StringUtils.isTablet();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();

        this.messages = messages;
        // A null list becomes an empty one so getItemCount and getItem have a list to read from
        // the start.
        if (this.messages == null)
            this.messages = new ArrayList<>();
        
        // Uses the same two-thirds-of-width-minus-margin rule as maxImageWidth.
        maxBubbleWidth = StringUtils.getScreenSize(activity)[0] * 2/3 - (int)activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);

        this.readTimestamp = readTimestamp;
        this.userStatus = userStatus;

        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(activity);
        if (functionConfig != null)
            adultScore = functionConfig.getImageAdultScore();

        this.users = users;

        // Derived once from the thread's entity id and reused for avatar loading and forum profile
        // links.
        forumId = BlockedRoomCheck.getForumId(thread.getEntityID());
        // Only 1to1 threads get a peer user; in every other room otherUser stays null.
        if ("1to1".equals(thread.getType()))
            otherUser = DaoCore.a(BUser.class, ChatManager.getInstance().getOtherEntityId(thread.getEntityID()));
    }

    /** Leaves the room (blocking the 1to1 peer first when asked) and closes the screen. */
    void leaveRoom(boolean block) {
        // The peer is blocked before the thread is deleted, both through the same ChatManager
        // instance.
        if (block)
            ChatManager.getInstance().blockUser(thread);
        ChatManager.getInstance().deleteThread(thread, true);
        activity.finish();
    }

    // The image size is appended to the url as "?w=..&h=.."; scale it to the bubble width.
    ChatImageTag createImageInfo(String imageUrl, String thumbnailUrl) {
        ChatImageTag imageInfo;
        // With no full image URL, only the thumbnail is kept and the bubble gets the maximum size.
        if (imageUrl == null)
            imageInfo = new ChatImageTag(null, thumbnailUrl, maxImageWidth, maxImageHeight);
        else {
            int w = maxImageWidth, h = maxImageHeight;

            // The pattern is anchored with $, so a size is read only when "?w=..&h=.." ends the
            // URL.
            Pattern p = Pattern.compile("\\?w=(\\d+)&h=(\\d+)$");
            Matcher m = p.matcher(imageUrl);

            if (m.find()) {
                // A zero value or one that does not parse as an int, for example a number too
                // large, falls back to the maximum for that side.
                try {
                    w = Integer.parseInt(m.group(1));
                    if (w == 0)
                        w = maxImageWidth;
                } catch (Exception e) {
                    w = maxImageWidth;
                }

                try {
                    h = Integer.parseInt(m.group(2));
                    if (h == 0)
                        h = maxImageHeight;
                } catch (Exception e) {
                    h = maxImageHeight;
                }
            }

            // The aspect ratio is kept while the width is set to the bubble width, e.g. w=400,
            // h=300 with maxImageWidth 704 gives h = 0.75*704 = 528 and w = 704. The height is not
            // clamped to maxImageHeight here.
            if (w != maxImageWidth) {
                h = (int) (((float) h / (float) w) * (float) maxImageWidth);
                w = maxImageWidth;
            }

            // Only local file URLs lose the size suffix; remote URLs keep it as given.
            if (imageUrl.startsWith("file"))
                imageUrl = imageUrl.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");

            imageInfo = new ChatImageTag(imageUrl, thumbnailUrl, w, h);
        }
        return imageInfo;
    }

    /**
     * If the disk cache holds a GIF for imageUrl, an animated drawable is shown and the decoded
     * bitmap is recycled because it goes unused. If building the GIF fails, the bitmap is shown
     * instead. For any other file, or when nothing is cached, the bitmap is shown and a thumbnail
     * load is attempted.
     */
    static void showLoadedImage(ImageView image, Bitmap bitmap, ChatImageTag imageInfo) {
        // Clears the previous drawable first so a recycled row never keeps an older image.
        image.setImageDrawable(null);
        File imageFile = TapatalkApp.getInstance().diskCache.get(imageInfo.imageUrl);
        if (imageFile != null) {
            String mimeType = MimeTypeUtil.getMimeType(imageFile.getPath());
            if (StreamUtil.GIF_MIME_TYPE.equals(mimeType)) {
                try {
                    image.setImageDrawable(TapatalkApp.getInstance().gifDrawableBuilder.from(imageFile).build());
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                } catch (Exception e) {
                    if (bitmap != null && !bitmap.isRecycled())
                        image.setImageBitmap(bitmap);
                }
            } else {
                image.setImageBitmap(bitmap);
                loadThumbnail(image, imageInfo);
            }
        } else {
            image.setImageBitmap(bitmap);
            loadThumbnail(image, imageInfo);
        }
    }

    /**
     * The thumbnail is loaded into the same view only when it is already in the downloader's disk
     * cache, or when the device is on Wi-Fi and the thumbnail URL is non-null and differs from the
     * image URL. Otherwise nothing is requested.
     */
    private static void loadThumbnail(final ImageView image, final ChatImageTag imageInfo) {
        final File thumbFile = ImageDownloader.getInstance().getDiskCache().get(imageInfo.thumbnailUrl);
        if ((thumbFile != null && thumbFile.exists())
            || (NetworkUtil.getNetworkType(TapatalkApp.getInstance()) == ConnectivityManager.TYPE_WIFI && imageInfo.thumbnailUrl != null && !imageInfo.thumbnailUrl.equals(imageInfo.imageUrl))) {
            DisplayImageOptions thumbOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .build();
            ImageDownloader.getInstance().displayImage(imageInfo.thumbnailUrl, image, thumbOptions, new SimpleImageLoadingListener() {
            });
        }
    }

    /**
     * Out-of-range positions are ignored. The dialog's action removes the row at the position
     * captured when the dialog was opened.
     */
    void showMessageOptions(View view, final int position) {
        if (getItemCount() != 0 && position >= 0 && position < getItemCount()) {
            ChatMessage message = getItem(position);
            MessageOptionsDialog dialog = new MessageOptionsDialog(activity, thread, message.getMessage());
            dialog.setOnActionListener(() -> removeItem(position));
            dialog.show();
        }
    }

    void loadAvatar(ImageView avatar, ChatMessage message) {
        int placeholder = R.drawable.default_avatar;
        String avatarUrl;
        // In a forum room, a message whose resources path is not "1" takes its avatar URL from
        // getForumName(forumId). Every other message uses its thumbnail URL.
        if (!"1".equalsIgnoreCase(message.getResourcesPath()) && BlockedRoomCheck.isForumRoom(thread.getEntityID())) {
            avatarUrl = message.getForumName(forumId);
        } else {
            avatarUrl = message.getThumbnailUrl();
        }
        // The forum loader is used when the path is not "1" and either the room is a forum room or
        // an avatar URL exists. The placeholder follows the theme: default_avatar on a light
        // theme, the dark variant otherwise.
        if (!"1".equalsIgnoreCase(message.getResourcesPath()) && (BlockedRoomCheck.isForumRoom(thread.getEntityID())
                || !StringUtils.isEmpty(avatarUrl))) {
            ImageLoader.loadAvatar(forumId, message.getForumUid(), avatarUrl, avatar,
                    !ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar_dark : placeholder);
        } else {
            try {
                // A missing users entry throws here. The exception is swallowed and avatarUrl
                // keeps its earlier value.
                avatarUrl = users.get(message.getResourcesPath()).getTapaAvatarUrl();
            } catch (Exception e) {}
            ImageLoader.loadImage(activity, avatarUrl, avatar,
                    ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        }
    }

    void showTime(TextView timeView, int position, ChatMessage message) {
        // The first row, or a position outside the list, compares against time 0.
        long previousTime = position - 1 >= 0 && position - 1 < getItemCount() ? getItem(position - 1).getTimestamp() : 0L;
        // Read as (no time gap and not the first row) or a notice row (type 6): the time is hidden
        // then, so the first row always shows its time unless it is a notice.
        if (!ChatManager.isTimeGapExceeded(message.getTimestamp(), previousTime) && position != 0 || message.getLayoutType() == 6) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            // Timestamps are in milliseconds and are cut to whole seconds as an int for
            // formatting.
            timeView.setText(StringUtils.formatTime(activity, (int) (message.getTimestamp() / 1000L)));
        }
    }

    void showUserName(TextView nameView, ChatMessage message) {
        // A missing username is filled from the users map once and stored on the message. A
        // missing map entry is silently ignored.
        if (StringUtils.isEmpty(message.getUserName())) {
            try {
                message.setUserName(users.get(message.getResourcesPath()).getTapaUsername());
            } catch (Exception e) {}
        }
        // In a forum room, a message whose path is not "1" shows its forum username, or the
        // "unregistered" string when that is empty. All other messages show getDisplayName().
        nameView.setText(!"1".equalsIgnoreCase(message.getResourcesPath()) && BlockedRoomCheck.isForumRoom(thread.getEntityID())
                ? StringUtils.isEmpty(message.getForumUserName()) ? activity.getString(R.string.unregistered)
                : message.getForumUserName() : message.getDisplayName());
    }

    void markMessageFailed(BMessage bMessage, ChatMessage message) {
        // Searches from the end, where the most recently appended messages sit. It stops at the
        // first id match. If nothing matches, neither object is changed.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i).getMessageId() == message.getMessageId()) {
                message.setDelivered(2);
                bMessage.setDelivered(2);
                DaoCore.c(bMessage);
                notifyItemChanged(i);
                break;
            }
        }
    }

    void showUserRole(ChatMessage message, ImageView roleIcon) {
        // A link count of 0 hides the icon, 1 shows the moderator logo, and any other value shows
        // the admin logo.
        if (message.getLinkCount() != 0) {
            roleIcon.setVisibility(View.VISIBLE);
            if (message.getLinkCount() == 1) {
                roleIcon.setImageResource(R.drawable.moderator_logo);
            } else {
                roleIcon.setImageResource(R.drawable.chat_admin_logo);
            }
        } else {
            roleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * "Yes" calls resendMessage with the same message; "No" only dismisses the dialog.
     */
    void showResendDialog(final ChatMessage message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(activity.getString(R.string.yes) , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resendMessage(message);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(activity.getString(R.string.chat_resendmessage));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    void showText(TextView textView, ChatMessage message) {
        String text = "";
        if (StringUtils.isNotEmpty(message.getText())) {
            // Html.fromHtml collapses raw newlines, so they are turned into <br/> first to keep
            // line breaks.
            text = message.getText().replaceAll("\n", "<br/>");
        }
        // The spanned text is built once and cached on the message.
        if (message.getStyledText() == null) {
            // Because the result is cached, a later change to the message text is not shown unless
            // the styled text is cleared.
            message.setStyledText(LinkHelper.addLinks(new SpannableString(Html.fromHtml(BBcodeUtil.parseAllEmoji(text),
                    new EmojiImageGetter(activity), null)), activity, "", 0));
        }
        textView.setText(message.getStyledText());
        LinkHelper.enableLinkClicks(textView);
    }

    void markMessageSent(BMessage bMessage, ChatMessage message) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i).getMessageId() == message.getMessageId()) {
                message.setDelivered(0);
                bMessage.setDelivered(0);
                DaoCore.c(bMessage);
                notifyItemChanged(i);
                break;
            }
        }
    }

    void resendMessage(final ChatMessage message) {
        // Only outgoing image messages (type 2) reach the privilege check. Privilege is dropped
        // only for MEMBER status, and a null status stays privileged.
        boolean isPrivileged = true;
        if (message.getLayoutType() == 2) {
            if (userStatus != null && userStatus.equals(ChatUserStatus.MEMBER)) {
                isPrivileged = false;
            }
            final BMessage bMessage = message.getMessage();
            // A message that has both a thumbnail and text is sent again through ChatManager. The
            // callback marks it sent or failed on both the ChatMessage and the BMessage.
            if (!StringUtils.isEmpty(bMessage.getImageThumbnail())
                    && !StringUtils.isEmpty(bMessage.getText())) {
                // The image is already uploaded, only the message has to be sent again.
                ChatManager.getInstance().resendMessage(isPrivileged, thread, bMessage, new MessageResendCallback() {
                    @Override
                    public void onSuccess() {
                        markMessageSent(bMessage, message);
                    }

                    @Override
                    public void onFailure() {
                        markMessageFailed(bMessage, message);
                    }
                });
            } else {
                // Otherwise the local image is uploaded again, from its thumbnail path with the
                // size suffix stripped. If validateImage rejects the file, nothing happens and the
                // row keeps its state.
                String path = message.getImageThumbnail().replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
                Uri uri = Uri.parse(path);
                ChatPhotoUploader uploader = new ChatPhotoUploader(activity, thread, userStatus);
                if (uploader.validateImage(uri, path)) {
                    uploader.sendImage(bMessage, result -> {
                        message.setDelivered(0);
                        notifyDataSetChanged();
                    });
                }
            }
        } else if (!NetworkUtil.isConnected(activity)) {
            message.setDelivered(2);
            try {
                // Any exception from this call is ignored, so the row still refreshes and the
                // toast still shows.
                DaoCore.c(message.getMessage());
            } catch (Exception e) {}
            notifyDataSetChanged();
            Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
        } else {
            BMessage bMessage = null;
            try {
                bMessage = message.getMessage();
            } catch (Exception e) {}
            // A message whose BMessage cannot be read is marked failed without a send attempt.
            if (bMessage == null) {
                message.setDelivered(2);
            } else {
                final BMessage sentMessage = bMessage;
                // The BMessage goes to the chat core. Success sets the state to 0 and refreshes
                // every row; an error goes through markMessageFailed.
                ChatManager.getInstance().getChatCore().b(bMessage).then(result -> {
                    message.setDelivered(0);
                    notifyDataSetChanged();
                }, error -> markMessageFailed(sentMessage, message));
            }
        }
    }

    final void onClick(View v, int pos){
        // Clicks on an empty list or an out-of-range position do nothing.
        if (getItemCount() == 0 || (pos < 0 || pos >= getItemCount()))
            return;

        ChatMessage message = getItem(pos);
        switch (v.getId()) {
            case R.id.avatar:
                if (BlockedRoomCheck.isForumRoom(thread.getEntityID())) {
                    // A forum profile opens only when the message carries a forum username.
                    // Otherwise the click is ignored.
                    if (!StringUtils.isEmpty(message.getForumUserName())) {
                        OpenForumProfileBuilder builder = new OpenForumProfileBuilder(activity, forumId);
                        builder.setUserId(message.getForumUid())
                                .setUsername(message.getForumUserName())
                                .setIconUrl(message.getForumName(forumId));
                        builder.open();
                    }
                } else{
                    // Outside forum rooms, the public profile opens with the message's resources
                    // path, username and thumbnail URL.
                    ChatManager.getInstance().openPublicProfile(activity, message.getResourcesPath(), message.getUserName(), message.getThumbnailUrl());
                }
                break;

            case R.id.image:
                // An image click is ignored on sent images that are not yet delivered (state not
                // 0). Received images (type 3) always open.
                if ((getItemViewType(pos) != 3) && (message.getDelivered() != 0))
                    return;

                TapatalkTracker.getInstance().trackEvent("chat_click_gallery_item","channel","message", TapatalkTracker.TrackerType.ALL);

                // The start index lives in a one-element array so the lambda below can set it.
                final int[] imgPosition = {0};
                // The list is copied on the calling thread, so the background scan does not see
                // rows changed after the click.
                final List<ChatMessage> messagesSnapshot = new ArrayList<>(getMessages());
                Observable.create(emitter -> {
                    emitter.onNext(messagesSnapshot);
                    emitter.onCompleted();
                }, Emitter.BackpressureMode.BUFFER)
                        .flatMap(ret -> {
                            List<ChatMessage> allMessages = (List<ChatMessage>) ret;
                            ArrayList<String> images = new ArrayList<>();
                            // Sent and received images (types 2 and 3) are collected in list
                            // order, and the clicked message's index becomes the start position.
                            // For example, [text, image A, text, image B clicked] gives [A, B] and
                            // position 1.
                            for (ChatMessage imgMsg : allMessages) {
                                int type = imgMsg.getLayoutType();
                                if (type == 2 || type == 3) {
                                    if (imgMsg.getMessageId() == message.getMessageId())
                                        imgPosition[0] = images.size();
                                    images.add(imgMsg.getImageLink());
                                }
                            }
                            return Observable.just(images);
                        })
                        .compose(activity.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(images -> {
                            Intent intent = new Intent(activity, SyledorGalleryActivity.class);
                            intent.putStringArrayListExtra("data", (ArrayList<String>) images);
                            intent.putExtra("position", imgPosition[0]);
                            activity.startActivity(intent);
                        });

                return;

            case R.id.send_failed:
                showResendDialog(message);
                break;
        }
    }

    public final ChatMessage getItem(int position) {
        return messages.get(position);
    }

    final List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * Turns stored messages into rows. Messages that do not convert or have no date are skipped. A
     * later duplicate of an entity id is dropped, but messages with an empty id are all kept. The
     * result is in the reverse of the input order.
     */
    final List<ChatMessage> convertMessages(List<BMessage> bMessageList) {

        Long lastReadTime = readTimestamp;
        Long threadId = thread.getId();
        SimpleDateFormat dateFormat = this.dateFormat;
        List<ChatMessage> filterList = new ArrayList<>();

        ArrayList<String> idLists = new ArrayList<>();
        for (BMessage m: bMessageList) {
            // Each message is converted with the current user's id and the thread id.
            ChatMessage chatMessage = ChatMessage.fromMessage(m, ChatManager.getInstance().getCurrentUser().getId(), threadId, dateFormat);
            if (chatMessage==null || m.getDate()==null) continue;
            if (StringUtils.isEmpty(m.getEntityID()) || !idLists.contains(m.getEntityID())) {
                idLists.add(m.getEntityID());
                filterList.add(chatMessage);
                if (chatMessage.getLayoutType() == 3) {
                    String[] dstr = null;
                    if (chatMessage.getText() != null)
                        dstr = chatMessage.getText().split(",");
                    if (dstr == null || dstr[0] == null || !dstr[0].startsWith("http") && !dstr[0].startsWith("https")) {
                        chatMessage.getText();
                    }
                } else if (chatMessage.getLayoutType() == 2) {
                    if (StringUtils.isEmpty(chatMessage.getText())) {
                        String localUrl = "file:///" + chatMessage.getImageThumbnail();
                    } else {
                        String[] str = chatMessage.getText().split(",");
                        if (str[0] != null) {
                            str[0].startsWith("http");
                        }
                    }
                }
            }
        }
        Collections.reverse(filterList);
        return filterList;
    }

    /**
     * Returns true only when a new row is appended. A null conversion returns false, and so does a
     * message with no entity id whose delivery state is not 1.
     */
    final boolean updateOrInsert(BMessage bMessage) {
        ChatMessage message = ChatMessage.fromMessage(bMessage, ChatManager.getInstance().getCurrentUser().getId(), thread.getId(), dateFormat);
        if (message == null)
            return false;
        else if (message.getEntityId() == null && message.getDelivered() != 1)
            return false;
        // A pending loading item (type 12) is replaced by the new message.
        ChatMessage foundMessage = null;
        for (ChatMessage m: messages) {
            // A row with the same message id is updated in place (entity id, delivery state, image
            // link, time text). All rows are refreshed and no row is added.
            if (m.getMessageId() == message.getMessageId()) {
                m.setEntityId(message.getEntityId());
                m.setDelivered(message.getDelivered());
                m.setImageLink(message.getImageLink());
                m.setTimeText(message.getTimeText());
                notifyDataSetChanged();
                return false;
            } else if (m.getMessageType() == 12)
                foundMessage = m;
        }
        if (!(foundMessage == null)) {
            messages.remove(foundMessage);
        }
        // The new message's progress is reset to 0 before it is appended at the end.
        message.resetProgress(0);
        messages.add(message);
        notifyDataSetChanged();
        return true;
    }

    public final void removeItem(int index) {
        try {
            // When the last row is removed and a row precedes it, that row's BMessage is passed to
            // NavigationUtil.refreshLastMessage, but only if it is a text or image row (types
            // 0-3).
            if (index == messages.size() - 1 && index - 1 >= 0 && index - 1 < messages.size() - 1) {
                ChatMessage cMsg = getItem(index - 1);
                switch (cMsg.getLayoutType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        NavigationUtil.refreshLastMessage(cMsg.getMessage());
                        break;
                }
            }
        } catch (Exception e) {}
        messages.remove(index);
        notifyDataSetChanged();
    }

    public final void setMessages(List<ChatMessage> messages) {
        // Unlike the constructor, a null list is not replaced here, so callers must pass a
        // non-null list.
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The layout type doubles as the view type, and onCreateViewHolder maps it to a holder.
        return getItem(position).getLayoutType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder vh = (ChatViewHolder) holder;
        // Binding is left to the holder, which gets only the position.
        vh.bind(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder vh = null;

        // 0 and 2 are sent text and image, 1 and 3 are received text and image, 6 is a system
        // notice, and 7 is the loading-more row.
        switch (viewType) {
            case 0:
                vh = new ChatOutgoingTextViewHolder(this, inflater.inflate(R.layout.layout_chat_sent_text_msg, parent, false));
                break;

            case 1:
                vh = new ChatIncomingTextViewHolder(this, inflater.inflate(R.layout.layout_chat_received_text_msg, parent, false));
                break;

            case 2:
                vh = new ChatOutgoingImageViewHolder(this, inflater.inflate(R.layout.layout_chat_sent_image_msg, parent, false));
                break;

            case 3:
                vh = new ChatIncomingImageViewHolder(this, inflater.inflate(R.layout.layout_chat_received_image_msg, parent, false));
                break;

            case 6:
                vh = new ChatNoticeViewHolder(this, inflater.inflate(R.layout.layout_chat_system_msg, parent, false));
                break;

            case 7:
                vh = new LoadingMoreViewHolder(this, inflater.inflate(R.layout.recycler_loading_more, parent, false));
                break;
        }

        return vh;
    }

}
