/*
 * Marks one subforum read when a dialog button is clicked, working through a list adapter. On
 * click it turns the adapter's loading state off and empties the inner list when the adapter is a
 * ForumAdapterWrapper. It then runs mark_all_as_read with this subforum's id, clears that id's
 * new-post state in ForumStatus and redraws the list. Finally it shows a long toast and, inside a
 * SlidingMenuActivity, refreshes its content.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.syledor.tapatalkpro.adapter.media.BaseProfileAdapter;
import com.syledor.tapatalkpro.adapter.media.ForumAdapterWrapper;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class MarkSubforumReadListener implements DialogInterface.OnClickListener {
    final Subforum subforum;
    final BaseProfileAdapter adapter;
    final Activity activity;

    MarkSubforumReadListener(Subforum forum, BaseProfileAdapter baseProfileAdapter, Activity activity) {
        this.subforum = forum;
        this.adapter = baseProfileAdapter;
        this.activity = activity;
    }

    /**
     * The which argument is ignored, so every button wired to this listener runs the same steps.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.adapter.setLoading(false);
        ArrayList<String> forumIdList = new ArrayList<>();
        forumIdList.add(this.subforum.subforumId);
        if (this.adapter instanceof ForumAdapterWrapper) {
            ((ForumAdapterWrapper) this.adapter).getAdapter().clear();
        }
        this.adapter.actionHelper.execute("mark_all_as_read", forumIdList);
        this.adapter.forumStatus.cleanNewPost(this.subforum.subforumId);
        if (this.adapter instanceof ForumAdapterWrapper) {
            ((ForumAdapterWrapper) this.adapter).getAdapter().notifyDataSetChanged();
        } else {
            this.adapter.notifyDataSetChanged();
        }
        // The literal 1 passed as the duration is the value of Toast.LENGTH_LONG; the message
        // format gets the subforum name as its only argument.
        Toast.makeText(this.activity, String.format(this.activity.getString(R.string.mark_subforum_message), new Object[]{this.subforum.getName()}), 1).show();
        if (this.activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) this.activity).refreshContent();
        }
    }
}
