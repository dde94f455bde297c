/*
 * Lists the topics a forum user has started and opens one when tapped. onActivityCreated takes the
 * forum and user from the host ProfileFragment and sets ProfileTopicListAdapter on the list before
 * the first load. loadPage then calls either topic search or a one-shot profile request, and
 * updateList hands the collected items to the adapter. The page, loading and hasMore fields drive
 * paging as the list reaches its end. The host's swipe-refresh layout is stopped after each
 * response and enabled only at the top of the list.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.ActionCallBack;
import com.syledor.tapatalkpro.action.ReturnStatus;
import com.syledor.tapatalkpro.action.TopicSearchAction;
import com.syledor.tapatalkpro.action.UserProfileRequest;
import com.syledor.tapatalkpro.adapter.media.ProfileTopicListAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchTopicBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class StartPostFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    public static StartPostFragment newInstance(ProfileFragment host){
        StartPostFragment fragment=new StartPostFragment();
        fragment.host=host;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the pager restores has no host from newInstance: it is the parent.
        if (host == null && getParentFragment() instanceof ProfileFragment) {
            host = (ProfileFragment) getParentFragment();
        }
    }
    /**
     * The listeners and adapter are set here rather than in onCreateView because the adapter needs
     * the host's forum status and user, which are read below.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        footerView = new TapaTalkLoading(activity);
        if (host!=null) {
            forumStatus = host.getForumStatus();
        }
        if (host != null) {
            if (host.getUserId()!=null) {
                userId = host.getUserId();
            }
            userName = host.getUserName();
        } else {
            // Without a host, the user comes from the forum's own account record.
            userId = forumStatus.tapatalkForum.getUserId();
            userName = forumStatus.tapatalkForum.getUserName();
        }
        adapter = new ProfileTopicListAdapter(host, forumStatus, forumStatus.getUrl(), userName, userId,progressView,this);
        adapter.getItems().addAll(items);
        // Before API 19, ListView accepts footers only if one was added before setAdapter; adding
        // one and then removing it lets loadPage add the loading footer for later pages.
        if(listView.getFooterViewsCount() == 0){
            listView.addFooterView(footerView);
        }
        if(listView.getFooterViewsCount() > 0){
            listView.removeFooterView(footerView);
        }
        listView.setAdapter(adapter);
        // Without a forum status, the fragment uses the profile-request path instead of topic
        // search.
        if (forumStatus!=null)
            advancedSearch = forumStatus.isAdvancedSearch();
        else
            advancedSearch =false;
        loadPage(true);
    }

    View footerView;
    public ListView listView;

    public View progressView;
    public ProfileTopicListAdapter adapter;
    List<Object> items = new ArrayList<>();
    private String userId;
    private String userName;
    private ForumStatus forumStatus;
    private Activity activity;
    /**
     * One-based page sent to topic search; onScroll raises it and refresh sets it back to 1.
     */
    int page = 1;
    boolean loading=false;
    boolean hasMore=true;
    boolean loaded=false;
    ProfileFragment host;
    private boolean advancedSearch = true;
    public int pageSize = 20;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.startpost_layout, null);
        listView = (ListView) view.findViewById(R.id.startpost_listView);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        progressView = view.findViewById(R.id.progress);
        return view;
    }

    /**
     * Topic search then starts again from page 1, and its init callback clears the earlier items.
     */
    public final void refresh() {
        hasMore = true;
        page = 1;
        loadPage(true);
    }

    private void loadPage(final boolean init) {
        if (!init) {
            if(listView.getFooterViewsCount() == 0){
                listView.addFooterView(footerView);
            }
        }
        // Set before the request so onScroll cannot start a second load while this one runs.
        loading=true;
        if(advancedSearch) {
            TopicSearchAction topicSearchAction = new TopicSearchAction(activity, forumStatus);
            topicSearchAction.search("", false, false, userId, userName, "", "", page, init, true, new ActionCallBack() {
                @Override
                public final void callBack(ReturnStatus status, Object result) {
                    loading = false;
                    // Only the first page clears, so later pages are added after the earlier ones
                    // in the same list.
                    if (init) {
                        items.clear();
                    }

                    SearchTopicBean searchResult = (SearchTopicBean) result;
                    if (searchResult != null) {
                        // hasMore stays false until refresh, which stops onScroll from requesting
                        // further pages.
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
                    updateList();
                }
            });
        }else {
            UserProfileRequest userProfileRequest = new UserProfileRequest(activity, forumStatus);
            // No page is passed, so each response replaces the items and no further page is
            // requested.
            userProfileRequest.loadUserTopics(userName, userId, new ActionCallBack() {
                @Override
                public final void callBack(ReturnStatus status, final Object result) {
                    loading = false;
                    if (status == ReturnStatus.SUCCESS) {
                        List<Object> topics = (List<Object>) result;
                        items.clear();
                        items.addAll(topics);
                        hasMore = false;
                    }
                    if (!hasMore) {
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                    }
                    updateList();
                }
            });
        }
    }

    /**
     * setData receives the accumulating items list. It is cleared on an advanced-search init
     * and on each non-paged load, so advanced-search pages are added to the earlier ones.
     */
    private void updateList() {
        // Stops the pull-to-refresh spinner after every response, whether or not it succeeded.
        host.getSwipeRefreshLayout().setRefreshing(false);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        progressView.setVisibility(View.GONE);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View topView = listView.getChildAt(0);
        // Estimates the distance scrolled from the top: first visible position 3, rows 80 px tall
        // and the top row at -10 give 10 + 240 = 250. Pull-to-refresh is enabled only at 0 while
        // no load runs.
        int firstVisibleItemTop = topView == null ? 0 : -topView.getTop() + listView.getFirstVisiblePosition() * topView.getHeight();
        if (firstVisibleItemTop != 0 || loading) {
            host.getSwipeRefreshLayout().setEnabled(false);
        }else{
            host.getSwipeRefreshLayout().setEnabled(true);
        }
        if (totalItemCount != 0) {
            // The total includes any footer. For example, 10 first visible plus 6 visible against
            // a total of 16 raises page and loads the next one; an empty list never triggers a
            // load.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && hasMore && !loading) {
                page+= 1;
                loadPage(false);
            }
        }
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            if (adapter!=null) {
                // The tapped position is recorded even for rows that are not topics. Only Topic
                // rows open a thread, and only when a forum status exists. Any exception, such as
                // an index past the adapter's items, is caught and its stack trace printed.
                adapter.lastVisitPosition = position;
                if (adapter.getItems().get(position) instanceof Topic) {
                    if (forumStatus != null)
                        new OpenThreadBuilder(activity, forumStatus.getId(), 1).setTopic((Topic)adapter.getItems().get(position)).setTapatalkForum(forumStatus.tapatalkForum).open();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }
}
