/*
 * Shows the results of an advanced search for one forum: the first fragment is an
 * AdvanceSearchResultFragment built from the forum status, the contrast extra and the forum's
 * name. Further fragments stack over it through showFragment and come off through goBack. When a
 * screen started for result with request code 52 returns RESULT_OK, its forumid and forumname
 * extras are handed to every AdvanceSearchFragment the manager holds.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchResultFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * The topics or posts a search found (extras tapatalk_forum_id and contrast), with the advanced
 * search form over them; a subforum picked for the form (request 52) goes to the form.
 */
public class ForumSearchResultActivity extends BaseActivity {
    ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_search_activity);
        setToolbar(findViewById(R.id.toolbar));
        // The int id extra defaults to 0 when missing.
        forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        // Only on first creation; after recreation the restored result fragment keeps its own
        // arguments.
        if (savedInstanceState == null) {
            // The contrast is read only here, when the result fragment is first built.
            AdvancesearchContrast contrast = (AdvancesearchContrast) getIntent().getSerializableExtra("contrast");
            getSupportFragmentManager().beginTransaction().add(R.id.forum_search_container,
                    AdvanceSearchResultFragment.newInstance(forumStatus, contrast, forumStatus.tapatalkForum.getName())).commit();
        }
    }

    /** Shows the fragment over the results; back returns to them. */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            if (shown != null && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        // Back, or goBack, pops this transaction, removing the new fragment and showing the hidden
        // ones again.
        transaction.add(R.id.forum_search_container, fragment).addToBackStack(null).commit();
    }

    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled pick leaves the form as
        // it was and data is never read then.
        if (requestCode == 52 && resultCode == RESULT_OK) {
            // Every AdvanceSearchFragment in the manager gets the forum, whether hidden or shown.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AdvanceSearchFragment) {
                    ((AdvanceSearchFragment) fragment).setForum(data.getStringExtra("forumid"), data.getStringExtra("forumname"));
                }
            }
        }
    }
}
