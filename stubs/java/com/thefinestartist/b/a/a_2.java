package com.thefinestartist.b.a;

import android.content.Intent;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Stand-in for com.thefinestartist (not served), its obfuscated starter: a(Intent) starts the
 * intent from the application context as a new task.
 */
public final class a_2 {

    private a_2() {
    }

    public static void a(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TapatalkApp.getInstance().getApplicationContext().startActivity(intent);
    }
}
