/*
 * Binds an image message the user sent: the time, the avatar, the image size from the cached spec,
 * and the delivery state, which drives the progress bar and the failed-send icon. An image with a
 * file URL has its size suffix stripped and loads through ChatImageLoadingListener; other images
 * use the sent-image listeners. Taps on the image, the failed icon or the avatar go to the adapter
 * with the current position.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.SizedImageViewAware;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.PercentProgressBar;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.tapatalk.adkgamerscom.R;

final class ChatOutgoingImageViewHolder extends ChatBubbleViewHolder implements View.OnClickListener {

    final ChatAdapter adapter;
    ImageView image;
    ImageView imageBg;
    TextView progressText;
    /**
     * Separate from the inherited progressBar: the load listeners hide this one, while bind drives
     * the inherited one from the delivery state.
     */
    PercentProgressBar progressBar2;

    ChatOutgoingImageViewHolder(final ChatAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        image = (ImageView) v.findViewById(R.id.image);
        imageBg = (ImageView) v.findViewById(R.id.image_bg);
        progressText = (TextView) v.findViewById(R.id.progress_text);
        progressBar2 = (PercentProgressBar) v.findViewById(R.id.progress);

        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                adapter.view = view;
                return false;
            }
        });
        image.setOnClickListener(this);
        sendFailed.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    @Override
    final void bind(int position) {
        final ChatMessage msg = adapter.getItem(position);
        adapter.showTime(time, position, msg);
        adapter.loadAvatar(avatar, msg);
        // Hidden first, then set again below from the delivery state.
        progressBar.setVisibility(View.GONE);

        String originalUrl = msg.getImageSource();
        String url;
        // Falls back to the original source when no processed URL exists.
        if (StringUtils.isEmpty(msg.getImageUrl())) {
            url = originalUrl;
        } else {
            url = msg.getImageUrl();
        }

        ChatImageTag tag = msg.getImageSpec();
        if (tag == null) {
            tag = adapter.createImageInfo(url, originalUrl);
            msg.setImageSpec(tag);
        }

        if (image.getTag() instanceof ChatImageTag) {
            ChatImageTag oldTag = (ChatImageTag) image.getTag();
            // Params change only on a new or null key, as for received images.
            if (tag.key == null || !tag.key.equals(oldTag.key)) {
                image.setTag(tag);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tag.width, tag.height);
                image.setLayoutParams(params);
                imageBg.setLayoutParams(params);
            }
        } else {
            image.setTag(tag);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tag.width, tag.height);
            image.setLayoutParams(params);
            imageBg.setLayoutParams(params);
        }

        // Delivery 1 shows the progress bar, 0 hides both indicators and 2 shows the failed icon;
        // any other value leaves the progress bar hidden from above and the failed icon unchanged.
        if (msg.getDelivered() == 1) {
            progressBar.setVisibility(View.VISIBLE);
            sendFailed.setVisibility(View.GONE);

        } else if (msg.getDelivered() == 0) {
            progressBar.setVisibility(View.GONE);
            sendFailed.setVisibility(View.GONE);
        } else if (msg.getDelivered() == 2) {
            progressBar.setVisibility(View.GONE);
            sendFailed.setVisibility(View.VISIBLE);
            // This replaces the click listener the constructor set, so a tap on the failed icon no
            // longer reaches adapter.onClick.
            sendFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the failed icon asks to send the image again, as for a text.
                    adapter.showResendDialog(msg);
                }
            });
        }

        if (url != null && url.startsWith("file")) {
            // Local files carry the size as a query suffix that must be stripped before loading
            String removePara = "\\?w=(\\d+)&h=(\\d+)$";
            String filePath = url.replaceAll(removePara, "");
            // The target size still comes from the tag, not from the stripped query.
            SizedImageViewAware imageViewAware = new SizedImageViewAware(image, tag.width, tag.height);
            ImageDownloader.getInstance().displayImage(filePath, imageViewAware,
                    adapter.imageOptions, new ChatImageLoadingListener(this, msg));

        } else {
            SizedImageViewAware imageViewAware = new SizedImageViewAware(image, tag.width, tag.height);
            ImageDownloader.getInstance().displayImage(url, imageViewAware,
                    adapter.imageOptions, new SentImageListener(this), new SentImageErrorListener(this));
        }
    }

    @Override
    public final void onClick(View v) {
        int position = getAdapterPosition();
        if (position != -1) {
            adapter.onClick(v, position);
        }
    }

}
