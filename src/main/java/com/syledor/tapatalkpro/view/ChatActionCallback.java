/*
 * Supplies the text-selection action mode for a ChatActionTextView. It adds a share item and a
 * second item, and sends the selected text through a share chooser. When the mode ends, it clears
 * the view's action mode reference.
 */
package com.syledor.tapatalkpro.view;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tapatalk.adkgamerscom.R;

final class ChatActionCallback implements ActionMode.Callback {
    final ChatActionTextView view;

    ChatActionCallback(ChatActionTextView view) {
        this.view = view;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
            // Item 11 is the share entry added in onCreateActionMode; it shares only the
            // characters between the view's selection start and end, as plain text.
            case 11:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.addFlags(1);
                intent.putExtra("android.intent.extra.TEXT", view.getText().toString()
                        .substring(view.getSelectionStart(), view.getSelectionEnd()));
                view.context.startActivity(Intent.createChooser(intent, view.context.getString(R.string.share)));
                break;
            case 12:
                // Item 12 only closes the action mode, which in turn runs onDestroyActionMode.
                mode.finish();
                break;
        }
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(0, 11, 0, view.context.getString(R.string.share)).setIcon(R.drawable.discussion_shareicon_dark).setShowAsAction(2);
        menu.add(0, 12, 0, view.context.getString(R.string.report_dialog_title)).setShowAsAction(2);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        view.actionMode = null;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
