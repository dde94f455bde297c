/*
 * Reacts to a pick in the option dialog that InboxFragment opens for a long-pressed chat-room row.
 * The pick is identified by comparing the label at index `which` in `options` with localized
 * strings, so `options` must be the same list the dialog shows. Mute and unmute store a per-room
 * preference, send the matching push setting to the server and redraw the row. Delete and hide
 * change the room's hide status or delete the thread, and delete-and-leave asks for confirmation
 * first.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chatroom.ChatThreads;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class ChatOptionClickListener implements DialogInterface.OnClickListener {
	final InboxFragment outer;
	final ArrayList options;
	final BThread thread;
	final int position;

	ChatOptionClickListener(InboxFragment outer, ArrayList options, BThread thread, int position) {
		this.outer = outer;
		this.options = options;
		this.thread = thread;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The option dialog is closed before any action runs, including the branch that opens a
		// second, confirming dialog.
		dialog.dismiss();
		String url;
		if (((String) options.get(which)).equals(outer.activity.getString(R.string.notification_settings_mute))) {
			// onItemLongClick reads this same "mute_room_" + entity id key to decide whether to
			// offer mute or unmute, so writing it here flips the label offered next time.
			PrefsUtil.getPrefs(outer.activity).edit().putBoolean("mute_room_" + thread.getEntityID(), true).apply();
			// Value 1 asks the server to mute the room; the unmute branch sends 0 for the same
			// key.
			url = UrlBuilder.getPushSettingUrl(outer.activity, "mute_room_" + thread.getEntityID(), 1);
			UrlRequestAction.send(outer.activity, url, null);
			outer.adapter.notifyItemChanged(position);
		} else if (((String) options.get(which)).equals(outer.activity.getString(R.string.unmute))) {
			PrefsUtil.getPrefs(outer.activity).edit().putBoolean("mute_room_" + thread.getEntityID(), false).apply();
			url = UrlBuilder.getPushSettingUrl(outer.activity, "mute_room_" + thread.getEntityID(), 0);
			UrlRequestAction.send(outer.activity, url, null);
			outer.adapter.notifyItemChanged(position);
		} else if (((String) options.get(which)).equals(outer.activity.getString(R.string.delete_reason_dialog_title))) {

			// One-to-one threads are deleted outright, while any other room only gets hide status
			// 1. In both cases the room id is then broadcast as deleted.
			if ("1to1".equals(thread.getType())) {
				ChatManager.getInstance().deleteThread(thread, true);
			} else {
				ChatThreads.updateHideStatus(outer.activity, thread, 1);
			}
			NavigationUtil.notifyRoomsDeleted(new String[]{thread.getEntityID()});
		} else if (((String) options.get(which)).equals(outer.activity.getString(R.string.delete_and_leave))) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(outer.activity);
			alertDialog.setMessage(outer.activity.getResources().getString(R.string.chat_delete_and_leave_new_msg));
			alertDialog.setNegativeButton(outer.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int arg) {
					dialog.dismiss();
				}
			});
			alertDialog.setPositiveButton(outer.activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int arg) {
					// The thread is deleted only when the user agrees; the negative button just
					// closes the dialog.
					ChatManager.getInstance().deleteThread(thread, true);
				}
			});
			AlertDialog dialog2 = alertDialog.create();
			// This has to be requested before show(), because a window feature cannot be changed
			// once the dialog's window is displayed.
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.show();
		} else if (((String) options.get(which)).equals(outer.activity.getString(R.string.hide))) {
			ChatThreads.updateHideStatus(outer.activity, thread, 2);
		}
	}
}
