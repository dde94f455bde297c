/*
 * Fills a recycled chat row's MessageViewHolder for text, image, sticker and tip messages, and
 * shows the resend and leave dialogs. Image and sticker binding derive a URL from the message,
 * size the view with a ChatImageTag computed once and cached on the ChatMessage, store that tag on
 * the view, and start a load whose listener checks the tag before touching the row. When a load
 * completes, the listeners call displayLoadedImage, which may replace the bitmap with a GIF from
 * the disk cache or a thumbnail load. The package-visible context, thread and adapter fields are
 * read by the dialog and resend helpers, and context is also used by text, image and sticker
 * binding.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.link.LinkHelper;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.MimeTypeUtil;
import com.syledor.tapatalkpro.util.SizedImageViewAware;
import com.syledor.tapatalkpro.util.StreamUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawableBuilder;

@Deprecated
public final class ChatMessageBinder {
    /**
     * Recomputed on every createImageSpec call, so these hold only the latest screen-based box.
     */
    private int maxWidth;
    private int maxHeight;
    BaseActivity context;
    ChatManager chatManager;
    BThread thread;
    BaseAdapter adapter;
    private DisplayImageOptions displayOptions;

    // Scales the size given as "?w=..&h=.." at the end of the link to the maximum width.
    private ChatImageTag createImageSpec(String imgLink, String imgPath) {
        int h;
        int w;
        ChatImageTag chatImageTag = null;
        // The box is two thirds of the screen's width less one margin, and a third of its height.
        this.maxWidth = StringUtils.getScreenSize(this.context)[0] * 2 / 3 - (int) this.context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        this.maxHeight = StringUtils.getScreenSize(this.context)[1] / 3;
        // A null link keeps the full box size.
        if (imgLink == null) {
            chatImageTag = new ChatImageTag(imgLink, imgPath, this.maxWidth, this.maxHeight);
        } else {
            Matcher matcher = Pattern.compile("\\?w=(\\d+)&h=(\\d+)$").matcher(imgLink);
            // A w of 0 falls back to maxWidth, and an h of 0 resets both sides to the box; a
            // number too large for an int also falls back to the box for that side.
            if (matcher.find()) {
                int intValue;
                try {
                    String group = matcher.group(1);
                    intValue = Integer.parseInt(group);
                    if (intValue == 0) {
                        intValue = this.maxWidth;
                    }
                } catch (Exception e) {
                    intValue = this.maxWidth;
                }
                try {
                    String group = matcher.group(2);
                    h = Integer.parseInt(group);
                    if (h == 0) {
                        intValue = this.maxWidth;
                        h = this.maxHeight;
                    }
                    w = intValue;
                } catch (Exception e2) {
                    h = this.maxHeight;
                    w = intValue;
                }
            } else {
                h = this.maxHeight;
                w = this.maxWidth;
            }
            // Only the width is normalized: a different width rescales the height by the same
            // ratio, so the height can end up above maxHeight. With maxWidth 688, "?w=344&h=200"
            // gives 688 by 400.
            if (w != this.maxWidth) {
                h = (int) ((((float) h) / ((float) w)) * ((float) this.maxWidth));
                w = this.maxWidth;
            }
            // File links lose the size suffix so the tag URL equals the URI the image loader later
            // reports for the local file.
            if (imgLink.startsWith("file")) {
                imgLink = imgLink.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
            }
            chatImageTag = new ChatImageTag(imgLink, imgPath, w, h);
        }
        return chatImageTag;
    }

    // Shows the cached file as an animated GIF when it is one, otherwise the loaded bitmap.
    static void displayLoadedImage(ImageView imageView, Bitmap bitmap, ChatImageTag imageSpec) {
        // Clearing first drops the previous drawable before either branch sets a new one.
        imageView.setImageDrawable(null);
        File gifFile = TapatalkApp.getInstance().diskCache.get(imageSpec.imageUrl);
        // The disk cache is looked up by the tag's image URL, so a file is found only for that
        // exact URL.
        if (gifFile != null) {
            String mimeType = MimeTypeUtil.getMimeType(gifFile.getPath());
            if (StreamUtil.GIF_MIME_TYPE.equals(mimeType)) {
                try {
                    imageView.setImageDrawable(((GifDrawableBuilder) TapatalkApp.getInstance().gifDrawableBuilder.from(gifFile)).build());
                    // Once the GIF drawable is built the static bitmap is no longer shown, so it
                    // is recycled; if building throws, the bitmap is shown instead as long as it
                    // is still usable.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            } else {
                imageView.setImageBitmap(bitmap);
                // The bitmap is shown at once, and loadImageInto may then replace it with the
                // thumbnail URL's image.
                loadImageInto(imageView, imageSpec);
            }
        } else {
            imageView.setImageBitmap(bitmap);
            loadImageInto(imageView, imageSpec);
        }
    }

    /**
     * Loads thumbnailUrl only when it is already in the downloader's disk cache, or when the
     * network type is 1 and the thumbnail differs from the full image URL; otherwise the current
     * bitmap stays. The load caches in memory and on disk, scales exactly and honours EXIF
     * orientation.
     */
    private static void loadImageInto(ImageView imageView, ChatImageTag imageSpec) {
        File cachedFile = ImageDownloader.getInstance().getDiskCache().getFile(imageSpec.thumbnailUrl);
        if ((cachedFile != null && cachedFile.exists()) || (NetworkUtil.getNetworkType(TapatalkApp.getInstance()) == 1 && imageSpec.thumbnailUrl != null && !imageSpec.thumbnailUrl.equals(imageSpec.imageUrl))) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
            ImageDownloader imageLoader = ImageDownloader.getInstance();
            imageLoader.displayImage(imageSpec.thumbnailUrl, imageView, options, new ImageLoadingCallback());
        }
    }

    /**
     * Yes hands the message to ResendClickListener, and no goes to CancelResendListener.
     */
    static void showResendDialog(ChatMessageBinder chatHistoryFragment, ChatMessage message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(chatHistoryFragment.context);
        builder.setPositiveButton(chatHistoryFragment.context.getString(R.string.yes), new ResendClickListener(chatHistoryFragment, message));
        builder.setNegativeButton(chatHistoryFragment.context.getString(R.string.no), new CancelResendListener(chatHistoryFragment));
        builder.setTitle(chatHistoryFragment.context.getString(R.string.chat_resendmessage));
        builder.create().show();
    }

    /**
     * isChat selects the text that names the thread, and it is passed on to LeaveAgreeListener so
     * the agree action can tell the two cases apart.
     */
    static void showLeaveDialog(ChatMessageBinder chatHistoryFragment, boolean isChat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(chatHistoryFragment.context);
        if (isChat) {
            builder.setMessage(chatHistoryFragment.context.getResources().getString(R.string.leave_and_block_someone, new Object[]{chatHistoryFragment.thread.getName()}));
        } else {
            builder.setMessage(chatHistoryFragment.context.getResources().getString(R.string.chat_delete_and_leave_msg));
        }
        builder.setNegativeButton(chatHistoryFragment.context.getResources().getString(R.string.cancel), new LeaveCancelListener(chatHistoryFragment));
        builder.setPositiveButton(chatHistoryFragment.context.getResources().getString(R.string.agree), new LeaveAgreeListener(chatHistoryFragment, isChat));
        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(1);
        dialog.show();
    }

    /**
     * Online, the stored BMessage is fetched through ChatMessage.getMessage and deleted through
     * the chat core; a fetch that throws or finds nothing marks the message 2 and stops. Offline,
     * the message is marked 2, the list is refreshed and a network error toast is shown.
     */
    static void resendMessage(ChatMessageBinder chatHistoryFragment, ChatMessage message) {
        if (NetworkUtil.isNetworkAvailable(chatHistoryFragment.context)) {
            BMessage bMessage = null;
            try {
                bMessage = message.getMessage();
            } catch (Exception e) {
            }
            if (bMessage == null) {
                message.setDelivered(2);
                return;
            } else {
                // The callbacks receive the message, and the failure callback also gets the
                // BMessage that was being deleted.
                ChatManager.getInstance().getChatCore().deleteMessage(bMessage).then(new ResendSuccessCallback(chatHistoryFragment, message), new ResendFailCallback(chatHistoryFragment, message, bMessage), new ResendErrorCallback(chatHistoryFragment));
                return;
            }
        }
        message.setDelivered(2);
        try {
            DaoCore.c(message.getMessage());
        } catch (Exception e2) {
        }
        chatHistoryFragment.adapter.notifyDataSetChanged();
        Toast.makeText(chatHistoryFragment.context, chatHistoryFragment.context.getString(R.string.network_error_param), 1).show();
    }

    /**
     * Shows the text views and hides the image ones, since the holder may last have shown an
     * image.
     */
    public final void bindText(MessageViewHolder holder, ChatMessage message) {
        holder.textView.setVisibility(View.VISIBLE);
        holder.imageView.setVisibility(View.GONE);
        holder.imageContainer.setVisibility(View.GONE);
        holder.imageProgress.setVisibility(View.GONE);
        holder.textContainer.setVisibility(View.VISIBLE);
        String tmp = "";
        if (!StringUtils.isEmpty(message.getText())) {
            tmp = message.getText().replaceAll("\n", "<br/>");
        }
        // Built once per message and cached: newlines become <br/>, emoji codes are parsed, the
        // HTML is rendered with emoji images and links are colored white. Later binds reuse it, so
        // a text change after the first bind is not reflected.
        if (message.getStyledText() == null) {
            SpannableString contentSpan;
            tmp = BBcodeUtil.parseAllEmoji(tmp);
            CharSequence spanned = Html.fromHtml(tmp, new EmojiImageGetter(this.context), null);
            contentSpan = new SpannableString(spanned);
            message.setStyledText(LinkHelper.linkify(contentSpan, this.context, "", this.context.getResources().getColor(R.color.all_white)));
        }
        holder.textView.setText(message.getStyledText());
        LinkHelper.applyLinkMovement(holder.textView);
        // Delivery state 0 hides both indicators, 1 shows the left one, and 2 shows the right one
        // and adds a tap handler; any other value leaves the indicators as the recycled row had
        // them.
        if (message.getDelivered() == 0) {
            holder.leftIndicator.setVisibility(View.GONE);
            holder.rightIndicator.setVisibility(View.GONE);
        } else if (message.getDelivered() == 1) {
            holder.leftIndicator.setVisibility(View.VISIBLE);
            holder.rightIndicator.setVisibility(View.GONE);
        } else if (message.getDelivered() == 2) {
            holder.leftIndicator.setVisibility(View.GONE);
            holder.rightIndicator.setVisibility(View.VISIBLE);
            holder.textView.setOnClickListener(new TextClickListener(this, message));
        }
    }

    /**
     * Derives a URL from the text or the local thumbnail, prefers the message's imageUrl when it
     * is set, and starts a load whose listeners check the tag set below.
     */
    public final void bindImage(MessageViewHolder holder, ChatMessage message) {
        holder.leftIndicator.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageContainer.setVisibility(View.VISIBLE);
        holder.textContainer.setVisibility(View.GONE);
        // Skipped only when both thumbnail and text are null. Empty text with a null thumbnail
        // leaves the derived URL empty.
        if (!(message.getImageThumbnail() == null && message.getText() == null)) {
            String imageLink;
            String imageUrl = "";
            if (StringUtils.isEmpty(message.getText()) && message.getImageThumbnail() != null) {
                if (message.getImageThumbnail().startsWith("content://com.google")) {
                    imageUrl = message.getImageThumbnail().replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
                } else if (message.getImageThumbnail().startsWith("file://")) {
                    imageUrl = message.getImageThumbnail();
                } else {
                    imageUrl = "file://" + message.getImageThumbnail();
                }
            } else {
                // Only a first comma-separated part starting with "http" is kept; anything else
                // leaves the empty string, unlike ChatMessage.getImageSource, which falls back to
                // the whole text.
                String[] imageArray = message.getText().split(",");
                if (imageArray[0] != null && imageArray[0].startsWith("http")) {
                    imageUrl = imageArray[0];
                }
            }
            if (imageUrl == null) {
                imageUrl = "";
            }
            if (StringUtils.isEmpty(message.getImageUrl())) {
                imageLink = imageUrl;
            } else {
                imageLink = message.getImageUrl();
            }
            // The size is computed once per message, so later binds skip createImageSpec and the
            // screen measurement.
            ChatImageTag imageSpec = message.getImageSpec();
            if (imageSpec == null) {
                imageSpec = createImageSpec(imageLink, imageUrl);
                message.setImageSpec(imageSpec);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSpec.width, imageSpec.height);
            holder.imageView.setLayoutParams(params);
            holder.imageLayout.setLayoutParams(params);
            // The listeners compare the loaded URI with this tag to tell whether the row still
            // shows this message.
            holder.imageView.setTag(imageSpec);
            holder.imageLayout.setVisibility(View.VISIBLE);
            // Remote and empty links load with progress reporting through
            // ChatImageLoadingListener2. File links lose their size suffix so the URI matches the
            // tag built by createImageSpec, and they go through ChatImageLoadListener.
            if (imageLink == null || !imageLink.startsWith("file")) {
                ImageDownloader.getInstance().displayImage(imageLink, new SizedImageViewAware(holder.imageView, imageSpec.width, imageSpec.height), this.displayOptions, new ChatImageLoadingListener2(holder), new ChatImageProgressListener(holder));
            } else {
                imageLink = imageLink.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
                ImageDownloader.getInstance().displayImage(imageLink, new SizedImageViewAware(holder.imageView, imageSpec.width, imageSpec.height), this.displayOptions, new ChatImageLoadListener(holder, message));
            }
            holder.imageView.setOnClickListener(new ImageClickListener(this, message));
        }
    }

    /**
     * Tips replace both bubbles with the tip text rendered from HTML; types 10, 11 and 12 each get
     * their own movement method, and any other type keeps the text view's current one.
     */
    public final void bindTip(MessageViewHolder holder, ChatMessage message) {
        holder.tipContainer.setVisibility(View.VISIBLE);
        holder.rightBubble.setVisibility(View.GONE);
        holder.leftBubble.setVisibility(View.GONE);
        TextView textView = (TextView) holder.tipContainer.findViewById(R.id.tip);
        textView.setText(Html.fromHtml(message.getText()));
        if (message.getMessageType() == 10) {
            textView.setMovementMethod(new TipMovementMethod10(this));
        } else if (message.getMessageType() == 11) {
            textView.setMovementMethod(new TipMovementMethod11(this));
        } else if (message.getMessageType() == 12) {
            textView.setMovementMethod(new TipMovementMethod12(this));
        }
    }

    /**
     * Stickers always take the remote load path with the sticker listeners. A null text gives a
     * null link when no imageUrl is set, and createImageSpec then uses the full box size.
     */
    public final void bindStickerImage(MessageViewHolder holder, ChatMessage message) {
        String imageLink;
        String imageUrl = "";
        holder.stickerContainer.setVisibility(View.GONE);
        holder.stickerImage.setVisibility(View.VISIBLE);
        String[] imageArray = message.getText() != null ? message.getText().split(",") : null;
        // A first part that does not start with "http" means the whole text is used as the URL.
        if (imageArray == null || imageArray[0] == null || !imageArray[0].startsWith("http")) {
            imageUrl = message.getText();
        } else {
            imageUrl = imageArray[0];
        }
        if (StringUtils.isEmpty(message.getImageUrl())) {
            imageLink = imageUrl;
        } else {
            imageLink = message.getImageUrl();
        }
        ChatImageTag imageSpec = message.getImageSpec();
        if (imageSpec == null) {
            imageSpec = createImageSpec(imageLink, imageUrl);
            message.setImageSpec(imageSpec);
        }
        holder.stickerImage.setTag(imageSpec);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSpec.width, imageSpec.height);
        holder.stickerImage.setLayoutParams(params);
        holder.stickerLayout.setLayoutParams(params);
        holder.stickerLayout.setVisibility(View.VISIBLE);
        ImageDownloader.getInstance().displayImage(imageLink, new SizedImageViewAware(holder.stickerImage, imageSpec.width, imageSpec.height), this.displayOptions, new ChatStickerLoadListener(holder), new ChatStickerProgressListener(holder));
        holder.stickerImage.setOnClickListener(new StickerClickListener(this, message));
    }
}
