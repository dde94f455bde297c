package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "next" button of the onboarding screens: its text, dimmed while disabled.
 */
public class ObNextBtnView extends TextView {

    public ObNextBtnView(Context context) {
        super(context);
    }

    public ObNextBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The dimming is tied to setEnabled, so alpha set elsewhere is overwritten at the next
        // enable change.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
