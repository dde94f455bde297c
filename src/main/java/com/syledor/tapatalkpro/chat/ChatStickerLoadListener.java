/*
 * Updates a sticker row's progress overlay and picture as the image loader reports a sticker load
 * starting, finishing or failing. It keeps the view holder only weakly and ignores callbacks once
 * the holder has been collected. Start and completion check the ChatImageTag stored on the sticker
 * view, so a recycled row now showing another sticker is not overwritten, and completion then
 * passes the bitmap to ChatMessageBinder.displayLoadedImage.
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

final class ChatStickerLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    private WeakReference<MessageViewHolder> holderRef;

    public ChatStickerLoadListener(MessageViewHolder holder) {
        this.holderRef = new WeakReference<>(holder);
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (holderRef != null && holderRef.get() != null) {
            MessageViewHolder holder = holderRef.get();
            if (holder.stickerImage.getTag() instanceof ChatImageTag) {
                ChatImageTag imageSpec = (ChatImageTag) holder.stickerImage.getTag();
                // A matching load starts the overlay at 0%, while a mismatch only hides it; the
                // placeholder drawable is set in both cases.
                if (imageUri.equals(imageSpec.imageUrl)) {
                    holder.stickerProgress.setVisibility(View.VISIBLE);
                    holder.stickerProgress.setVisibility(View.VISIBLE);
                    holder.stickerPercent.setVisibility(View.VISIBLE);
                    holder.stickerPercent.setText("0%");
                    holder.stickerProgress.setPercent(0.0f);
                } else {
                    holder.stickerProgress.setVisibility(View.GONE);
                    holder.stickerPercent.setText("");
                }
                holder.stickerImage.setImageResource(R.drawable.image_load);
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (holderRef != null && holderRef.get() != null) {
            MessageViewHolder holder = holderRef.get();
            if (holder.stickerImage.getTag() instanceof ChatImageTag) {
                ChatImageTag imageSpec = (ChatImageTag) holder.stickerImage.getTag();
                if (imageUri.equals(imageSpec.imageUrl)) {
                    // The overlay is cleared before the image is shown, whatever the message's
                    // delivery state.
                    holder.stickerProgress.setVisibility(View.GONE);
                    holder.stickerPercent.setText("");
                    ChatMessageBinder.displayLoadedImage(holder.stickerImage, loadedImage, imageSpec);
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failure skips the tag check, keeps the sticker frame visible with the theme's broken
        // icon, and hands the URI and reason on to ImageDownloader.
        if (holderRef != null && holderRef.get() != null) {
            MessageViewHolder holder = holderRef.get();
            holder.stickerProgress.setVisibility(View.GONE);
            holder.stickerLayout.setVisibility(View.VISIBLE);
            TapatalkApp app = TapatalkApp.getInstance();
            holder.stickerImage.setImageResource(ThemeSettings.isLightTheme(app) ? R.drawable.image_broken : R.drawable.image_broken_dark);
            holder.stickerProgress.setVisibility(View.GONE);
            holder.stickerPercent.setText("");
            ImageDownloader imageLoader = ImageDownloader.getInstance();
            imageLoader.handleLoadFailure(imageUri, failReason);
        }
    }
}
