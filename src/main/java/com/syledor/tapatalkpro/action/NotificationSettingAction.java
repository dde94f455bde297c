package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.url.UrlBuilder;

/** Changes one push setting of the account (e.g. NotificationRecommendedTopic 0: no daily picks). */
public final class NotificationSettingAction {
    private final Context context;

    public NotificationSettingAction(Context context) {
        this.context = context;
    }

    /**
     * Sent without a callback, so the caller never learns whether the setting was saved.
     */
    public void updateSetting(String key, int value) {
        UrlRequestAction.send(context, UrlBuilder.getPushSettingUrl(context, key, value), null);
    }
}
