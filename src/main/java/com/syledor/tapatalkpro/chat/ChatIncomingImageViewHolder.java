/*
 * Binds a received image message: time, sender name, avatar and role, then sizes the image, its
 * background and the censorship overlay from the message's cached image spec, and starts the
 * download. An image whose adult score reaches the adapter's threshold is covered by the overlay
 * and tip, and the progress widgets are hidden. Taps on the image or avatar go to the adapter with
 * the holder's current position.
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

import pl.droidsonroids.gif.GifImageView;

final class ChatIncomingImageViewHolder extends ChatUserViewHolder implements View.OnClickListener {

    final ChatAdapter adapter;
    GifImageView image;
    ImageView imageBg;
    TextView progressText;
    PercentProgressBar progressBar;
    View censorshipBg;
    View adultImageTip;

    ChatIncomingImageViewHolder(final ChatAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        image = (GifImageView) v.findViewById(R.id.image);
        imageBg = (ImageView) v.findViewById(R.id.image_bg);
        progressText = (TextView) v.findViewById(R.id.progress_text);
        progressBar = (PercentProgressBar) v.findViewById(R.id.progress);
        censorshipBg = v.findViewById(R.id.chat_censorship_bg);
        censorshipBg.setBackgroundResource(R.drawable.censorship_bg);
        adultImageTip = v.findViewById(R.id.adult_image_tip_text);

        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Stores the pressed view on the adapter and returns false, so the long press is
                // not consumed.
                adapter.view = view;
                return false;
            }
        });
        image.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    final void bind(int position) {
        ChatMessage msg = adapter.getItem(position);
        adapter.showTime(timeView, position, msg);
        adapter.showUserName(userNameView, msg);
        adapter.loadAvatar(avatarView, msg);
        adapter.showUserRole(msg, adminLogoView);

        String originalUrl = msg.getImageSource();
        String url;
        // A processed image URL takes priority; without one, the original source is loaded.
        if (StringUtils.isNotEmpty(msg.getImageUrl())) {
            url = msg.getImageUrl();
        } else {
            url = originalUrl;
        }

        // The spec is built once per message and then cached on it, so later binds reuse the same
        // size and key.
        ChatImageTag tag = msg.getImageSpec();
        if (tag == null) {
            tag = adapter.createImageInfo(url, originalUrl);
            msg.setImageSpec(tag);
        }

        if (image.getTag() instanceof ChatImageTag) {
            ChatImageTag oldTag = (ChatImageTag) image.getTag();
            // Layout params are rebuilt only when the key differs from the one already bound, so
            // rebinding the same image skips a relayout; a null key always rebuilds them.
            if (tag.key == null || !tag.key.equals(oldTag.key)) {
                image.setTag(tag);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tag.width, tag.height);
                image.setLayoutParams(params);
                imageBg.setLayoutParams(params);
                censorshipBg.setLayoutParams(params);
            }
        } else {
            image.setTag(tag);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tag.width, tag.height);
            image.setLayoutParams(params);
            imageBg.setLayoutParams(params);
            censorshipBg.setLayoutParams(params);
        }

        // Images scored at or above the adapter's threshold are hidden behind the censorship overlay
        boolean adultImage = false;
        // A null or -1 threshold turns filtering off, and a message with no score is always shown.
        // With threshold 50, a score of 50 is hidden and 49 is shown.
        if (adapter.adultScore != null && adapter.adultScore != -1
                && msg.getAdultScore() != null) {
            if (msg.getAdultScore() >= adapter.adultScore) {
                adultImage = true;
            }
        }

        if (adultImage) {
            adultImageTip.setVisibility(View.VISIBLE);
            censorshipBg.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            censorshipBg.setVisibility(View.GONE);
            adultImageTip.setVisibility(View.GONE);
        }

        // The tag's width and height give the loader the size to decode to, independent of the
        // view's current measure.
        SizedImageViewAware imageViewAware = new SizedImageViewAware(image, tag.width, tag.height);
        ImageDownloader.getInstance().displayImage(url, imageViewAware,
                adapter.imageOptions, new ReceivedImageListener(this), new ReceivedImageErrorListener(this));
    }

    @Override
    public final void onClick(View v) {
        // -1 means the holder has no adapter position, so the click is dropped rather than mapped
        // to a wrong item.
        int position = getAdapterPosition();
        if (position != -1) {
            adapter.onClick(v, position);
        }
    }

}
