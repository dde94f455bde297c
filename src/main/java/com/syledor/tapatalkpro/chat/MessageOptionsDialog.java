/*
 * Builds a list dialog for one chat message from a list of string resource ids, so a tapped
 * position maps back to the option it stands for. Copy puts the message text on the clipboard
 * labelled with the room name; delete asks the chat core to remove the message and then tells the
 * optional listener.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a long-pressed chat message: copy its text (text messages) and delete it from the
 * room; a deletion is told to the action listener.
 */
final class MessageOptionsDialog {

    interface OnActionListener {
        void onAction();
    }

    private final Activity activity;
    private final BThread thread;
    private final BMessage message;
    private OnActionListener listener;

    MessageOptionsDialog(Activity activity, BThread thread, BMessage message) {
        this.activity = activity;
        this.thread = thread;
        this.message = message;
    }

    void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    void show() {
        // Options are kept as ids, not fixed positions, because copy appears only for type 0: with
        // it, tap 0 is copy and tap 1 is delete; without it, tap 0 is delete.
        final List<Integer> options = new ArrayList<>();
        if (message.getTypeSafely() == 0) {
            options.add(R.string.chat_option_copy);
        }
        options.add(R.string.chat_option_delete);
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = activity.getString(options.get(i));
        }
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any option other than copy is handled as delete, which holds while the list can
                // hold only these two ids.
                if (options.get(which) == R.string.chat_option_copy) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(thread.getName(), message.getText()));
                } else {
                    ChatManager.getInstance().getChatCore().deleteMessage(message);
                    // The listener is optional; with none set the message is still deleted.
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            }
        }).show();
    }
}
