/*
 * Caches the row views of a followed or suggested user (types 1 and 8) so binding does not repeat
 * findViewById. The view ids match SearchUserHolder because both holders are built from
 * chat_search_user_content_item, and ChatSearchAdapter sets the click target, avatar, name and
 * status badge directly on these fields.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class FollowUserHolder extends RecyclerView.ViewHolder
{
    final ChatSearchAdapter adapter;
    RelativeLayout contentLayout;
    RoundedImageView avatarView;
    TtfTypeTextView usernameView;
    ImageView       statusImage;
    
    public FollowUserHolder(ChatSearchAdapter adapter, View view)
    {
        super(view);
        this.adapter   = adapter;
        contentLayout  = (RelativeLayout)      view.findViewById(R.id.chat_search_item_content);
        avatarView     = (RoundedImageView)    view.findViewById(R.id.chat_search_item_rv_avatar);
        usernameView   = (TtfTypeTextView)     view.findViewById(R.id.chat_search_item_ttv_username);
        statusImage = (ImageView) view.findViewById(R.id.chat_search_user_content_item_img_status);
    }
}
