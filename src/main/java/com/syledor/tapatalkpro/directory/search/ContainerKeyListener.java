/*
 * Handles keys on the search field: Enter sends an immediate search message to the container's
 * handler in place of any delayed one, then hides the keyboard.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

/** Enter searches the keyword at once and closes the keyboard. */
final class ContainerKeyListener implements View.OnKeyListener {
    private final TKSearchContainerActivity activity;

    ContainerKeyListener(TKSearchContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Only the key release acts, and only with a non-empty keyword; the down event is still
        // consumed by the return below, so Enter never reaches the field.
        if (event.getAction() == KeyEvent.ACTION_UP && !activity.currentKeyword.isEmpty()) {
            // Drops a pending delayed search posted by the text watcher, so the same keyword is
            // not searched twice.
            activity.handler.removeMessages(ContainerHandler.SEARCH);
            activity.handler.sendMessage(activity.handler.obtainMessage(ContainerHandler.SEARCH, activity.currentKeyword));
            KeyboardUtil.hideKeyboard(activity, activity.searchInput);
        }
        return true;
    }
}
