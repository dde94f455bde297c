package com.syledor.tools.net;

import android.content.Context;

import java.util.Locale;

/** Looks into a request that got no reply: a network the system blocks is told to the user. */
public final class ConnectionHelper {
    private final Context context;

    public ConnectionHelper(Context context) {
        this.context = context;
    }

    /** With showDialog, a blocked network shows the block dialog (at most once in two days). */
    public void checkConnection(boolean showDialog) {
        // Without showDialog nothing is done.
        if (showDialog) {
            // True for every Chinese-language locale, regional variants included.
            new NetworkBlockDialog(context).showBlockDialog(Locale.getDefault().getLanguage().equals("zh"));
        }
    }
}
