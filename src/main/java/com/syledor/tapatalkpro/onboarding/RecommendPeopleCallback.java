package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.action.RecommendPeopleLoader;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the loaded people on the people screen (none when the load failed).
 */
final class RecommendPeopleCallback implements RecommendPeopleLoader.Callback {
    private final ObRecommendPeopleActivity activity;

    RecommendPeopleCallback(ObRecommendPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(HashMap<String, ArrayList<UserBean>> people) {
        // The load can end after the screen started closing; the people are then dropped and its
        // views are left alone.
        if (!activity.isFinishing()) {
            activity.showPeople(people);
        }
    }
}
