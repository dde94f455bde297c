package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

/**
 * The header's resend button: asks to send the confirmation mail again.
 */
final class ResendClickListener implements View.OnClickListener {
    private final ProfileInfoHolder holder;
    private final ProfileActionListener listener;

    ResendClickListener(ProfileInfoHolder holder, ProfileActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Nothing is sent here; the listener decides how and whether the confirmation mail goes
        // out again.
        listener.onResendClick();
    }
}
