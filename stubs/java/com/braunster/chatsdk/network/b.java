package com.braunster.chatsdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the chat SDK fork's (obfuscated) network manager: holds the registered network
 * adapter and the SDK's preferences.
 */
public final class b {

    public static SharedPreferences a;

    private static b instance;

    private a_2 adapter;

    /** Sets up the SDK's preferences and opens its database. */
    public static void a(Context context) {
        a = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (!com.braunster.chatsdk.dao.core.DaoCore.chatDaoInit) {
            com.braunster.chatsdk.dao.core.DaoCore.a(context);
        }
    }

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** Registers the network adapter. */
    public void a(a_2 networkAdapter) {
        this.adapter = networkAdapter;
    }

    public a_2 b() {
        return adapter;
    }
}
