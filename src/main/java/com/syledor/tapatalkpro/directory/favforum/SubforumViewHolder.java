/*
 * Holds the views of one subforum child row in an expandable list and reports taps and long
 * presses on the whole row to the listeners given at construction. Each handler passes two
 * positions read at the moment of the touch: getAdapterPosition() and then getPosition().
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

final class SubforumViewHolder extends AbstractExpandableItemViewHolder {
    /**
     * Held weakly, so the holder does not keep the adapter alive.
     */
    WeakReference<FavForumAdapter> parentRef;
    ChildClickListener forumListener = null;
    ChildLongClickListener forumActions = null;
    TextView forumNameText;
    View topDivider;
    View bottomDivider;
    ImageView forumIcon;
    View rowView;

    public SubforumViewHolder(View itemView, FavForumAdapter adapter, ChildClickListener listener, ChildLongClickListener forum_actions) {
        super(itemView);
        parentRef = new WeakReference<>(adapter);
        this.forumListener = listener;
        this.forumActions = forum_actions;
        rowView = itemView;
        forumNameText = (TextView) itemView.findViewById(R.id.subforum_item_forum_name_tv);
        topDivider = itemView.findViewById(R.id.subforum_item_divider);
        bottomDivider = itemView.findViewById(R.id.subforum_bottom_divider);
        forumIcon = (ImageView) itemView.findViewById(R.id.subforum_item_icon);
        // The row view itself gets the listeners, so a touch anywhere on the row counts, not just
        // a touch on the name or icon.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forumListener != null) {
                    // getAdapterPosition() can be -1 (RecyclerView.NO_POSITION) while an adapter
                    // change is still pending, and the listener receives that value unchanged.
                    forumListener.onForumSelect(SubforumViewHolder.this.getAdapterPosition(), getPosition());
                }
            }
        });
        // The callback fires when actions are set, and the long press is then reported as
        // consumed. Without actions the method returns false, so the view's normal long-click
        // handling still runs.
        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (forumActions != null) {
                    forumActions.onChildLongClick(SubforumViewHolder.this.getAdapterPosition(), getPosition());
                    return true;
                }
                return false;
            }
        });
    }
}
