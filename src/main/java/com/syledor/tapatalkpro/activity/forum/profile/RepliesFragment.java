/*
 * Lists the replies a forum user has posted, loading further pages as the list scrolls.
 * onActivityCreated reads the forum and user from the host ProfileFragment and starts the first
 * load. loadPage uses either topic search or a single profile request, and each response fills the
 * items buffer that showList hands to ProfileTopicAdapter before emptying it. The page, loading
 * and hasMore fields coordinate onScroll with loadPage. The host's swipe-refresh layout is stopped
 * after every response and enabled only at the top of the list.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.ActionCallBack;
import com.syledor.tapatalkpro.action.ReturnStatus;
import com.syledor.tapatalkpro.action.TopicSearchAction;
import com.syledor.tapatalkpro.action.UserProfileRequest;
import com.syledor.tapatalkpro.adapter.media.ProfileTopicAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchTopicBean;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class RepliesFragment extends BaseFragment implements AbsListView.OnScrollListener{
    /**
     * host is set per instance by newInstance, so each fragment uses the host it was created for.
     */
    ProfileFragment host;
    public static RepliesFragment newInstance(ProfileFragment host){
        RepliesFragment fragment = new RepliesFragment();
        fragment.host=host;
        return fragment;
    }
    ListView listView;

    public TapaTalkLoading loadingView;
    ProfileTopicAdapter adapter;

    String userId;
    String userName;
    private Activity activity;
    ForumStatus forumStatus;
    View footerView;
    /**
     * Holds one response only: filled in a callback, handed to the adapter in showList, then
     * cleared.
     */
    List<Object> items = new ArrayList<>();
    private boolean advancedSearch = true;
    /**
     * One-based page sent to topic search; onScroll raises it before each further load, and
     * refresh sets it back to 1.
     */
    int page=1;
    /**
     * True from the start of a request until its callback runs, so onScroll cannot start a second
     * load meanwhile.
     */
    boolean loading=false;
    boolean hasMore=true;
    boolean loaded=false;
    public int pageSize = 20;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the pager restores has no host from newInstance: it is the parent.
        if (host == null && getParentFragment() instanceof ProfileFragment) {
            host = (ProfileFragment) getParentFragment();
        }
    }
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity=getActivity();
        footerView = new TapaTalkLoading(activity);
        if (host!=null) {
            forumStatus = host.getForumStatus();
        }
        if (host != null) {
            if (host.getUserId() != null) {
                userId = host.getUserId();
            }
            forumStatus = host.getForumStatus();
            userName = host.getUserName();
        }
        // Needs the ForumStatus read from the host above.
        advancedSearch = forumStatus.isAdvancedSearch();
        loadPage(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.replies_layout, null);
        listView = (ListView) view.findViewById(R.id.replies_list);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        listView.setOnScrollListener(this);
        loadingView = (TapaTalkLoading) view.findViewById(R.id.progress);
        return view;
    }

    /**
     * Resetting page makes showList replace the rows instead of appending.
     */
    public final void refresh() {
        hasMore = true;
        page = 1;
        loadPage(true);
    }

    private void loadPage(final boolean init) {
        // Only later pages show the footer spinner; the first load uses loadingView from the
        // layout.
        if (!init) {
            if(listView.getFooterViewsCount() == 0){
                listView.addFooterView(footerView);
            }
        }
        loading=true;
        if(advancedSearch) {
            TopicSearchAction topicSearchAction = new TopicSearchAction(activity, forumStatus);
            // This path stops paging on the server's can-load-more flag. The other path gets the
            // whole list at once.
            topicSearchAction.search("", false, true, userId, userName, "", "", page, init,false, new ActionCallBack() {
                @Override
                public final void callBack(ReturnStatus status, Object result) {
                    loading = false;
                    if (init) {
                        items.clear();
                    }

                    SearchTopicBean searchResult = (SearchTopicBean) result;
                    if (searchResult!=null) {
                        // Once the server reports nothing more, hasMore stays false until refresh,
                        // and onScroll stops asking for pages.
                        if (!searchResult.isCanLoadMore()) {
                            hasMore = false;
                        }
                        if (searchResult.getTopic() != null) {
                            items.addAll(searchResult.getTopic());
                        }
                    }
                    if (!hasMore) {
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                    }
                    showList();
                }
            });
        }else {
            UserProfileRequest userProfileRequest = new UserProfileRequest(activity, forumStatus);
            // No page is passed, so the whole list comes at once and no further page is requested.
            // A failed call leaves hasMore true.
            userProfileRequest.loadUserReplies(userName, userId, new ActionCallBack() {
                @Override
                public final void callBack(ReturnStatus status, Object result) {
                    loading = false;
                    if (status == ReturnStatus.SUCCESS) {
                        List<Object> replies = (List<Object>) result;
                        hasMore = false;
                        items.addAll(replies);
                    }
                    if (!hasMore) {
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                    }
                    showList();
                }
            });
        }
    }

    private void showList() {
        // Stops the pull-to-refresh spinner after every response, whether or not it succeeded.
        host.getSwipeRefreshLayout().setRefreshing(false);
        if (adapter == null) {
            adapter = new ProfileTopicAdapter(host, forumStatus.getUrl(), userName, userId, listView, this);
            adapter.setItems(items);
            // Before API 19, ListView accepts footers only if one was added before setAdapter.
            // Adding one and then removing it wraps the adapter so loadPage can add the loading
            // footer later.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            listView.setAdapter(adapter);
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        } else {
            // The first page (initial load or refresh) replaces the rows; later pages append.
            if (page == 1) {
                adapter.setItems(items);
            } else {
                adapter.addItems(items);
            }
            adapter.notifyDataSetChanged();
        }
        items.clear();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View topView = listView.getChildAt(0);
        // Estimates the distance scrolled from the top of the list. With first visible position 2,
        // rows 100 px tall and the top row at -30, it is 30 + 200 = 230. The value is 0 only when
        // position 0 sits flush at the top.
        int firstVisibleItemTop = topView == null ? 0 : -topView.getTop() + listView.getFirstVisiblePosition() * topView.getHeight();
        if (firstVisibleItemTop != 0 || loading) {
            host.getSwipeRefreshLayout().setEnabled(false);
        }else{
            host.getSwipeRefreshLayout().setEnabled(true);
        }
        if (totalItemCount != 0) {
            // The total includes any footer. For example, 15 first visible plus 5 visible against
            // a total of 20 raises page to 2 and loads it.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && hasMore && !loading) {
                page += 1;
                loadPage(false);
            }
        }
    }
}
