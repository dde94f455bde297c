/*
 * Holds one action row's name text view and icon image view, plus the adapter that built it, so
 * recycled rows skip repeated view lookups.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class FeedActionViewHolder
{
  final FeedMoreActionAdapter adapter;
  TextView nameView;
  ImageView iconView;
  
  FeedActionViewHolder(FeedMoreActionAdapter adapter, View view)
  {
    this.adapter = adapter;
    this.nameView = ((TextView)view.findViewById(R.id.item_name));
    this.iconView = ((ImageView)view.findViewById(R.id.item_icon));
  }
}
