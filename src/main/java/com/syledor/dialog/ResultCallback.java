package com.syledor.dialog;

/**
 * How an email dialog was closed: one of EmailDialogs' RESULT_ values.
 */
public interface ResultCallback {
    /**
     * result is one of EmailDialogs' RESULT_ constants, such as RESULT_RESENT.
     */
    void resultCallBack(int result);
}
