/*
 * Builds the more-actions dialog for one topic and runs the picked action against the held forum
 * session. The MoreActionAdapter supplies the rows and, by row index, the action name, which
 * onAction dispatches. Subscribing, unsubscribing and marking read change the topic and then tell
 * the listener; sharing and the thread jumps only start another screen.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.syledor.dialog.MoreActionAdapter;
import com.syledor.tapatalkpro.action.ThreadReadLoader;
import com.syledor.tapatalkpro.action.topic.TopicSubscribeAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tools.DataChangeListener;

/**
 * The more-actions menu of a forum's topic card: follow / unfollow, mark read, share and the jumps
 * into the thread, run against the card's forum.
 */
public class TopicModeratorActions {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public TopicModeratorActions(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * Builds (does not show) the menu of the topic's actions for the channel; the listener hears
     * of every action that changes the topic.
     */
    public AlertDialog createMergeDialog(final DataChangeListener listener, final Topic topic, String channel,
                                         boolean isSubForumCard) {
        // Actions are populated before the builder receives the adapter, so the dialog opens with
        // its rows in place.
        final MoreActionAdapter adapter = new MoreActionAdapter(activity, 5, topic, channel);
        adapter.populateActions();
        return new AlertDialog.Builder(activity).setTitle(topic.getTitle())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes first; the action is then looked up by the tapped
                        // row's index.
                        dialog.dismiss();
                        onAction(adapter.getAction(which), topic, listener);
                    }
                }).create();
    }

    private void onAction(String action, Topic topic, DataChangeListener listener) {
        if (MoreActionAdapter.SUBSCRIBE.equals(action)) {
            new TopicSubscribeAction(activity).subscribe(forumStatus, topic);
        } else if (MoreActionAdapter.UNSUBSCRIBE.equals(action)) {
            new TopicSubscribeAction(activity).unsubscribe(forumStatus, topic);
        } else if (MoreActionAdapter.MARK_READ.equals(action)) {
            new ThreadReadLoader(activity, forumStatus).markTopicRead(topic.getId());
            // The topic is marked read here at once, without waiting for the forum's answer, so
            // the listener's refresh already shows it read.
            topic.setNewPost(false);
        } else if (MoreActionAdapter.SHARE.equals(action)) {
            ShareHelper.shareTopic(activity, forumStatus, forumStatus.getUrl(), topic, topic.getPostId(), false, false);
            return;
        } else if (MoreActionAdapter.JUMP_TO_ORIGINAL_POST.equals(action)) {
            openThread(topic, 1);
            return;
        } else if (MoreActionAdapter.JUMP_TO_FIRST_UNREAD.equals(action)
                || MoreActionAdapter.JUMP_TO_MOST_RECENT.equals(action)) {
            // The thread screen opens at one post only: the topic's post.
            openThread(topic, 4);
            return;
        } else {
            return;
        }
        // Only the subscribe, unsubscribe and mark-read branches reach this point; a null listener
        // is skipped.
        if (listener != null)
            listener.onDataChanged();
    }

    private void openThread(Topic topic, int mode) {
        // The builder takes the jump mode and the session id, then the topic and its
        // TapatalkForum.
        new OpenThreadBuilder(activity, forumStatus.getId(), mode).setTopic(topic)
                .setTapatalkForum(forumStatus.tapatalkForum).open();
    }
}
