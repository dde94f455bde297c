/*
 * Listens to loads of a sent image that is still a local file, and updates that holder's
 * placeholder, progress widgets and broken-image state. Each callback first checks that the holder
 * is still alive and that its image view's tag holds the URL being loaded. A recycled holder may
 * have been rebound to another message while the load ran.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

final class ChatImageLoadingListener extends SimpleImageLoadingListener {

    /**
     * Held weakly so a pending load does not keep a scrolled-away holder alive; once it is
     * cleared, every callback returns without effect.
     */
    private WeakReference<ChatOutgoingImageViewHolder> viewHolderRef;
    /**
     * Message this load belongs to; its delivered state decides whether completion clears the
     * progress widgets.
     */
    private ChatMessage message;

    ChatImageLoadingListener(ChatOutgoingImageViewHolder viewHolder, ChatMessage chatMessage) {
        viewHolderRef = new WeakReference<>(viewHolder);
        message = chatMessage;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (viewHolderRef != null && viewHolderRef.get() != null) {
            ChatOutgoingImageViewHolder holder = viewHolderRef.get();
            if (holder.image.getTag() instanceof ChatImageTag) {
                ChatImageTag tag = (ChatImageTag) holder.image.getTag();
                // On a matching tag the placeholder is shown and the progress hidden; otherwise
                // only the progress is hidden and its text blanked, and the current image is left
                // as it is.
                if (tag.imageUrl != null && tag.imageUrl.equals(imageUri)) {
                    holder.progressBar2.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.image.setImageResource(R.drawable.chat_image_placeholder);
                } else {
                    holder.progressBar2.setVisibility(View.GONE);
                    holder.progressText.setText("");
                }
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (viewHolderRef != null && viewHolderRef.get() != null) {
            ChatOutgoingImageViewHolder holder = viewHolderRef.get();
            if (holder.image.getTag() instanceof ChatImageTag) {
                ChatImageTag tag = (ChatImageTag) holder.image.getTag();
                if (imageUri.equals(tag.imageUrl)) {
                    // Only delivered state 0 clears the progress bar and text here; other states
                    // keep them.
                    if (message.getDelivered() == 0) {
                        holder.progressBar2.setVisibility(View.GONE);
                        holder.progressText.setText("");
                    }
                    // The adapter does the actual display of the bitmap, using the tag's data.
                    ChatAdapter.showLoadedImage(holder.image, loadedImage, tag);
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Like the other callbacks, a failure updates the holder only while its tag URL is the
        // failed one, so a stale failure cannot mark a rebound holder as broken.
        if (viewHolderRef != null && viewHolderRef.get() != null) {
            ChatOutgoingImageViewHolder holder = viewHolderRef.get();
            if (holder.image.getTag() instanceof ChatImageTag
                    && imageUri.equals(((ChatImageTag) holder.image.getTag()).imageUrl)) {
                holder.imageBg.setVisibility(View.VISIBLE);
                holder.progressBar2.setVisibility(View.GONE);
                holder.progressText.setText("");
                boolean light = ThemeSettings.isLightTheme(TapatalkApp.getInstance());
                holder.image.setImageResource(light ? R.drawable.image_broken : R.drawable.image_broken_dark);
            }
            // Failure is reported to the downloader whenever the holder is alive, even if its tag
            // no longer matches.
            ImageDownloader.getInstance().reportFailure(imageUri, failReason);
        }
    }

}
