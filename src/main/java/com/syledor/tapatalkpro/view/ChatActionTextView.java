package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.widget.TextView;

/**
 * Chat message text whose selection offers share and report through ChatActionCallback.
 */
public class ChatActionTextView extends TextView {
    final Context context;
    ActionMode actionMode;

    public ChatActionTextView(Context context) {
        this(context, null);
    }

    public ChatActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Set in the constructor, so every instance offers the chat actions however it is created.
        setCustomSelectionActionModeCallback(new ChatActionCallback(this));
    }

    /**
     * Keeps the running selection mode; ChatActionCallback clears it when the mode ends.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Stored so the mode can be finished later; null when no mode was started.
        actionMode = super.startActionMode(callback, type);
        return actionMode;
    }
}
