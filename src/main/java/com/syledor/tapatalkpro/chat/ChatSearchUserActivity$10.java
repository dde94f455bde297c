package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.util.StringUtils;

/**
 * Scrolling to the last row of a search loads its next page.
 */
final class ChatSearchUserActivity$10 extends RecyclerView.OnScrollListener {
    final ChatSearchUserActivity a;

    ChatSearchUserActivity$10(ChatSearchUserActivity chatSearchUserActivity) {
        this.a = chatSearchUserActivity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // There is no paging for an empty query, while a page loads, or once canLoadMore is false.
        // The flag is set before the call, so further scroll events skip.
        if (!a.isLoadingMore && a.canLoadMore && !StringUtils.isEmpty(a.searchQuery)
                && a.layoutManager.findLastVisibleItemPosition() >= a.adapter.getItemCount() - 1) {
            a.isLoadingMore = true;
            a.loadNextPage();
        }
    }
}
