/*
 * Updates a chat message's image row as Universal Image Loader reports progress for one image URI.
 * The holder is held through a weak reference, so once it is collected every callback does
 * nothing. Each callback first checks that the holder's image tag is a ChatImageTag with the same
 * imageUrl, because the holder may by then show a different message, and only a match touches the
 * image.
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

final class ChatImageLoadingListener2 extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    private WeakReference<MessageViewHolder> viewRef;

    public ChatImageLoadingListener2(MessageViewHolder messageViewHolder) {
        this.viewRef = new WeakReference<>(messageViewHolder);
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (this.viewRef != null && this.viewRef.get() != null) {
            MessageViewHolder container = this.viewRef.get();
            if (container.image.getTag() instanceof ChatImageTag) {
                // On a match the row resets to 0% and shows the loading placeholder. On a mismatch
                // the row has been reused for another URL, so only the progress is hidden and the
                // image is left alone.
                if (imageUri.equals(((ChatImageTag) container.image.getTag()).imageUrl)) {
                    container.progressView.setVisibility(View.VISIBLE);
                    container.progressView.setPercent(0.0f);
                    container.percentText.setVisibility(View.VISIBLE);
                    container.percentText.setText("0%");
                    container.image.setImageDrawable(null);
                    container.image.setImageResource(R.drawable.image_load);
                    return;
                }
                container.progressView.setVisibility(View.GONE);
                container.percentText.setText("");
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (this.viewRef != null && this.viewRef.get() != null) {
            MessageViewHolder container = this.viewRef.get();
            if (container.image.getTag() instanceof ChatImageTag) {
                ChatImageTag tag = (ChatImageTag) container.image.getTag();
                if (imageUri.equals(tag.imageUrl)) {
                    // The progress view and percentage are cleared before the bitmap is passed on,
                    // so no percentage stays on a finished image.
                    container.progressView.setVisibility(View.GONE);
                    container.percentText.setText("");
                    ChatMessageBinder.access$2000(container.image, loadedImage, tag);
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (this.viewRef != null && this.viewRef.get() != null) {
            MessageViewHolder container = this.viewRef.get();
            if (container.image.getTag() instanceof ChatImageTag
                    && imageUri.equals(((ChatImageTag) container.image.getTag()).imageUrl)) {
                container.progressView.setVisibility(View.GONE);
                container.percentText.setText("");
                container.errorView.setVisibility(View.VISIBLE);
                // The broken-image drawable follows the app theme: image_broken for light,
                // image_broken_dark otherwise.
                container.image.setImageResource(ThemeSettings.isLightTheme(TapatalkApp.getInstance()) ? R.drawable.image_broken : R.drawable.image_broken_dark);
            }
            // The failure is reported whenever the holder still exists, even if the row now shows
            // another URL, so the downloader hears about every failed URI the holder was loading.
            ImageDownloader.getInstance().reportFailure(imageUri, failReason);
        }
    }
}
