/*
 * Holds the views of a large tip row and makes its close icon call hideLargeTip on the actions
 * object passed in. A tap does nothing when that object is null.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;

final class LargeTipViewHolder extends DirectoryHolderBase {
    /**
     * Held weakly so the holder does not keep the adapter alive; get() may return null once the
     * adapter has been collected.
     */
    WeakReference<FavForumAdapter> parentRef;
    ForumListListener tipListener = null;
    ItemLongClickListener tipActions = null;
    View rootView;
    ImageView largeTipIcon;
    ImageView largeTipCloseIcon;
    TextView largeTipText;

    public LargeTipViewHolder(View itemView, FavForumAdapter adapter, ForumListListener listener, ItemLongClickListener tip_actions) {
        super(itemView);
        parentRef = new WeakReference<>(adapter);
        this.tipListener = listener;
        this.tipActions = tip_actions;
        this.rootView = itemView;
        largeTipIcon = (ImageView) itemView.findViewById(R.id.large_tip_icon);
        largeTipText = (TextView) itemView.findViewById(R.id.large_tip_text);
        largeTipCloseIcon = (ImageView) itemView.findViewById(R.id.large_tip_close_icon);
        // The handler reads the tipActions field when the tap happens, so a later change to that
        // field takes effect without rebinding.
        largeTipCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipActions != null) {
                    tipActions.hideLargeTip();
                }
            }
        });
    }
}
