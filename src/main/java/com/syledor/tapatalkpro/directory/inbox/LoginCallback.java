package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.chat.ChatInitCallback;

/**
 * After the chat sign-in the inbox asks for the account's chat rooms; a failed sign-in lets a
 * later refresh try again.
 */
final class LoginCallback implements ChatInitCallback {
	private final InboxFragment fragment;

	LoginCallback(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess() {
		fragment.requestChatRooms();
	}

	@Override
	public void onFailure() {
		// Clearing the flag is what lets a later refresh start another sign-in.
		fragment.isFetchingChats = false;
	}
}
