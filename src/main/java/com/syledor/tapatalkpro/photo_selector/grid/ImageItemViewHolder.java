/*
 * Caches the image, checkmark, mask and video badge views of one grid cell, looked up once and
 * stored as the cell's tag, so ImageGridAdapter reads them back from recycled cells and reaches
 * the owning adapter through the adapter field.
 */
package com.syledor.tapatalkpro.photo_selector.grid;

import android.view.View;
import android.widget.ImageView;

import com.tapatalk.adkgamerscom.R;

final class ImageItemViewHolder {

    final ImageGridAdapter adapter;
    ImageView imageView;
    ImageView checkmarkView;
    View maskView;
    View videoIconView;

    ImageItemViewHolder(ImageGridAdapter adapter, View rootView) {
        this.adapter = adapter;
        imageView = (ImageView) rootView.findViewById(R.id.image);
        checkmarkView = (ImageView) rootView.findViewById(R.id.checkmark);
        maskView = rootView.findViewById(R.id.mask);
        videoIconView = rootView.findViewById(R.id.video_icon);

        rootView.setTag(this);
    }

}
