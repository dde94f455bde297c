/*
 * Holds one lazily created factory for the process; getForumHttpUtils returns a new
 * OkForumHttpUtils on each call, keeping neither the context nor the forum.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Gives the upload utils of the directory and of each forum.
 */
public final class OkHttpClientFactory {

    private static OkHttpClientFactory instance;

    private OkHttpClientFactory() {
    }

    public static synchronized OkHttpClientFactory getInstance() {
        if (instance == null) {
            instance = new OkHttpClientFactory();
        }
        return instance;
    }

    public OkForumHttpUtils getForumHttpUtils(Context context, TapatalkForum forum) {
        return new OkForumHttpUtils();
    }
}
