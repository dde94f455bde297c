/*
 * Shows one subforum's page by hosting a SubforumFragment built from the intent's subforum and
 * forum. The static helpers are the ways in: open finds a subforum by id in the subforum cache and
 * loads the forum's subforums on a miss, and browse builds a root page for the whole forum. Every
 * launch uses the same three extras. The session is looked up from ForumStatusManager by the int
 * id, not by the forum id the cache is keyed on.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkpro.action.SubforumListLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * A subforum's page (extras subforum, tapatalkforum, tapatalk_forum_id): hosts its SubforumFragment;
 * forumStatus is the session of the subforum's forum.
 */
public class SubForumActivity extends BaseActivity {

    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subforum_activity);
        Subforum subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        TapatalkForum tapatalkForum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        // A missing extra makes the lookup use id 0.
        forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.subforum_container, SubforumFragment.newInstance(subforum, tapatalkForum)).commit();
        }
    }

    /** Opens the page of the forum's subforum with this id (a shortcut), loading the forum's subforums when it is not stored. */
    public static void open(final Activity activity, final ForumStatus forumStatus, final String subforumId) {
        Subforum stored = SubforumCache.getInstance().getSubforum(forumStatus.getForumId(), subforumId);
        if (stored != null) {
            start(activity, forumStatus, stored);
            return;
        }
        // The loader fills the cache, and the callback reads it again with the loaded forum id.
        // Nothing starts when the subforum is still unknown or the activity is closing.
        new SubforumListLoader(activity).load(forumStatus.getForumId(), new ArrayList<Subforum>(), new SubforumListLoader.Callback() {
            @Override
            public void onSubforumsLoaded(String forumId) {
                Subforum subforum = SubforumCache.getInstance().getSubforum(forumId, subforumId);
                if (subforum != null && !activity.isFinishing()) {
                    start(activity, forumStatus, subforum);
                }
            }
        });
    }

    /** The forum's top subforums, shown as the page of its root (the forum container's browse tab). */
    public static SubforumFragment browse(ForumStatus forumStatus) {
        Subforum root = new Subforum();
        // "-1" is the parent id under which the cache keeps a forum's top subforums, and the topic
        // picker walks from it too, so this page lists those.
        root.setSubforumId("-1");
        root.setTapatalkForumId(forumStatus.getForumId());
        root.setName(forumStatus.tapatalkForum.getName());
        root.setIsSubOnly(true);
        return SubforumFragment.newInstance(root, forumStatus.tapatalkForum);
    }

    private static void start(Activity activity, ForumStatus forumStatus, Subforum subforum) {
        Intent intent = new Intent(activity, SubForumActivity.class);
        intent.putExtra("subforum", subforum);
        intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        activity.startActivity(intent);
    }
}
