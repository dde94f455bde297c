package com.syledor.tapatalkpro.action;

/**
 * Receives the outcome of a forum request and its result.
 */
public interface ActionCallBack extends UserProfileCallback {

    /**
     * result's type depends on the request; check status before using it.
     */
    void callBack(ReturnStatus status, Object result);
}
