/*
 * Holds the icon and description views of the add-forum row, which ForumListAdapter binds for its
 * add-forum group.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class AddForumViewHolder extends RecyclerView.ViewHolder {

    ImageView iconView;
    TextView descriptionView;

    /**
     * Both views are looked up once here, so binding does not search the view tree again.
     */
    public AddForumViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.subforum_item_forumicon);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
    }
}
