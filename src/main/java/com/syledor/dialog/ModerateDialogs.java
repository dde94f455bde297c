/*
 * Builds moderator dialogs for a thread: deleting posts, entering the moderator password and
 * banning a user. Each factory only creates the dialog and returns it, and the caller shows it.
 * Button handlers pass the entered values to ThreadFragment, BaseProfileAdapter or
 * LoginModCallback. Both ban factories also store their checkbox in the static deleteOtherPostBox
 * field, so that field holds the box from the most recently built ban dialog and is shared by all
 * callers.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.blog.PostAction;
import com.syledor.tapatalkpro.adapter.media.BaseProfileAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.moderator.adapter.LoginModCallback;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ModerateDialogs {

    /**
     * Assigned by both createBanDialog overloads. createDeletePostDialog declares a local variable
     * with the same name, so it leaves this field untouched.
     */
    public static CheckBox deleteOtherPostBox;

    /**
     * Chooses between two dialogs based on the forum's capabilities. The custom view with reason
     * and delete-type controls is used when the forum supports delete reasons or advanced delete;
     * otherwise a plain confirm dialog is used. Both are non-cancelable, so only a button closes
     * them.
     */
    public static Dialog createDeletePostDialog(final Activity activity, final ForumStatus forumStatus, final Topic topic,
            final ThreadFragment threadFragment, final ArrayList<PostData> list, final PostAction postAction) {
        AlertDialog.Builder builder;
        AlertDialog deleteDialog = null;
        // Example: with isDeleteReason true and isAdvanceDelete false, this branch is taken, the
        // reason box stays visible and the delete-type group is hidden.
        if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete()) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.deletetopic, null);
            final EditText deleteReason = (EditText) layout.findViewById(R.id.delete_reason);
            final RadioGroup deleteType = (RadioGroup) layout.findViewById(R.id.delete_type);
            final RadioButton softDelete = (RadioButton) layout.findViewById(R.id.hard_delete);
            final CheckBox deleteOtherPostBox = (CheckBox) layout.findViewById(R.id.delete_other_post);
            // The box is labelled with the topic author's name; the title listener below uses the
            // same name.
            deleteOtherPostBox.setText(activity.getString(R.string.ban) + " " + topic.getRealName());
            deleteOtherPostBox.setTextColor(activity.getResources().getColor(R.color.all_white));
            if (!forumStatus.isAdvanceDelete())
                deleteType.setVisibility(View.GONE);
            if (!forumStatus.isDeleteReason())
                deleteReason.setVisibility(View.GONE);
            // Hidden whatever the forum flags are.
            deleteOtherPostBox.setVisibility(View.GONE);
            builder = new AlertDialog.Builder(activity).setTitle(
                            activity.getResources().getString(R.string.moderate_multi_delete_post))
                            .setView(layout).setCancelable(false).setPositiveButton(
                                    activity.getString(R.string.ForumMenuAdapter_topic_menu_delete),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Sends the reason text, which is still read when the
                                            // field is hidden, then 1 if the radio button is
                                            // checked and 0 otherwise, then false.
                                            threadFragment.deletePost(postAction, list,
                                                    deleteReason.getText().toString(),
                                                    softDelete.isChecked() ? 1 : 0, false);
                                        }

                                    }).setNegativeButton(activity.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
            // The dialog is created before the listener is attached because the listener needs a
            // reference to it in order to change its title.
            final AlertDialog moderateDialog = builder.create();
            deleteOtherPostBox
                    .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            // When checked, the title becomes the ban string plus the author's
                            // name. When unchecked, it becomes delete_post, which differs from the
                            // moderate_multi_delete_post title set at build time.
                            moderateDialog
                                    .setTitle(isChecked ? activity
                                            .getString(R.string.ban)
                                            + " " + topic.getRealName()
                                            : activity.getResources().getString(
                                                    R.string.delete_post));
                        }

                    });
            deleteDialog = moderateDialog;
        } else {
            // Without reason or advanced-delete support there is nothing to ask, so submit sends
            // an empty reason and a fixed 1.
            builder = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.delete_post))
                            .setCancelable(false).setPositiveButton(activity.getString(R.string.submit),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            threadFragment.deletePost(postAction, list, "", 1, false);
                                        }
                                    }).setNegativeButton(activity.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
            deleteDialog = builder.create();
        }
        return deleteDialog;
    }

    /**
     * Takes the password field as the first child of the loginmod layout, so that layout must keep
     * its EditText at index 0 or the cast fails.
     */
    public static Dialog createLoginModDialog(final Activity activity, final ForumStatus forumStatus,
            final LoginModCallback modCallback) {
        AlertDialog loginModDialog;
        AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.loginmod, null);
        final EditText moderatePwdView = (EditText) layout.getChildAt(0);
        builder = new AlertDialog.Builder(activity).setTitle(
                        activity.getString(R.string.login_mod_dialog_title))
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.submit),
                                new DialogInterface.OnClickListener() {
                                    // Hides the soft keyboard using the password field's window
                                    // token, then passes the typed text to the callback; with a
                                    // null callback the click only closes the dialog.
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        ((InputMethodManager) activity.getSystemService(
                                                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                        moderatePwdView.getWindowToken(), 0);
                                        if (modCallback != null)
                                            modCallback.loginMod(forumStatus, moderatePwdView.getText().toString());
                                    }
                                }).setNegativeButton(activity.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    // The dialog is not cancelable, so this button and submit are
                                    // the only ways to close it, and both hide the keyboard first.
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        ((InputMethodManager) activity.getSystemService(
                                                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                        moderatePwdView.getWindowToken(), 0);
                                    }
                                });
        loginModDialog = builder.create();
        return loginModDialog;
    }

    /**
     * Reports the ban to a BaseProfileAdapter and skips the call when it is null; otherwise it
     * follows the ThreadFragment overload step by step.
     */
    @Deprecated
    public static Dialog createBanDialog(final Activity activity, final String userNameString, final BaseProfileAdapter callBack) {
        EditText banReasonText;
        AlertDialog banDialog;
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.ban_reason, null);
        final CheckBox banDeletePostBox = (CheckBox) layout.findViewById(R.id.delete_other_post);
        ThemeUtil.applyTheme(activity, banDeletePostBox);
        // Publishes this box through the static field, and the next ban dialog built will replace
        // it.
        deleteOtherPostBox = banDeletePostBox;
        banDeletePostBox.setText(activity.getString(R.string.delete_when_ban) + " " + userNameString);
        // Checking the box opens a separate notice whose buttons do nothing, and unchecking opens
        // nothing, so only the box state decides the delete flag sent on ban.
        banDeletePostBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    createDeleteAllPostsDialog(activity, userNameString).show();
            }

        });
        banReasonText = (EditText) layout.findViewById(R.id.ban_reason);
        banDialog = new AlertDialog.Builder(activity)
                .setTitle(
                        activity.getString(R.string.ban) + " "
                                + userNameString)
                .setView(layout)
                .setPositiveButton(activity.getString(R.string.ban),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The arguments are the reason text, whether to delete the user's
                                // posts, the user name, and null for the last parameter.
                                if (callBack != null)
                                    callBack.doBan(
                                            banReasonText.getText().toString(),
                                            banDeletePostBox.isChecked(),
                                            userNameString, null);
                            }
                        })
                .setNegativeButton(activity.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create();
        return banDialog;

    }

    /**
     * Built the same way as the adapter overload, but the ban goes to threadFragment with no null
     * check, so it must not be null when the ban button is pressed.
     */
    public static Dialog createBanDialog(final Activity activity,
            final String userNameString, final ThreadFragment threadFragment) {
        EditText banReasonText;
        AlertDialog banDialog;
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.ban_reason, null);
        final CheckBox banDeletePostBox = (CheckBox) layout.findViewById(R.id.delete_other_post);
        ThemeUtil.applyTheme(activity, banDeletePostBox);
        deleteOtherPostBox = banDeletePostBox;
        banDeletePostBox.setText(activity.getString(R.string.delete_when_ban) + " " + userNameString);
        banDeletePostBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked)
                    createDeleteAllPostsDialog(activity, userNameString).show();
            }

        });
        banReasonText = (EditText) layout.findViewById(R.id.ban_reason);
        banDialog = new AlertDialog.Builder(activity)
                .setTitle(
                        activity.getString(R.string.ban) + " "
                                + userNameString)
                .setView(layout)
                .setPositiveButton(activity.getString(R.string.ban),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The box state is read at click time, so a change made after the
                                // notice popup still counts.
                                threadFragment.doBan(banReasonText.getText()
                                        .toString(), banDeletePostBox
                                        .isChecked(), userNameString, null);
                            }
                        })
                .setNegativeButton(activity.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create();
        return banDialog;

    }

    /**
     * Accepts any Context, not only an Activity. Both buttons only dismiss, so this dialog informs
     * the user and changes neither the checkbox nor the ban.
     */
    public static Dialog createDeleteAllPostsDialog(Context context, String realName) {
        return new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_all_post_msg) + " " + realName)
                .setPositiveButton(context.getText(R.string.Okay).toString(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
    }
}
