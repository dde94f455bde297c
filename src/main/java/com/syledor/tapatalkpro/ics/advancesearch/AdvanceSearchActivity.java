/*
 * Builds the forum's advanced search form from intent extras and lets later results stack on top
 * of it in one container. fragments mirrors every fragment added through addFragment, in order.
 * The menu's search box sends its text to fragments.get(0), which onCreate always fills with the
 * form.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * The advanced search form on its own (extras tapatalk_forum_id and contrast); each search adds
 * its results over the form.
 */
public class AdvanceSearchActivity extends BaseActivity {
    /** The fragments shown, first to last. */
    public final ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_search_activity);
        setToolbar(findViewById(R.id.toolbar));
        // A missing forum id reads as 0. Both forumStatus and the contrast extra must be present,
        // because their fields are read just below.
        ForumStatus forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        AdvancesearchContrast contrast = (AdvancesearchContrast) getIntent().getSerializableExtra("contrast");
        BaseFragment restoredForm = (BaseFragment) getSupportFragmentManager().findFragmentByTag("advance_search_form");
        // The stale form is removed, so only the new form added below uses the tag.
        if (restoredForm != null) {
            // a restored form has lost its forum, thread and contrast (plain fields set by newInstance)
            getSupportFragmentManager().beginTransaction().remove(restoredForm).commit();
        }
        addFragment(AdvanceSearchFragment.newInstance(forumStatus, contrast.THREADID, contrast, forumStatus.tapatalkForum.getName()),
                "advance_search_form", false);
    }

    /** The words to search for, typed in the action bar and searched by the form. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        // Depends on onCreate having added the form first. Results added later never become the
        // listener.
        searchView.setOnQueryTextListener((AdvanceSearchFragment) fragments.get(0));
        menu.add(0, 0, 0, R.string.searchactivity_search_result_title).setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    public void addFragment(BaseFragment fragment, String tag, boolean addToBackStack) {
        fragments.add(fragment);
        // Only fragments on the back stack can be popped with Back. The form is added without the
        // back stack, so pressing Back on it leaves the activity.
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction().add(R.id.forum_search_container, fragment, tag).addToBackStack(tag).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.forum_search_container, fragment, tag).commit();
        }
    }
}
