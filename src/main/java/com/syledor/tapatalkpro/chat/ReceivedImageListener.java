/*
 * Handles image-load events for a received image row and keeps only a weak reference to the row
 * holder, so a pending load does not keep the holder reachable. Rows are recycled, so each
 * callback first checks that the holder still exists. It then checks that its image view's tag is
 * a ChatImageTag whose imageUrl equals the URI being reported, and leaves the row alone when they
 * differ. When loading starts, a matching row shows 0% progress. When it completes, progress is
 * hidden and the bitmap goes to ChatAdapter.showLoadedImage. When it fails, a theme-matched
 * broken-image drawable is shown, and the failure is always reported to the downloader.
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

final class ReceivedImageListener extends SimpleImageLoadingListener {

    /**
     * Cleared by the garbage collector once the holder is no longer in use, after which every
     * callback returns early.
     */
    private WeakReference<ChatIncomingImageViewHolder> holder;

    ReceivedImageListener(ChatIncomingImageViewHolder viewHolder) {
        this.holder = new WeakReference<>(viewHolder);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (holder == null || holder.get() == null) return;

        ChatIncomingImageViewHolder viewHolder = holder.get();
        if (!(viewHolder.image.getTag() instanceof ChatImageTag)) return;

        // A start event for some other URL hides this row's progress instead of showing it.
        if (!imageUri.equals(((ChatImageTag) viewHolder.image.getTag()).imageUrl)) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressText.setText("");
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressText.setVisibility(View.VISIBLE);
            viewHolder.progressText.setText("0%");
            viewHolder.progressBar.setPercent(0);
        }
        // The placeholder is set whether or not the URL matches, as long as the tag is a
        // ChatImageTag.
        viewHolder.image.setImageResource(R.drawable.chat_image_placeholder);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (holder == null || holder.get() == null) return;

        ChatIncomingImageViewHolder viewHolder = holder.get();
        if (!(viewHolder.image.getTag() instanceof ChatImageTag)) return;

        ChatImageTag imgTag = (ChatImageTag)viewHolder.image.getTag();
        // A completed load for an URL the row no longer shows is dropped, so it cannot overwrite
        // the current image.
        if (!imageUri.equals(imgTag.imageUrl)) return;

        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressText.setText("");
        ChatAdapter.showLoadedImage(viewHolder.image, bitmap, imgTag);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (holder == null || holder.get() == null) return;

        // As on completion, a failure for a URL the view no longer shows leaves the recycled row
        // alone. The failure is reported to the downloader either way.
        ChatIncomingImageViewHolder viewHolder = holder.get();

        if (viewHolder.image.getTag() instanceof ChatImageTag
                && imageUri.equals(((ChatImageTag) viewHolder.image.getTag()).imageUrl)) {
            viewHolder.progressBar.setVisibility(View.GONE);
            // The image background is made visible only on a failure that matches the shown URL.
            viewHolder.imageBg.setVisibility(View.VISIBLE);
            viewHolder.image.setImageResource(ThemeSettings.isLightTheme(TapatalkApp.getInstance()) ? R.drawable.image_broken : R.drawable.image_broken_dark);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressText.setText("");
        }
        ImageDownloader.getInstance().reportFailure(imageUri, failReason);
    }
}
