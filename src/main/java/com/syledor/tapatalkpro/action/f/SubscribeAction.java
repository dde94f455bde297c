/*
 * Mutes or unmutes a subforum on this device by setting its mute flag, stamping it with its
 * forum's id and writing it to the subforum cache with one insert-or-replace.
 */
package com.syledor.tapatalkpro.action.f;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;

/**
 * Mutes or unmutes the notifications of a followed subforum on this device.
 */
public final class SubscribeAction {

    private final Context context;

    public SubscribeAction(Context context) {
        this.context = context;
    }

    public void mute(TapatalkForum tapatalkForum, Subforum subforum) {
        setMuted(tapatalkForum, subforum, true);
    }

    public void unmute(TapatalkForum tapatalkForum, Subforum subforum) {
        setMuted(tapatalkForum, subforum, false);
    }

    private void setMuted(TapatalkForum tapatalkForum, Subforum subforum, boolean muted) {
        subforum.setMuteStatus(muted);
        // The forum id is stored as text, e.g. forum 42 becomes "42", tying the cached subforum to
        // its forum.
        subforum.setTapatalkForumId(String.valueOf(tapatalkForum.getId()));
        SubforumCache.getInstance().insertOrReplaceInTx(subforum);
    }
}
