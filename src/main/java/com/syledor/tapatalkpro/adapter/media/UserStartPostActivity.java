/*
 * Hosts the profile fragment for one forum user. It looks up the forum status by the fid extra and
 * passes it, with the user id and user name extras, as the fragment's arguments.
 */
package com.syledor.tapatalkpro.adapter.media;

import android.os.Bundle;

import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * A forum user's started topics and replies (ProfileFragment), for the extras fid, userName, userId.
 */
public class UserStartPostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_activity);
        setToolbar(findViewById(R.id.toolbar));
        // On recreation the fragment manager restores the fragment itself, so adding it only on
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("tag_javabean_forumstatus",
                    ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("fid", 0)));
            args.putString("tag_string_userid", getIntent().getStringExtra("userId"));
            args.putString("tag_string_username", getIntent().getStringExtra("userName"));
            ProfileFragment fragment = ProfileFragment.newInstance();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.profiles_content, fragment).commit();
        }
    }
}
