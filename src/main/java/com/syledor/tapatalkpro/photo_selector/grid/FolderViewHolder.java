/*
 * Caches the cover, name, path, size and indicator views of one folder row, looked up once in the
 * constructor, so the folder adapter can fill a recycled row without searching its layout again.
 */
package com.syledor.tapatalkpro.photo_selector.grid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class FolderViewHolder {

    final FolderAdapter adapter;
    ImageView coverView;
    TextView nameView;
    TextView pathView;
    TextView sizeView;
    ImageView indicatorView;

    FolderViewHolder(FolderAdapter adapter, View rootView) {
        this.adapter = adapter;
        coverView = (ImageView) rootView.findViewById(R.id.cover);
        nameView = (TextView) rootView.findViewById(R.id.name);
        pathView = (TextView) rootView.findViewById(R.id.path);
        sizeView = (TextView) rootView.findViewById(R.id.size);
        indicatorView = (ImageView) rootView.findViewById(R.id.indicator);

        // Tagging the row with this holder lets a recycled row give back its cached views through
        // getTag.
        rootView.setTag(this);
    }

}
