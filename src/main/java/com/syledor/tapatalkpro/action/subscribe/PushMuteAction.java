package com.syledor.tapatalkpro.action.subscribe;

import android.content.Context;

import com.syledor.tapatalkpro.action.NotificationSettingAction;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Mutes (or unmutes) the pushes of a subforum's new topics or of a topic's replies: a push setting of the
 * account, mute_subforum_FID_SFID or mute_topic_FID_TID, set to 1 (0 to unmute).
 */
public final class PushMuteAction {
    private final Context context;

    public PushMuteAction(Context context) {
        this.context = context;
    }

    public void muteSubforum(TapatalkForum forum, Subforum subforum) {
        // Key e.g. mute_subforum_12_34 for forum 12, subforum 34; the unmute methods write the
        // same key with 0.
        new NotificationSettingAction(context).updateSetting(
                "mute_subforum_" + forum.getId() + "_" + subforum.getSubforumId(), 1);
    }

    public void muteTopic(TapatalkForum forum, String topicId) {
        // topicId goes into the key as given, e.g. mute_topic_12_567.
        new NotificationSettingAction(context).updateSetting("mute_topic_" + forum.getId() + "_" + topicId, 1);
    }

    public void muteSubforumById(TapatalkForum forum, String subforumId) {
        // Same key as muteSubforum, for callers holding only the subforum's id.
        new NotificationSettingAction(context).updateSetting("mute_subforum_" + forum.getId() + "_" + subforumId, 1);
    }

    /** The reverse of the mutes above: the same setting set to 0. */
    public void unmuteSubforum(TapatalkForum forum, Subforum subforum) {
        // Delegates so both subforum unmutes build the key in one place.
        unmuteSubforumById(forum, subforum.getSubforumId());
    }

    public void unmuteSubforumById(TapatalkForum forum, String subforumId) {
        new NotificationSettingAction(context).updateSetting("mute_subforum_" + forum.getId() + "_" + subforumId, 0);
    }

    public void unmuteTopic(TapatalkForum forum, String topicId) {
        new NotificationSettingAction(context).updateSetting("mute_topic_" + forum.getId() + "_" + topicId, 0);
    }
}
