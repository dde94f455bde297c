package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.tapatalk.adkgamerscom.R;

/**
 * Signs a guest in to a forum: asks for the user name and password, then loads the forum's status
 * again signed in.
 */
public final class LoginHelper {

    private final Activity activity;

    private LoginHelper(Activity activity) {
        this.activity = activity;
    }

    public static LoginHelper getInstance(Activity activity) {
        return new LoginHelper(activity);
    }

    public void login(final ForumStatus forumStatus) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(activity);
        name.setHint(R.string.login_username);
        final EditText password = new EditText(activity);
        password.setHint(R.string.login_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(name);
        layout.addView(password);
        new AlertDialog.Builder(activity).setTitle(forumStatus.tapatalkForum.getName()).setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forumStatus.tapatalkForum.setUserName(name.getText().toString().trim());
                        forumStatus.tapatalkForum.setPassword(password.getText().toString());
                        ForumStatusManager.getInstance().loginForum(activity, forumStatus.tapatalkForum, new OnForumStatusLoadListener() {
                            @Override
                            public void onSuccess(ForumStatus status) {
                                activity.recreate();
                            }
                        });
                    }
                }).create().show();
    }
}
