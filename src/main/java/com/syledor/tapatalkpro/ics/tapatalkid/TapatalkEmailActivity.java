/*
 * Hosts the login screen. It applies the theme, sets up the toolbar with an up arrow, and reads an
 * optional forum id and update flag from the launching intent. A LoginFragment built from those
 * values is placed in the content frame, and the keyboard is hidden each time the screen pauses.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.ics.NavigationItem;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginFragment;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.Stack;

public class TapatalkEmailActivity extends BaseActivity {

    public static BaseFragment activeDialog = null;
    public Stack<NavigationItem> fragmentStack = new Stack<>();
    public ForumStatus forumStatus = null;
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views are inflated
        // with it.
        ThemeUtil.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        TapatalkTracker.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without the tapatalk_forum_id extra, forumStatus stays null and the fragment receives
        // null.
        if (getIntent().hasExtra("tapatalk_forum_id")) {
            int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
            // The forum status is looked up by id from ForumStatusManager.
            this.forumStatus = ForumStatusManager.getInstance()
                                                .getForumStatus(forumId);
        }
        // isUpdate keeps its default of false unless the update extra is present.
        if (getIntent().hasExtra("update")) {
            isUpdate = getIntent().getBooleanExtra("update", false);
        }
        // A restored LoginFragment has lost its forum and update flag, so a fresh one replaces it.
        LoginFragment loginFragment = LoginFragment.newInstance(isUpdate,forumStatus);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame,loginFragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the soft keyboard on pause keeps it from staying open after this screen leaves
        // the foreground.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
