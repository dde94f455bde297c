package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.PostData;

/**
 * Told by the delete dialogs when a post was deleted, or when the user chose to ban its author.
 */
public interface PostDeleteListener {

    /**
     * ThreadFragment reloads the topic's posts here.
     */
    void onPostDeleted();

    void showBanDialog(Activity activity, PostData postData);
}
