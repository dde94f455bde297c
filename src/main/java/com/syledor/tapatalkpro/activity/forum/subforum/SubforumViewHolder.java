/*
 * Binds one subforum row and acts on it. bindForum or bindStatus saves the forum and subforum,
 * shows the name and icon, and marks the follow button from the forum's subscribed subforums.
 * enterForum and toggleFollow use those saved values and do nothing before a bind or when the
 * forum is null. The showFollow flag, fixed at construction, both hides the button and turns
 * toggleFollow off.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.f.SubforumSubscribeAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

/**
 * A subforum row (subforum_itemview): icon, name and a follow button; opens the subforum in the
 * forum container.
 */
public class SubforumViewHolder extends RecyclerView.ViewHolder {
    public final FollowButton followButton;
    private final ImageView iconView;
    private final TextView nameView;
    private final boolean showFollow;
    private TapatalkForum forum;
    private Subforum subforum;

    public SubforumViewHolder(View itemView, boolean showFollow) {
        super(itemView);
        this.showFollow = showFollow;
        iconView = itemView.findViewById(R.id.subforum_itemview_icon);
        nameView = itemView.findViewById(R.id.subforum_itemview_name);
        followButton = itemView.findViewById(R.id.subforum_itemview_follow);
        // A hidden follow button goes with the showFollow check in toggleFollow, so such rows
        // never subscribe.
        followButton.setVisibility(showFollow ? View.VISIBLE : View.GONE);
    }

    /** The callers ask for cached icons; ImageLoader always caches them. */
    public void enableCache(boolean enable) {
    }

    public void bindStatus(ForumStatus forumStatus, Subforum subforum) {
        // A null status binds a null forum. The row still shows its name and icon, but it appears
        // unfollowed and cannot open or follow.
        bindForum(forumStatus == null ? null : forumStatus.tapatalkForum, subforum);
    }

    public void bindForum(TapatalkForum forum, Subforum subforum) {
        this.forum = forum;
        this.subforum = subforum;
        nameView.setText(subforum.getName());
        ImageLoader.loadImage(subforum.getImageUrl(), iconView);
        // The row counts as followed only when the forum's subscribed map has this subforum's id
        // as a key.
        followButton.setFollow(forum != null && forum.getSubscribedSubforums().containsKey(subforum.getSubforumId()));
    }

    /** Opens the subforum in the forum container. */
    public void enterForum() {
        // Without a bound forum and subforum there is nothing to open, so the tap is ignored.
        if (forum == null || subforum == null) {
            return;
        }
        Context context = itemView.getContext();
        Intent intent = new Intent(context, SlidingMenuActivity.class);
        intent.putExtra("forum", forum);
        intent.putExtra("forumId", String.valueOf(forum.getId()));
        // shortcut and shortcutID tell the container which subforum to open inside the forum.
        intent.putExtra("shortcut", true);
        intent.putExtra("shortcutID", subforum.getSubforumId());
        // NEW_TASK lets the start work whatever kind of Context the row's view has.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Follows or unfollows the subforum, as the button now shows. */
    public void toggleFollow() {
        if (forum == null || subforum == null || !showFollow) {
            return;
        }
        SubforumSubscribeAction action = new SubforumSubscribeAction(itemView.getContext());
        // The button flips first, and the state it returns picks the request. If the button now
        // shows followed, a subscribe is sent; otherwise an unsubscribe is sent.
        if (followButton.toggleFollow()) {
            action.subscribe(forum, subforum);
        } else {
            action.unsubscribe(forum, subforum);
        }
    }
}
