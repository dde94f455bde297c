package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;

import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * The thread screen: hosts a ThreadFragment for the topic in the intent (topic or topic_id, with
 * tapatalkforum / tapatalk_forum_id).
 */
public class ThreadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thread_activity);
        // After recreation the fragment manager restores the fragment; adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            // The fragment reads its extras from this activity's intent, not from arguments.
            getSupportFragmentManager().beginTransaction().add(R.id.thread_container, new ThreadFragment()).commit();
        }
    }
}
