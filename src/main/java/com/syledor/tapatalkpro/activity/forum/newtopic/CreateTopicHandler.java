/*
 * Receives results from a topic-create or post-edit screen on the main thread and applies them to
 * CreateTopicActivity. Every message first goes to the activity's handleResponse, then the what
 * code picks extra work: 12 finishes topic creation, 19 finishes an edit, 30 stores an uploaded
 * attachment id, 13 shows a generic error and 31 updates the progress dialog text. The activity is
 * held weakly. Messages that arrive after it is collected, or while it is finishing, are dropped.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syledor.tapatalkpro.cache.CachedTopic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.AutoFollowSettingsFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadAction;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class CreateTopicHandler extends Handler {

    /**
     * The weak reference keeps a queued message from holding a closed activity in memory.
     */
    WeakReference<CreateTopicActivity> activityRef;

    CreateTopicHandler(CreateTopicActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        CreateTopicActivity activity = activityRef.get();
        if (activity.isFinishing()) {
            return;
        }
        activity.handleResponse(message.obj, message.what);
        if (message.what == 12) {
            // For code 12, obj must be a map whose Boolean result entry decides success.
            HashMap<String, Object> resultMap = (HashMap<String, Object>) message.obj;
            if ((Boolean) resultMap.get("result")) {
                Object topicId = resultMap.get("topic_id");
                // Auto-follow subscribes only when the server returned a topic id and the
                // auto-follow setting is on; the subscribeTopic flag sends 1 or 0.
                if (topicId != null && AutoFollowSettingsFragment.isAutoFollowTopic(activity)) {
                    new ThreadAction(activity,
                            activity.forumStatus).subscribe(topicId.toString(), activity.subscribeTopic ? 1 : 0, "new_topic");
                }
                Toast.makeText(activity, activity.getString(R.string.newtopicsuccess),
                        Toast.LENGTH_LONG).show();
                // A topic started from a share returns through setShareResult. Otherwise the
                // original intent goes back with RESULT_OK.
                if (activity.fromShare) {
                    activity.setShareResult();
                } else {
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                }

                // Order on success: drafting off, onTopicCreated with the server map, then finish.
                activity.setDraftEnabled(false);
                activity.onTopicCreated(resultMap);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.create_topic_failed_message, Toast.LENGTH_LONG)
                        .show();
                // On failure the screen stays open, and only the progress is hidden.
                activity.dismissProgress();
            }

        } else if (message.what == 19) {
            // for edit post
            HashMap<String, Object> map = (HashMap<String, Object>) message.obj;
            try {
                if ((Boolean) map.get("result")) {
                    // When the server sent the edited content, the whole map goes back to the
                    // caller as the post extra; otherwise only RESULT_OK is returned.
                    if (map.containsKey("post_content")) {
                        Intent intent = activity.getIntent();
                        intent.putExtra("post", map);
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                    }

                    // The success toast is skipped when the map has an is_reply key, whatever its
                    // value.
                    if (!map.containsKey("is_reply")) {
                        Toast.makeText(activity, activity.getString(R.string.editpostsuccess), Toast.LENGTH_LONG).show();
                    }

                    ThreadAction threadAction = new ThreadAction(activity,
                            activity.forumStatus);
                    // Subscription sync needs both a topic id and a forum id. With a cached topic,
                    // it subscribes or unsubscribes only when the wanted state differs: for
                    // example, a topic cached as unsubscribed with subscribeTopic true sends 1.
                    // With no cached topic, it acts only when auto-follow for posts is on.
                    if (!StringUtils.isEmpty(activity.topicId)
                            && !StringUtils.isEmpty(activity.forumStatus.getForumId())) {
                        CachedTopic topicCache = SubforumCache.getInstance().getTopic(activity.forumStatus.getForumId(), activity.topicId);
                        if (topicCache != null) {
                            boolean subscribed = !topicCache.isUnsubscribed();
                            if (activity.subscribeTopic != subscribed)
                                threadAction.subscribe(activity.topicId, activity.subscribeTopic ? 1 : 0, "full_reply");
                        } else if (AutoFollowSettingsFragment.isAutoFollowPost(activity)
                                && !SubforumCache.getInstance().hasTopic(activity.forumStatus.getForumId(), activity.topicId)) {
                            threadAction.subscribe(activity.topicId, activity.subscribeTopic ? 1 : 0, "full_reply");
                        }
                    }
                    // The refresh of refreshTarget is skipped when noRefresh is set.
                    if (!activity.noRefresh)
                        threadAction.refresh(activity.refreshTarget);
                    activity.setDraftEnabled(false);
                    activity.dismissProgress();
                    activity.finish();
                } else {
                    activity.dismissProgress();
                }
            } catch (Exception e) {
                String tag = CreateTopicActivity.TAG;
            }

        } else if (message.what == 30) {
            HashMap<String, String> map = (HashMap<String, String>) message.obj;
            // Code 30 carries a string map, and its attachment id is kept on the activity.
            activity.attachmentId = map.get("attachment_id");
            Toast.makeText(activity, activity.getString(R.string.upload_success), Toast.LENGTH_SHORT)
                    .show();
        } else if (13 == message.what) {
            // Code 13 hides the progress before showing the error toast.
            activity.dismissProgress();
            Toast.makeText(activity, activity.getString(R.string.forum_error_msg),
                    Toast.LENGTH_LONG).show();
        } else if (31 == message.what) {
            // Text updates need an open dialog. Codes 0 to 4 pick a stage string, and any other
            // value sets an empty message.
            if (activity.progressDialog != null) {
                Integer msgType = (Integer) message.obj;
                String loadingString = "";
                if (msgType == 0) {
                    loadingString = activity.getString(R.string.connecting_to_server);
                } else if (msgType == 1) {
                    loadingString = activity.getString(R.string.sending_request_to_server);
                } else if (msgType == 2) {
                    loadingString = activity.getString(R.string.receiving_from_server);
                } else if (msgType == 3) {
                    loadingString = activity.getString(R.string.processing);
                } else if (msgType == 4) {
                    loadingString = activity.getString(R.string.upload_image);
                }
                activity.progressDialog.setMessage(loadingString);
            }
        } else {
            int what = message.what;
        }
        super.handleMessage(message);
    }
}
