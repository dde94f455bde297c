/*
 * Looks up the views of one grid cell and hands taps and long presses to listener objects that
 * receive this holder, which carries the adapter reference and the two callbacks.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

/**
 * View holder in grid mode to present forum info.
 */
final class GridForumViewHolder extends DirectoryHolderBase {
    /**
     * Weak, so the holder does not keep the adapter alive; code that reads it must handle a
     * cleared reference.
     */
    WeakReference<FavForumAdapter> adapterRef;
    ForumListListener clickListener = null;
    ItemLongClickListener longClickListener= null;

    View rootView;

    ImageView logoView;
    TextView titleView;
    ImageView proBadge;
    /**
     * The adapter swaps this background to mark the cell being moved.
     */
    View frameView;

    public GridForumViewHolder(View itemView, FavForumAdapter adapter, ForumListListener clickListener, ItemLongClickListener longClickListener) {
        super(itemView);
        this.adapterRef = new WeakReference<FavForumAdapter>(adapter);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.rootView = itemView;

        logoView = (ImageView)itemView.findViewById(R.id.ob_tag_item_image);
        titleView = (TextView)itemView.findViewById(R.id.ob_tag_item_text);
        proBadge = (ImageView)itemView.findViewById(R.id.ob_tag_item_sharp);
        frameView = itemView.findViewById(R.id.fav_forum_grid_item_frame);

        itemView.setOnClickListener(new GridItemClickListener(this));
        itemView.setOnLongClickListener(new GridItemLongClickListener(this));
    }
}
