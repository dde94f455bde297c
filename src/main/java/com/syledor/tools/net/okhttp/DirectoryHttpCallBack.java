package com.syledor.tools.net.okhttp;

/**
 * Hears a directory call's reply on the main thread: its JSON object, or null and the exception.
 */
public abstract class DirectoryHttpCallBack {

    protected abstract void onDirectoryCallback(Object object, Exception ex);

    /**
     * Package-private, so only the utils in this package deliver, after posting to the main
     * thread.
     */
    final void deliver(Object object, Exception ex) {
        onDirectoryCallback(object, ex);
    }
}
