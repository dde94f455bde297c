package com.syledor.tools.net.okhttp;

/**
 * Hears a forum call's reply on the main thread: its decoded XML-RPC result, or null and the
 * exception.
 */
public abstract class ForumHttpCallback {

    protected abstract void onForumCallback(Object object, Exception ex);

    /**
     * Package-private, so only the utils in this package deliver, after posting to the main
     * thread.
     */
    final void deliver(Object object, Exception ex) {
        onForumCallback(object, ex);
    }
}
