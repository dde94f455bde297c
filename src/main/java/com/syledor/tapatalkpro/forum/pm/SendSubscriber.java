package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;

import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import rx.Subscriber;

/**
 * Hears a send of the compose screen: on success the draft is dropped and the screen closes with
 * RESULT_OK; on failure the reason is shown and the text stays.
 */
class SendSubscriber extends Subscriber<String> {
    private final CreateMessageActivity activity;

    /** The byte is the marker argument of the compiler's access constructor; it carries nothing. */
    SendSubscriber(CreateMessageActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onNext(String id) {
        activity.dismissProgressDialog();
        // Cleared before finish() so closing the screen does not keep the sent text as a draft.
        activity.shouldSaveDraft = false;
        StringUtils.showToast(activity, activity.getString(R.string.compose_pm_sent));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * The draft flag stays as it was and the screen stays open, so the same text can be sent
     * again.
     */
    @Override
    public void onError(Throwable e) {
        activity.dismissProgressDialog();
        StringUtils.showToast(activity, e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
