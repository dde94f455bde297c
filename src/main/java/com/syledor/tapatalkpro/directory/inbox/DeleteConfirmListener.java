/*
 * For a private message, deletion is handed to PmLoader and no cache row is deleted here. Any
 * other type deletes the cache row at once. If the forum is known locally, it then loads the forum
 * status asynchronously and deletes the conversation on the server in the success callback. In
 * both cases the row leaves the shown list immediately, without waiting for any server reply.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.blog.ConversationAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.forum.pm.PmLoader;

/**
 * 'Yes' of the inbox's delete dialog: a conversation (type 0) is left on its forum, a private
 * message (type 1) deleted; the row leaves the list and the cache.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final InboxFragment fragment;
	final CachedChatRoom room;
	final int position;

	DeleteConfirmListener(InboxFragment fragment, CachedChatRoom room, int position) {
		this.fragment = fragment;
		this.room = room;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (room.getMsgType() == 1) {
			new PmLoader(fragment.activity).deleteMessage(room.getForumId(), room.getMsgId());
		} else {
			SubforumCache.getMessageDao().delete(room);
			TapatalkForum forum = fragment.forumManager.getForum(fragment.activity, room.getForumId());
			// A forum the local manager does not know gets no server call, although its cache row
			// is already gone.
			if (forum != null) {
				ForumStatusManager.getInstance().loadForumStatus(fragment.activity, forum, new OnForumStatusLoadListener() {
					@Override
					public void onSuccess(ForumStatus forumStatus) {
						new ConversationAction(fragment.activity, forumStatus).delete(room.getMsgId());
					}
				});
			}
		}
		fragment.items.remove(room);
		// position was captured when the dialog opened, and it must still match the removed row
		// for the right row to animate out.
		fragment.adapter.notifyItemRemoved(position);
		dialog.cancel();
	}
}
