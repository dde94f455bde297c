/*
 * Looks up the views of one list row and wires both the row and its more button to separate tap
 * and long-press listener objects, each given this holder. The holder carries a weak adapter
 * reference and the two callbacks those objects can read. The adapter fills the title, logo and
 * badge on bind, and uses the floating views and more button to show a move in progress.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

/**
 * View holder in list mode to present forum info.
 */
final class ListForumViewHolder extends DirectoryHolderBase {
    /**
     * Held weakly, so a holder does not keep the adapter alive after the list is gone.
     */
    WeakReference<FavForumAdapter> adapterRef;
    ForumListListener clickListener = null;
    ItemLongClickListener longClickListener = null;

    View rootView;

    ImageView logoView;
    ImageView proBadge;
    TextView titleView;
    View itemLayout;
    ImageView moreButton;
    /**
     * Shown by the adapter only on the row picked for moving, together with the bottom floating
     * view.
     */
    View topFloatingView;
    View bottomFloatingView;
    ImageView forumIcon;
    ImageView blogIcon;
    ImageView chatroomIcon;
    View topDivider;
    View bottomDivider;

    public ListForumViewHolder(View itemView, FavForumAdapter adapter, ForumListListener clickListener, ItemLongClickListener longClickListener) {
        super(itemView);
        this.adapterRef = new WeakReference<FavForumAdapter>(adapter);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.rootView = itemView;

        logoView = (ImageView)itemView.findViewById(R.id.favforum_forum_logo_iv);
        proBadge = (ImageView)itemView.findViewById(R.id.favforum_pro_board_iv);
        titleView = (TextView)itemView.findViewById(R.id.favforum_forum_title_tv);
        itemLayout = itemView.findViewById(R.id.favforum_item_layout);
        moreButton = (ImageView)itemView.findViewById(R.id.favforum_more_iv);
        topFloatingView = itemView.findViewById(R.id.favforum_floating_top_view);
        bottomFloatingView = itemView.findViewById(R.id.favforum_floating_bottom_view);
        forumIcon = (ImageView)itemView.findViewById(R.id.forum_icon);
        blogIcon = (ImageView)itemView.findViewById(R.id.blog_icon);
        chatroomIcon = (ImageView)itemView.findViewById(R.id.chatroom_icon);
        topDivider = itemView.findViewById(R.id.favforum_item_divider_top);
        bottomDivider = itemView.findViewById(R.id.favforum_item_divider_bottom);

        itemView.setOnClickListener(new ListItemClickListener(this));
        itemView.setOnLongClickListener(new ListItemLongClickListener(this));

        // The more button has its own listeners, so a tap on it is handled apart from a tap on the
        // row.
        moreButton.setOnClickListener(new ListMoreClickListener(this));
        moreButton.setOnLongClickListener(new ListMoreLongClickListener(this));
    }
}
