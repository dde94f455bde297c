package com.syledor.tapatalkpro.onboarding.welcome;

import com.syledor.tapatalkpro.action.signup.ActionRunner;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;

import java.util.ArrayList;

/**
 * The interest tags loaded while the welcome screen shows: kept for the interest picker.
 */
final class WelcomeActionCallback implements ActionRunner.Callback {
    private final WelcomeStartFragment fragment;

    WelcomeActionCallback(WelcomeStartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTagsLoaded(ArrayList<InterestTag> tags) {
        // A null result keeps any earlier preload, and tags arriving after the fragment left its
        // activity are dropped.
        if (tags != null && fragment.isAdded()) {
            // Static, so the tags outlive this fragment and reach the picker screen.
            ObChooseActivity.preloadedTags = tags;
        }
    }
}
