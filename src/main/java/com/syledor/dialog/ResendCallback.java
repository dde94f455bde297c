package com.syledor.dialog;

/**
 * A resend-email dialog callback that only hears of a sent email (RESULT_RESENT).
 */
public abstract class ResendCallback implements ResultCallback {
    public abstract void success();

    @Override
    public void resultCallBack(int result) {
        // Every other result, such as a cancel, is dropped without a call.
        if (result == EmailDialogs.RESULT_RESENT) {
            success();
        }
    }
}
