/*
 * Hosts the forum's search home and, alongside it, builds a flat list of all the forum's subforums
 * from the cache, then broadcasts that list on the EventBus. The forum status comes from the int
 * id extra and is handed to the first fragment as a serializable argument. Later fragments stack
 * over earlier ones through showFragment and come off through goBack. Result fragments read the
 * subforums field of this activity directly.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.action.SubforumListLoader;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The forum's search screen (extra tapatalk_forum_id): history and suggestions (ForumSearchFragment),
 * then the results of a search over them. It loads the forum's subforums (get_forum) and posts them
 * as the get_forum event.
 */
public class ForumOldSearchActivity extends BaseActivity implements SubforumListLoader.Callback {
    /**
     * Looked up by the tapatalk_forum_id extra, which defaults to 0 when the intent lacks it.
     */
    public ForumStatus forumStatus;
    /** Every subforum of the forum, once loaded. */
    final ArrayList<Subforum> subforums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_search_activity);
        setToolbar(findViewById(R.id.toolbar));
        forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            ForumSearchFragment fragment = new ForumSearchFragment();
            Bundle args = new Bundle();
            args.putSerializable("tag_javabean_forumstatus", forumStatus);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.forum_search_container, fragment).commit();
        }
        // Runs on every creation, recreations included, because the subforums list is not saved
        // with the instance state.
        new SubforumListLoader(this).load(forumStatus.getForumId(), null, this);
    }

    @Override
    public void onSubforumsLoaded(String forumId) {
        // Cleared first so a repeated callback does not list any subforum twice.
        subforums.clear();
        // Parent id "-1" starts the walk at the top level, and each subforum is followed by all
        // its descendants before its next sibling: top-level A with child A1, then B, gives [A,
        // A1, B].
        addChildren(forumId, "-1");
        EventMessage message = new EventMessage("com.tapatalk.adkgamerscom|get_forum");
        // A copy is posted, so a later clear of the field does not empty the list the receivers
        // hold.
        message.put("data_list", new ArrayList<>(subforums));
        EventBus.getDefault().post(message);
    }

    /**
     * Recurses once per tree level; it only reads the cache, which must already hold the subforums
     * the loader fetched.
     */
    private void addChildren(String forumId, String parentId) {
        for (Subforum subforum : SubforumCache.getInstance().getSubforums(forumId, parentId)) {
            subforums.add(subforum);
            addChildren(forumId, subforum.getSubforumId());
        }
    }

    /** Shows the fragment over the current one; back returns to it. */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every visible fragment is hidden in the same transaction, so only the new one shows;
        // null entries of the list are skipped.
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            if (shown != null && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        // Putting the transaction on the back stack makes back, or goBack, undo both the add and
        // the hides.
        transaction.add(R.id.forum_search_container, fragment).addToBackStack(null).commit();
    }

    /** Back to the fragment under the current one. */
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }
}
