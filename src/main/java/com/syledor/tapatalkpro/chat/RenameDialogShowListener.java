package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

/**
 * The rename dialog is shown: the name is selected and the keyboard opened on it.
 */
final class RenameDialogShowListener implements DialogInterface.OnShowListener {
    final ChatRoomSettingsFragment fragment;
    final EditText text;

    RenameDialogShowListener(ChatRoomSettingsFragment fragment, EditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Done once the dialog is showing; with all text selected, the first keystroke replaces
        // the old name.
        text.selectAll();
        KeyboardUtil.showKeyboard(fragment.activity, text);
    }
}
