package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.a_2;
import com.google.firebase.database.g;

/**
 * A listener of the realtime database and the address it listens at.
 */
public final class FirebaseListenerHolder {
    final Object listener;
    final String path;

    private FirebaseListenerHolder(Object listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    public static FirebaseListenerHolder create(Object listener, String path) {
        return new FirebaseListenerHolder(listener, path);
    }

    /** Takes every registered child listener off this holder's address (and out of the registry). */
    public void detach() {
        // Every registered holder at this path is removed from the registry, not only this one,
        // before any is detached.
        for (FirebaseListenerHolder held : FirebaseListenerRegistry.getInstance().removeAt(path)) {
            // Holders whose listener is not an a_2 are just dropped from the registry.
            if (held.listener instanceof a_2) {
                g.a().a(held.path).b((a_2) held.listener);
            }
        }
    }
}
