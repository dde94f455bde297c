/*
 * Builds, but does not show, the confirmation dialogs used to delete a post from a thread. The a
 * methods pick a rich dialog when the forum supports delete reasons or advanced delete, or when
 * the post's author can be banned; otherwise they build a plain yes/no dialog. The b methods first
 * warn about deleting the first post and then show the matching a dialog. On submit, the
 * ThreadFragment's progress is shown, and the callback passed to the delete request hides it
 * again. The deprecated overloads follow the same flow but take a LegacyPostDeleteListener, which
 * supplies the ForumStatus used for the request.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.TapatalkAjaxAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.LegacyPostDeleteListener;
import com.syledor.tapatalkpro.forum.thread.PostDeleteListener;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

public final class PostDeleteDialogs {
    /**
     * Returns the dialog without showing it, so the caller must call show(). Example: with
     * isDeleteReason true, isAdvanceDelete false and canBan false, the rich layout is used, and
     * only the reason field stays visible.
     */
    public static AlertDialog a(final ForumStatus forumStatus, final ThreadFragment postListener, final PostDeleteListener deleteCallBack, PostData postData) {
        Activity activity = postListener.getActivity();
        // If any one of the three flags is set, the deletetopic layout is used, and each control
        // whose flag is off is hidden.
        if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete() || postData.canBan) {
            LinearLayout deleteTopicLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
            RadioGroup radioGroup = (RadioGroup) deleteTopicLayout.findViewById(R.id.delete_type);
            EditText reasonEdit = (EditText) deleteTopicLayout.findViewById(R.id.delete_reason);
            RadioButton softBut = (RadioButton) deleteTopicLayout.findViewById(R.id.soft_delete);
            final RadioButton hardBut = (RadioButton) deleteTopicLayout.findViewById(R.id.hard_delete);
            // Soft delete is the default, so hardBut.isChecked() is false unless the user switches
            // it. When the radio group is hidden, the request is always a soft delete.
            softBut.setChecked(true);
            final String postId = postData.postId;
            final CheckBox deleteOtherPost = (CheckBox) deleteTopicLayout.findViewById(R.id.delete_other_post);
            // The checkbox label is the ban string, a space, and the author's real name.
            deleteOtherPost.setText(activity.getString(R.string.ban) + " " + postData.getRealName());
            if (!forumStatus.isAdvanceDelete()) {
                radioGroup.setVisibility(View.GONE);
            }
            if (!forumStatus.isDeleteReason()) {
                reasonEdit.setVisibility(View.GONE);
            }
            if (!postData.canBan) {
                deleteOtherPost.setVisibility(View.GONE);
            }
            // These final copies let the anonymous click listeners below capture the values.
            final EditText editText = reasonEdit;
            final ThreadFragment threadFragment = postListener;
            final ForumStatus status = forumStatus;
            final PostDeleteListener listener = deleteCallBack;
            final Activity dialogActivity = activity;
            // setCancelable(false) means Back and outside touches do not close the dialog, so only
            // Submit, Cancel or checking the ban box can close it.
            Builder builder = new Builder(activity).setTitle(activity.getString(R.string.delete_reason_dialog_title)).setView(deleteTopicLayout).setCancelable(false).setPositiveButton(activity.getString(R.string.submit), new OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    ((InputMethodManager) dialogActivity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    threadFragment.showProgress(true);
                    // The reason text and the hard flag are read when Submit is clicked, not when
                    // the dialog is built. The reason is sent even when its field is hidden.
                    TapatalkAjaxAction.deletePostWithReason(status, new DeleteReasonCallback(threadFragment, listener), postId, editText.getText().toString(), hardBut.isChecked());
                }
            }).setNegativeButton(activity.getString(R.string.cancel), new OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    ((InputMethodManager) dialogActivity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialogInterface.cancel();
                }
            });
            final PostData post = postData;
            final PostDeleteListener checkListener = deleteCallBack;
            // The dialog is created before the checkbox listener is set, so the listener can
            // capture it and dismiss it.
            final AlertDialog alertDialog = builder.create();
            deleteOtherPost.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only checking the box does anything. It opens the ban dialog and dismisses
                    // this one without sending a delete request, and unchecking is ignored.
                    if (isChecked) {
                        checkListener.showBanDialog(dialogActivity, post);
                        alertDialog.dismiss();
                    }
                }
            });
            return alertDialog;
        }
        // Plain path: title and two buttons only, with no reason, type or ban controls.
        final ThreadFragment threadFragment = postListener;
        final ForumStatus status = forumStatus;
        final String postId = postData.postId;
        final PostDeleteListener listener = deleteCallBack;
        return new Builder(activity).setTitle(activity.getString(R.string.delete_post)).setCancelable(false).setPositiveButton(activity.getString(R.string.submit), new OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                threadFragment.showProgress(true);
                // DeletePostCallback hides the progress shown on the line above and reports the
                // outcome.
                TapatalkAjaxAction.deletePost(status, new DeletePostCallback(threadFragment, listener), postId);
            }
        }).setNegativeButton(activity.getString(R.string.cancel), new OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
    }

    /**
     * Shows a first-post warning; the delete dialog is built only when the user confirms with
     * Okay. Like a, it returns the dialog without showing it.
     */
    public static AlertDialog b(final ForumStatus forumStatus, final ThreadFragment postListener, final PostDeleteListener deleteCallBack, final PostData postData) {
        final Activity activity = postListener.getActivity();
        return new Builder(activity).setMessage(activity.getString(R.string.delete_first_post_msg)).setPositiveButton(activity.getText(R.string.Okay).toString(), new OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int i) {
                // The warning is dismissed before the delete dialog is shown, so only one dialog
                // is on screen at a time.
                dialogInterface.dismiss();
                PostDeleteDialogs.a(forumStatus, postListener, deleteCallBack, postData).show();
            }
        }).setNegativeButton(activity.getString(R.string.cancel), new OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
    }

    /**
     * This legacy overload takes its layout decisions from the forumStatus parameter but sends the
     * request with legacyListener.getForumStatus(). The forumStatus parameter is also passed on to
     * the ban dialog.
     */
    @Deprecated
    public static AlertDialog a(final ForumStatus forumStatus, ThreadFragment postListener, final LegacyPostDeleteListener deleteCallBack, PostData postData) {
        Activity activity = postListener.getActivity();
        if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete() || postData.canBan) {
            LinearLayout deleteTopicLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
            RadioGroup radioGroup = (RadioGroup) deleteTopicLayout.findViewById(R.id.delete_type);
            EditText reasonEdit = (EditText) deleteTopicLayout.findViewById(R.id.delete_reason);
            RadioButton softBut = (RadioButton) deleteTopicLayout.findViewById(R.id.soft_delete);
            final RadioButton hardBut = (RadioButton) deleteTopicLayout.findViewById(R.id.hard_delete);
            softBut.setChecked(true);
            final String postId = postData.postId;
            final CheckBox deleteOtherPost = (CheckBox) deleteTopicLayout.findViewById(R.id.delete_other_post);
            deleteOtherPost.setText(activity.getString(R.string.ban) + " " + postData.getRealName());
            if (!forumStatus.isAdvanceDelete()) {
                radioGroup.setVisibility(View.GONE);
            }
            if (!forumStatus.isDeleteReason()) {
                reasonEdit.setVisibility(View.GONE);
            }
            if (!postData.canBan) {
                deleteOtherPost.setVisibility(View.GONE);
            }
            final EditText editText = reasonEdit;
            final ThreadFragment threadFragment = postListener;
            final LegacyPostDeleteListener legacyListener = deleteCallBack;
            final Activity dialogActivity = activity;
            Builder builder = new Builder(activity).setTitle(activity.getString(R.string.delete_reason_dialog_title)).setView(deleteTopicLayout).setCancelable(false).setPositiveButton(activity.getString(R.string.submit), new OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    threadFragment.showProgress(true);
                    // This inline callback does the same work as DeleteReasonCallback, but it
                    // toasts through the captured activity instead of the fragment's activity
                    // field.
                    TapatalkAjaxAction.deletePostWithReason(legacyListener.getForumStatus(), new TapatalkAjaxAction.ActionCallback() {
                        public final void onSuccess() {
                            threadFragment.hideProgress();
                            Toast.makeText(dialogActivity, dialogActivity.getString(R.string.delete_post_successful_msg), 1).show();
                            legacyListener.onPostDeleted();
                        }

                        public final void onFailure(String errorMsg) {
                            threadFragment.hideProgress();
                            if (!StringUtils.isEmpty(errorMsg)) {
                                Toast.makeText(dialogActivity, errorMsg, 1).show();
                            }
                        }
                    }, postId, editText.getText().toString(), hardBut.isChecked());
                }
            }).setNegativeButton(activity.getString(R.string.cancel), new OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    ((InputMethodManager) dialogActivity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialogInterface.cancel();
                }
            });
            final PostData post = postData;
            final LegacyPostDeleteListener banListener = deleteCallBack;
            final AlertDialog alertDialog = builder.create();
            deleteOtherPost.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The legacy ban dialog also needs the forum status, so the forumStatus
                        // parameter is passed through here.
                        banListener.showBanDialog(dialogActivity, forumStatus, post);
                        alertDialog.dismiss();
                    }
                }
            });
            return alertDialog;
        }
        final ThreadFragment threadFragment = postListener;
        final String postId = postData.postId;
        final LegacyPostDeleteListener legacyListener = deleteCallBack;
        return new Builder(activity).setTitle(activity.getString(R.string.delete_post)).setCancelable(false).setPositiveButton(activity.getString(R.string.submit), new OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                threadFragment.showProgress(true);
                // This inline callback matches DeletePostCallback: it hides the progress, shows a
                // long toast, and notifies the legacy listener on success.
                TapatalkAjaxAction.deletePost(legacyListener.getForumStatus(), new TapatalkAjaxAction.ActionCallback() {
                    public final void onSuccess() {
                        threadFragment.hideProgress();
                        Toast.makeText(threadFragment.activity, threadFragment.activity.getString(R.string.delete_post_successful_msg), 1).show();
                        legacyListener.onPostDeleted();
                    }

                    public final void onFailure(String errorMsg) {
                        threadFragment.hideProgress();
                        if (!StringUtils.isEmpty(errorMsg)) {
                            Toast.makeText(threadFragment.activity, errorMsg, 1).show();
                        }
                    }
                }, postId);
            }
        }).setNegativeButton(activity.getString(R.string.cancel), new OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
    }

    @Deprecated
    public static AlertDialog b(final ForumStatus forumStatus, final ThreadFragment postListener, final LegacyPostDeleteListener deleteCallBack, final PostData postData) {
        final Activity activity = postListener.getActivity();
        return new Builder(activity).setMessage(activity.getString(R.string.delete_first_post_msg)).setPositiveButton(activity.getText(R.string.Okay).toString(), new OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                PostDeleteDialogs.a(forumStatus, postListener, deleteCallBack, postData).show();
            }
        }).setNegativeButton(activity.getString(R.string.cancel), new OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
    }
}
