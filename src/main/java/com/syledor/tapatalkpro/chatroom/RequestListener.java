package com.syledor.tapatalkpro.chatroom;

/**
 * Gets the result of a chat room request, or its error message.
 */
public interface RequestListener {
    /**
     * The result comes as Object, and its type depends on the request.
     */
    void requestCallBack(Object object);

    void errorCallBack(String errorMsg);
}
