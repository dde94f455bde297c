/*
 * Caches the row views for search results, forum cache users and followers (types 2, 6, 4 and the
 * adapter's default case). It looks up the same ids as FollowUserHolder from the shared user-item
 * layout, so ChatSearchAdapter can bind avatar, name, status badge and click target without
 * searching the view again.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class SearchUserHolder extends RecyclerView.ViewHolder
{
    final ChatSearchAdapter adapter;
    RelativeLayout contentLayout;
    RoundedImageView avatarView;
    TtfTypeTextView usernameView;
    ImageView statusImage;

    public SearchUserHolder(ChatSearchAdapter adapter, View view)
    {
        super(view);
        this.adapter       = adapter;
        contentLayout      = (RelativeLayout)      view.findViewById(R.id.chat_search_item_content);
        avatarView         = (RoundedImageView)    view.findViewById(R.id.chat_search_item_rv_avatar);
        usernameView       = (TtfTypeTextView)     view.findViewById(R.id.chat_search_item_ttv_username);
        statusImage = (ImageView) view.findViewById(R.id.chat_search_user_content_item_img_status);
    }
}
