package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the subforums whose name holds the typed text and hands them to its callback.
 */
final class SubforumFilter {
    private final Activity activity;
    private final SubforumFilterCallback callback;

    SubforumFilter(Activity activity, SubforumFilterCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Case-insensitive; an empty text matches none. */
    static ArrayList<Subforum> match(String query, List<Subforum> subforums) {
        ArrayList<Subforum> matched = new ArrayList<>();
        // Both sides are lowercased with the default locale and the text trimmed, so " foo " finds
        // "Football Talk".
        String text = query.trim().toLowerCase(Locale.getDefault());
        // A null list gives no matches; subforums without a name are skipped and the order is
        // kept.
        for (int i = 0; !text.isEmpty() && subforums != null && i < subforums.size(); i++) {
            Subforum subforum = subforums.get(i);
            if (subforum.getName() != null && subforum.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                matched.add(subforum);
            }
        }
        return matched;
    }

    /** Runs on the caller's thread; the callback gets the matches on the main thread. */
    void filter(String query, List<Subforum> subforums) {
        final ArrayList<Subforum> matched = match(query, subforums);
        // runOnUiThread runs at once when already on the main thread, otherwise posts to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFiltered(matched);
            }
        });
    }
}
