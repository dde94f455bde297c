package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkpro.activity.forum.profile.ForumProfileFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * Screen of a forum user's profile (ForumProfileFragment); its forumStatus is the open forum's, when
 * there is one.
 */
public class ProfilesActivity extends BaseActivity {
    /** Extra: where the profile was opened from (forum, feed, blog, notification). */
    public static final String TAG_SOURCE_E = "tag_source";

    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_activity);
        setToolbar(findViewById(R.id.toolbar));
        // A missing "tapatalk_forum_id" extra reads as id 0.
        forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only on first creation. After a recreation the fragment manager restores the profile
        // fragment itself, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            // the profile reads the builder's extras (forum id, user name / id, icon, need_get_config)
            ForumProfileFragment fragment = new ForumProfileFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.profiles_content, fragment).commit();
        }
    }

    /** The profile's "Private message" item (1060, handled by the fragment); group 1, as the fragment clears group 0. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(1, 1060, 0, R.string.profile_chat_pm).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // Returning true is what makes the menu show.
        return true;
    }

    /** The forum is ready: the menu is built again for it. */
    public void onForumReady() {
        invalidateOptionsMenu();
    }
}
