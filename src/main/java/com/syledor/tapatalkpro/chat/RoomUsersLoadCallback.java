package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;

/**
 * Shows the 1to1 room's members once the unnamed ones are loaded: drops the loading footer, refreshes the list.
 */
final class RoomUsersLoadCallback implements UserLoadCallback {
    final ChatRoomSettingsFragment fragment;

    RoomUsersLoadCallback(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(BUser user) {
        // Runs once per loaded user; the check keeps later calls from removing the footer again.
        if (fragment.participantsList.getFooterViewsCount() > 0 && fragment.loadingFooter != null) {
            fragment.participantsList.removeFooterView(fragment.loadingFooter);
        }
        // The user passed in, even null, is not read; the whole list is reset from fragment.items.
        fragment.memberAdapter.setItems(fragment.items);
        fragment.memberAdapter.notifyDataSetChanged();
    }
}
