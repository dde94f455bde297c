package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.os.Bundle;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tools.base.BaseActivity;

/**
 * A subforum's page (extras subforum, tapatalkforum, tapatalk_forum_id); forumStatus is the
 * session of the subforum's forum.
 */
public class SubForumActivity extends BaseActivity {

    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Subforum subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        TapatalkForum tapatalkForum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
    }
}
