/*
 * Lists the actions a user can take on a subforum, built once from login, subscription and unread
 * state, and draws each one as a themed icon and label. The list is fixed in the constructor, so a
 * new adapter is needed when that state changes. getAction turns a clicked position back into its
 * key.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class SubforumActionAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> actions;

    /**
     * The order is follow or unfollow (only when logged in), then mark read, then Share, which is
     * always added last. Example: a logged-out user on a forum with new posts where isBB is false
     * gets [mardread, Share].
     */
    public SubforumActionAdapter(Activity activity, Subforum subforum, ForumStatus forumStatus) {
        this.activity = activity;
        actions = new ArrayList<String>();
        if (StringUtils.isTrue(forumStatus.isLogin())) {
            // Counts as followed if either the subforum's own flag or the forum's local
            // subscription record says so.
            if (subforum.isSubscribe() || forumStatus.checkLocalSubscribeForum(subforum.getSubforumId()))
                actions.add("unfollow");
            else
                actions.add("follow");
        }
        // Mark read is offered only when isBB is false and the forum reports new posts for this
        // subforum.
        if (!forumStatus.isBB() && forumStatus.checkNewPost(subforum.getSubforumId()))
            actions.add("mardread");
        StringUtils.logAction();
        actions.add("Share");
    }
    
    public final String getAction(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return actions.get(position);
    }
    
    @Override
    public final int getCount() {
        return actions.size();
    }

    @Override
    public final Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SubforumActionViewHolder holder;
        // A recycled row already carries its holder in the tag set below; only new rows are
        // inflated.
        if (convertView != null) {
            holder = (SubforumActionViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            holder = new SubforumActionViewHolder(this, convertView);
            convertView.setTag(holder);
        }
        String action = holder.adapter.actions.get(position);
        String name;
        int icon;
        // The string switch matches keys with exact, case-sensitive equals; a key without a case
        // gets an empty label and icon 0.
        switch (action) {
        case "unfollow":
            name = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
            icon = ThemeUtil.getThemedResource(holder.adapter.activity, R.drawable.bubble_unfollow, R.drawable.bubble_unfollow_dark);
            break;
        case "mardread":
            name = holder.adapter.activity.getString(R.string.forumnavigateactivity_dlg_item_markread);
            icon = ThemeUtil.getThemedResource(holder.adapter.activity, R.drawable.bubble_markread, R.drawable.bubble_markread_dark);
            break;
        case "follow":
            name = holder.adapter.activity.getString(R.string.compose_follow);
            icon = ThemeUtil.getThemedResource(holder.adapter.activity, R.drawable.bubble_follow, R.drawable.bubble_follow_dark);
            break;
        case "create_shortcut":
            name = holder.adapter.activity.getString(R.string.forumnavigateactivity_dlg_item_create_shortcut);
            icon = ThemeUtil.getThemedResource(holder.adapter.activity, R.drawable.bubble_shortcut, R.drawable.bubble_shortcut_dark);
            break;
        case "Share":
            name = holder.adapter.activity.getString(R.string.share);
            icon = ThemeUtil.getThemedResource(holder.adapter.activity, R.drawable.share,R.drawable.share_dark);
            break;
        default:
            name = "";
            icon = 0;
            break;
        }
        holder.name.setText(name);
        holder.icon.setImageResource(icon);
        return convertView;
    }

}
