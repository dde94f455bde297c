/*
 * Displays a feed card telling the user they lack permission for a feature. The constructor finds
 * the icon and message views, and showNoPermission fills them with the lock image and the
 * no-permission text.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

public final class NoPermissionViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView icon;
    private TtfTypeTextView messageText;

    public NoPermissionViewHolder(View itemView) {
        super(itemView);
        context         = itemView.getContext();
        icon            = (ImageView) itemView.findViewById(R.id.message_icon);
        messageText     = (TtfTypeTextView) itemView.findViewById(R.id.message_text);
    }

    /**
     * Until this is called, the icon and message keep whatever the layout defines.
     */
    public final void showNoPermission() {
        icon.setBackgroundResource(R.drawable.empty_lock);
        messageText.setText(context.getString(R.string.no_permission_feature));
    }
}
