/*
 * Reports the result of a plain post delete request. Either way it hides the fragment's progress
 * indicator; success also shows a confirmation toast and tells the listener, and failure shows a
 * toast only when there is a message.
 */
package com.syledor.dialog;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.TapatalkAjaxAction;
import com.syledor.tapatalkpro.forum.thread.PostDeleteListener;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

final class DeletePostCallback implements TapatalkAjaxAction.ActionCallback {
    final ThreadFragment fragment;
    final PostDeleteListener listener;

    DeletePostCallback(ThreadFragment fragment, PostDeleteListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        this.fragment.hideProgress();
        // The duration argument 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.fragment.activity, this.fragment.activity.getString(R.string.delete_post_successful_msg), 1).show();
        // The listener is called only after the progress is hidden and the toast is queued.
        this.listener.onPostDeleted();
    }

    @Override
    public final void onFailure(String errorMsg) {
        this.fragment.hideProgress();
        // An empty message gives no toast, so the failure is silent apart from the progress being
        // hidden.
        if (!StringUtils.isEmpty(errorMsg)) {
            Toast.makeText(this.fragment.activity, errorMsg, 1).show();
        }
    }
}
