/*
 * Close handler for the notification tip: stores that it is dismissed and hides the tip view.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.view.View;

import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.view.TapatalkTipView;

/**
 * Closing the notification tip hides it for good.
 */
final class TipCloseClickListener implements TapatalkTipView.OnViewCloseClickListener {
    private final NotificationTabFragment fragment;

    TipCloseClickListener(NotificationTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCloseClick(View view) {
        // apply() writes in the background, so the view is hidden directly on the next line.
        fragment.prefs.edit().putBoolean(PrefsUtil.SHOW_NOTIFICATION_TIP, false).apply();
        fragment.tipView.setVisibility(View.GONE);
    }
}
