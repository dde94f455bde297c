/*
 * Reports the result of a delete request that carries a reason and a soft or hard choice. Either
 * way it hides the fragment's progress indicator; success also shows a long confirmation toast and
 * tells the listener, and failure shows a toast only when there is a message.
 */
package com.syledor.dialog;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.TapatalkAjaxAction;
import com.syledor.tapatalkpro.forum.thread.PostDeleteListener;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

final class DeleteReasonCallback implements TapatalkAjaxAction.ActionCallback {
    final ThreadFragment fragment;
    final PostDeleteListener listener;

    DeleteReasonCallback(ThreadFragment fragment, PostDeleteListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        this.fragment.hideProgress();
        Toast.makeText(this.fragment.activity, this.fragment.activity.getString(R.string.delete_post_successful_msg), 1).show();
        // The listener is called last, after the progress is hidden and the toast is shown.
        this.listener.onPostDeleted();
    }

    @Override
    public final void onFailure(String errorMsg) {
        this.fragment.hideProgress();
        // If the failure message is empty, nothing is shown.
        if (!StringUtils.isEmpty(errorMsg)) {
            Toast.makeText(this.fragment.activity, errorMsg, 1).show();
        }
    }
}
