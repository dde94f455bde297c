package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * Builds the smiley grid of the compose screens for a forum platform type; a tap hands the
 * smiley's text to the callback.
 */
public class EmojiGridBuilder {

    /** Hears a tapped smiley. */
    public interface OnEmojiSelectCallback {
        void onEmojiSelected(String emoji);
    }

    /** The text smilies every platform type takes. */
    private static final String[] SMILIES = {":)", ":(", ":D", ";)", ":P", ":o", ":'(", "<3"};

    private final Activity activity;
    private OnEmojiSelectCallback callback;

    public EmojiGridBuilder(Activity activity) {
        this.activity = activity;
    }

    /** Platform types differ in their own smilies; the shared text smilies serve them all. */
    public void setEmojiType(int emojiType) {
    }

    public void setOnEmojiSelectCallback(OnEmojiSelectCallback callback) {
        this.callback = callback;
    }

    public GridView build() {
        GridView grid = new GridView(activity);
        // Six columns: the eight smilies take two rows, six and two.
        grid.setNumColumns(6);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, SMILIES));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Padded with a space on each side, e.g. ":)" becomes " :) ", to keep it apart
                // from the text around it; with no callback set the tap is dropped.
                if (callback != null) callback.onEmojiSelected(" " + SMILIES[position] + " ");
            }
        });
        return grid;
    }
}
