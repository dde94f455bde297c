package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

/**
 * Screen of an account's public profile: extras intent_data_targetauid (and the name and avatar
 * known so far), data_from (where it was opened).
 */
public class PublicProfilesActivity extends BaseActivity {

    /** Opens the public profile of account auid; from tells where it was opened. */
    public static void start(Context context, String auid, String from) {
        Intent intent = new Intent(context, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", auid);
        intent.putExtra("data_from", from);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_activity);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // start does not set intent_data_targetname, so a screen opened through start has no
            // title here.
            getSupportActionBar().setTitle(getIntent().getStringExtra("intent_data_targetname"));
        }
        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.profiles_content, new ProfileFragment2()).commit();
        }
    }
}
