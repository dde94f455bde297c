package com.syledor.tapatalkpro.forum.home.whosonline;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.UserInfoLoader;
import com.syledor.tools.base.BaseActivity;

import java.util.List;

/**
 * Shows a page of online members once their accounts are known; the list is complete when every
 * member online is shown or a page came back empty.
 */
final class UserInfoCallback implements UserInfoLoader.Callback {
    private final WhoOnlineFragment fragment;

    UserInfoCallback(BaseActivity activity, WhoOnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUsersLoaded(List<UserBean> users) {
        fragment.removeFooter();
        // Page 1 is a fresh load, so earlier rows are dropped before the new ones are added.
        if (fragment.pageNumber == 1) {
            fragment.displayedUsers.clear();
        }
        fragment.displayedUsers.addAll(users);
        // An empty page also ends the list, so a total the forum never fills cannot keep paging
        // forever.
        fragment.isLoadComplete = users.isEmpty() || fragment.displayedUsers.size() >= fragment.totalOnline;
        fragment.showUsers(users);
        fragment.isLoadingMore = false;
        if (fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
