/*
 * Sends password-update and password-reset requests through TapatalkEngine and turns the map
 * responses into a status code plus a message shown to the user. Each instance method starts its
 * call with a fresh engine kept in its own field. That engine gets a callback object that receives
 * this helper and the caller's listener. The static handlers decode the response map's result,
 * verified and result_text entries.
 */
package com.syledor.tapatalkpro.action.blog;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PasswordResetHelper {

    private TapatalkEngine updatePasswordEngine;

    private TapatalkEngine forgetPasswordEngine;

    private ForumStatus status;

    private Activity activity;

    public PasswordResetHelper(ForumStatus status, Activity activity) {
        this.status = status;
        this.activity = activity;
    }

    /**
     * Returns 2 when result and verified are both true, and shows no message. Returns 4 when
     * result is true but verified is false, and 3 when result is false. The last two show the
     * server's result_text bytes if present, otherwise a default string. For example, result false
     * with an empty result_text gives 3 and the false-text formatted with the registered email.
     */
    public static int handleUpdatePasswordResponse(EngineResponse callBack, Activity activity, ForumStatus forumStatus) {
        int paramType;
        String email = forumStatus.getRegisterEmail();
        HashMap map = (HashMap) callBack.getResponse();
        byte[] messageBytes;
        boolean result = (Boolean) map.get("result");
        if (result) {
            Boolean isCorrectAccount = (Boolean) map.get("verified");
            if (isCorrectAccount) {
                paramType = 2;
            } else {
                paramType = 4;
                messageBytes = (byte[]) map.get("result_text");
                if (messageBytes != null && messageBytes.length > 0) {
                    StringUtils.showResultText(activity, messageBytes);
                } else {
                    StringUtils.showToast(activity, activity.getString(R.string.resetpassword_defaulttext_true));
                }
            }
        } else {
            paramType = 3;
            messageBytes = (byte[]) map.get("result_text");
            if (messageBytes != null && messageBytes.length > 0) {
                StringUtils.showResultText(activity, messageBytes);
            } else {
                String message = String.format(activity.getString(R.string.resetpassword_defaulttext_false), email);
                StringUtils.showToast(activity, message);
            }
        }
        return paramType;
    }

    /**
     * Returns 4 on success, after showing the message and hiding the soft keyboard, or 3 on
     * failure. A missing or empty result_text is replaced by a default resource string encoded
     * with String.getBytes, so both cases go through showResultText.
     */
    public static int handleResetPasswordResponse(EngineResponse callBack, BaseActivity activity) {
        int paramType = 3;
        HashMap map = (HashMap) callBack.getResponse();
        boolean result = (Boolean) map.get("result");
        byte[] result_text;
        if (result) {
            paramType = 4;
            result_text = (byte[]) map.get("result_text");
            if (result_text == null || result_text.length <= 0) {
                result_text = activity.getResources().getString(R.string.tapatalkid_reset_password_succese).getBytes();
            }
            StringUtils.showResultText(activity, result_text);
            KeyboardUtil.hideKeyboard(activity);
        } else {
            result_text = (byte[]) map.get("result_text");
            if (result_text == null || result_text.length <= 0) {
                result_text = activity.getResources().getString(R.string.tapatalkid_reset_password_failed).getBytes();
            }
            StringUtils.showResultText(activity, result_text);
        }
        return paramType;
    }

    public final void updatePassword(ArrayList param, EngineResponseListener cb) {
        // Each call creates a new engine that replaces any earlier one; the string passed to call
        // selects the server method.
        updatePasswordEngine = new TapatalkEngine(new UpdatePasswordCallback(this, cb), status, activity);
        updatePasswordEngine.call("update_password", param);
    }

    public final void forgetPassword(ArrayList param, EngineResponseListener cb) {
        forgetPasswordEngine = new TapatalkEngine(new ForgetPasswordCallback(this, cb), status, activity);
        forgetPasswordEngine.call("forget_password", param);
    }

}
