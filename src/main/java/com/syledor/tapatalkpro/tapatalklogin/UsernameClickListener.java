/*
 * Tracks a tap on the onboarding username field as an analytics event and makes the field's cursor
 * visible.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.HashMap;

/** A tap on the username field is tracked as the screen's "Username" action. */
final class UsernameClickListener implements View.OnClickListener {
    private final OnboardingAvatarFragment fragment;

    UsernameClickListener(OnboardingAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The cursor is turned on here, so it appears once the user taps the field.
        fragment.usernameEdit.setCursorVisible(true);
        HashMap<String, Object> map = new HashMap<>();
        // The event is sent to every tracker type, with "Username" as the tapped element.
        map.put("ActionType", "Username");
        TapatalkTracker.getInstance().trackEvent("FB/G update view\uff1aAction", map, TapatalkTracker.TrackerType.ALL);
    }
}
