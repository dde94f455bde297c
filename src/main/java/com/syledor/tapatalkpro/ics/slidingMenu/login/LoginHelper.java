/*
 * Builds a name-and-password dialog in code for one forum status. On Submit it writes the typed
 * account into that status's forum object and calls loginForum with that object. The listener then
 * either saves the forum and posts login_request with the forum id, or puts the previous name and
 * password back and shows the error. The dialog, toast and login all use the activity given to
 * getInstance.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Signs a guest in to a forum: asks for the user name and password, then loads the forum's status
 * again signed in and tells the open screens (login_request), or shows the forum's refusal.
 */
public final class LoginHelper {

    private final Activity activity;

    private LoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new helper on every call; the activity is its only state, so nothing carries over
     * between logins.
     */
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
        // Masks the password field; the name field keeps plain text input.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(name);
        layout.addView(password);
        // Cancel has a null listener, so it only closes the dialog and leaves the forum object
        // untouched.
        new AlertDialog.Builder(activity).setTitle(forumStatus.tapatalkForum.getName()).setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final TapatalkForum forum = forumStatus.tapatalkForum;
                        // The old account is captured before the overwrite so onError can put it
                        // back; the new account must be in the forum object before loginForum is
                        // handed that object.
                        final String oldName = forum.getUserName();
                        final String oldPassword = forum.getPassword();
                        // Only the name is trimmed; the password is taken exactly as typed.
                        forum.setUserName(name.getText().toString().trim());
                        forum.setPassword(password.getText().toString());
                        ForumStatusManager.getInstance().loginForum(activity, forum, new OnForumStatusLoadListener() {
                            @Override
                            public void onSuccess(ForumStatus status) {
                                // the followed forum keeps the account; the open screens take the new status
                                ForumManager.updateForum(forum);
                                // SlidingMenuActivity compares "forumid" with its own forum's
                                // getId() and, on a match, takes the cached status and reloads the
                                // rebranding, which rebuilds its tabs.
                                EventMessage event = new EventMessage("com.tapatalk.adkgamerscom|login_request");
                                event.put("forumid", status.getId());
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onError(String message) {
                                // a refused account is not kept
                                forum.setUserName(oldName);
                                forum.setPassword(oldPassword);
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }).create().show();
    }
}
