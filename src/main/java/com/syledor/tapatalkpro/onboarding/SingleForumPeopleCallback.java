/*
 * Turns a finished people load for one forum into the next onboarding screen. The callback holds
 * the forum activity and the spinner that activity showed. When the loader reports back, it closes
 * the spinner and starts the people screen with a list of just that one forum.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;

import com.syledor.tapatalkpro.action.RecommendPeopleLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The people of the chosen forum came: the spinner goes and the people step opens with the forum,
 * its picked subforums and the tags.
 */
final class SingleForumPeopleCallback implements RecommendPeopleLoader.Callback {
    private final ObSingleForumActivity activity;
    private final LoadingDialog loadingDialog;

    SingleForumPeopleCallback(ObSingleForumActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onLoaded(HashMap<String, ArrayList<UserBean>> people) {
        // The spinner is dismissed before anything else, so it goes away whatever the loader
        // returned; the people map itself is never checked here.
        loadingDialog.dismiss();
        // The people screen takes its forums as a list, so the single chosen forum is wrapped in a
        // one-element list.
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        forums.add(activity.forum);
        Intent intent = new Intent(activity, ObRecommendPeopleActivity.class);
        intent.putExtra("interest_tags", activity.interestTags);
        intent.putExtra("following_forums", forums);
        // The map is passed on as it came, so an empty result still opens the people screen.
        intent.putExtra("recommend_people", people);
        activity.startActivity(intent);
    }
}
