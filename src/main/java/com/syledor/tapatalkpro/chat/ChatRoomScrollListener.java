package com.syledor.tapatalkpro.chat;

import android.widget.AbsListView;

/**
 * Loads the next page of members when the list is scrolled to its end and the server has more.
 */
final class ChatRoomScrollListener implements AbsListView.OnScrollListener {
    final ChatRoomSettingsFragment fragment;

    ChatRoomScrollListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalItems) {
        // Pages hold 10 members and page is the next one to fetch. With page 3 and totalCount 20,
        // (3 - 1) * 10 = 20, so nothing more loads. 1to1 rooms never page.
        if (fragment.loadingMembers || fragment.thread == null || "1to1".equals(fragment.thread.getType())
                || firstVisible + visibleCount < totalItems || (fragment.page - 1) * 10 >= fragment.totalCount) {
            return;
        }
        fragment.participantsList.addFooterView(fragment.loadingFooter);
        fragment.loadMembers();
    }
}
