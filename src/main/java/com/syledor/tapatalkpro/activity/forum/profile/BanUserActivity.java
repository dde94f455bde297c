/*
 * Bans a forum user permanently. The username and forum id come from the intent extras, and the id
 * is used to look up the ForumStatus that the engine call needs. Tapping submit sends m_ban_user
 * with the name, a post-deletion mode and the reason. onEngineResponse then either sets the
 * isBan=true result and closes the screen, or shows the server or network error in a toast.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bans a forum user (extras username, tapatalk_forum_id) for good, with a reason and optionally
 * their posts (m_ban_user); returns isBan.
 */
public class BanUserActivity extends BaseActivity implements EngineResponseListener {
    private ForumStatus forumStatus;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ban_user_activity);
        setToolbar(findViewById(R.id.toolbar));
        username = getIntent().getStringExtra("username");
        // When the extra is missing, forum id 0 is looked up.
        forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        setTitle(getString(R.string.ban) + " " + username);
        // The result is set before anything else, so leaving with back returns RESULT_OK with the
        // isBan value that came in, not a failure.
        setBanned(getIntent().getBooleanExtra("isBan", false));
        findViewById(R.id.ban_user_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Object> params = new ArrayList<>();
                // Text parameters go to the engine as byte arrays encoded in the platform's
                // default charset, not as Strings.
                params.add(username.getBytes());
                // Sends 2 when "delete other posts" is checked, and 1 otherwise.
                params.add(((CheckBox) findViewById(R.id.delete_other_post)).isChecked() ? 2 : 1);
                params.add(((EditText) findViewById(R.id.ban_reason)).getText().toString().getBytes());
                params.add(0);
                new TapatalkEngine(BanUserActivity.this, forumStatus, BanUserActivity.this).call("m_ban_user", params);
            }
        });
    }

    private void setBanned(boolean banned) {
        setResult(RESULT_OK, new Intent().putExtra("isBan", banned));
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        Object reply = response.getResponse();
        // The ban counts as done unless the reply's result is exactly Boolean.FALSE, so a
        // successful reply with no result key also closes the screen.
        if (response.isSuccess() && !Boolean.FALSE.equals(((HashMap) reply).get("result"))) {
            setBanned(true);
            finish();
        } else {
            // On a rejected ban the reply's result_text bytes are decoded with the default
            // charset; on a transport failure the engine's error message is shown.
            Toast.makeText(this, response.isSuccess() ? new String((byte[]) ((HashMap) reply).get("result_text"))
                    : response.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
