/*
 * Holds a section title row whose action text is its only clickable view. A tap either cancels a
 * move in progress or reports the section's group position and view type to the listener.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

final class SectionTitleViewHolder extends DirectoryHolderBase implements View.OnClickListener {
    WeakReference<FavForumAdapter> adapterRef;
    ForumListListener clickListener = null;
    TextView titleView;
    TextView actionView;
    View rootView;
    View bottomDivider;

    public SectionTitleViewHolder(View itemView, FavForumAdapter adapter, ForumListListener listener) {
        super(itemView);
        this.adapterRef = new WeakReference<FavForumAdapter>(adapter);
        this.clickListener = listener;
        this.rootView = itemView;
        actionView = (TextView)itemView.findViewById(R.id.section_title_action);
        titleView = (TextView)itemView.findViewById(R.id.section_title_text);
        bottomDivider = itemView.findViewById(R.id.section_title_bottom_divider);
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a listener, or once the adapter has been collected.
        if (clickListener != null && adapterRef != null && adapterRef.get() != null) {
            if (adapterRef.get().draggedPosition != -1) {
                // Exit the dragging mode if a drag is in progress.
                adapterRef.get().finishDrag(-1);
            } else {
                // The group is resolved from the tapped view, and -1 drops the click. The value
                // passed as baseType is the full view type, which for a section title is 16 with
                // no mode flag.
                int groupPos = adapterRef.get().getGroupPosition(v);
                if (groupPos != -1) {
                    int baseType = adapterRef.get().getGroupItemViewType(groupPos);
                    clickListener.onItemClick(v, groupPos, baseType);
                }
            }
        }
    }
}
