/*
 * Drives the progress overlay and the final picture of a chat image bubble while the image loader
 * reports a local file load starting, completing or failing. It holds the view holder only weakly,
 * so a pending load does not keep the row alive, and each callback does nothing once the holder
 * has been collected. The start and completion callbacks first compare the reported URI with the
 * ChatImageTag stored on the image view, because a recycled row may now show another message's
 * image. On completion the bitmap goes to ChatMessageBinder.displayLoadedImage, which may show an
 * animated GIF from the disk cache instead.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

final class ChatImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    private ChatMessage message;
    private WeakReference<MessageViewHolder> holderRef;

    public ChatImageLoadListener(MessageViewHolder holder, ChatMessage message) {
        this.holderRef = new WeakReference<>(holder);
        this.message = message;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View imageView) {
        if (holderRef != null && holderRef.get() != null) {
            MessageViewHolder holder = holderRef.get();
            if (holder.imageView.getTag() instanceof ChatImageTag) {
                ChatImageTag imageSpec = (ChatImageTag) holder.imageView.getTag();

                // A missing or different tag URL means the row now belongs to another image, so
                // only the overlay is cleared and the picture is left alone.
                if (imageSpec.imageUrl == null || !imageSpec.imageUrl.equals(imageUri)) {
                    holder.imageProgress.setVisibility(View.GONE);
                    holder.imagePercent.setText("");
                } else if (this.message.getDelivered() == 1) {
                    // Progress -1 is ChatMessage's default and 100 or more means finished; both
                    // hide the overlay. Progress 40, for example, shows the ring at 40 and the
                    // text "40%".
                    if (this.message.getProgress() >= 100 || this.message.getProgress() == -1) {
                        holder.imageProgress.setVisibility(View.GONE);
                        holder.imagePercent.setVisibility(View.GONE);
                    } else {
                        holder.imageProgress.setVisibility(View.VISIBLE);
                        holder.imageProgress.setPercent(this.message.getProgress());
                        holder.imagePercent.setVisibility(View.VISIBLE);
                        holder.imagePercent.setText(this.message.getProgress() + "%");
                    }
                    holder.imageView.setImageResource(R.drawable.image_load);
                } else if (this.message.getDelivered() == 0) {
                    holder.imageProgress.setVisibility(View.VISIBLE);
                    holder.imagePercent.setText("");
                    holder.imageView.setImageResource(R.drawable.image_load);
                }
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (holderRef != null && holderRef.get() != null) {
            MessageViewHolder holder = holderRef.get();
            if (holder.imageView.getTag() instanceof ChatImageTag) {
                ChatImageTag imageSpec = (ChatImageTag) holder.imageView.getTag();
                if (imageUri.equals(imageSpec.imageUrl)) {
                    // Only state 0 clears the overlay here; in state 1 the overlay keeps whatever
                    // onLoadingStarted set.
                    if (this.message.getDelivered() == 0) {
                        holder.imageProgress.setVisibility(View.GONE);
                        holder.imagePercent.setText("");
                    }
                    ChatMessageBinder.displayLoadedImage(holder.imageView, bitmap, imageSpec);
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (holderRef != null && holderRef.get() != null) {
            MessageViewHolder holder = holderRef.get();
            // No tag check runs on failure, so the image frame is hidden and the theme's broken
            // icon is shown even if the row has been rebound.
            holder.imageLayout.setVisibility(View.GONE);
            holder.imageProgress.setVisibility(View.GONE);
            holder.imagePercent.setText("");
            TapatalkApp app = TapatalkApp.getInstance();
            holder.imageView.setImageResource(ThemeSettings.isLightTheme(app) ? R.drawable.image_broken : R.drawable.image_broken_dark);
            ImageDownloader imageLoader = ImageDownloader.getInstance();
            // The URI and reason are passed on to ImageDownloader, which owns any further handling
            // of the failure.
            imageLoader.handleLoadFailure(imageUri, failReason);
        }
    }
}
