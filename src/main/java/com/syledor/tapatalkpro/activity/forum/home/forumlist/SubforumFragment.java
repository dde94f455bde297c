/*
 * Shows one subforum as a scrolling list of its child subforums, announcements, sticky topics and
 * paged normal topics, with ads placed among them, all held in the item list of a SubforumAdapter.
 * onActivityCreated resolves the ForumStatus, loading it asynchronously if needed, then setupViews
 * builds the views and calls loadData. loadData shows cached subforums and calls loadThreads; the
 * loader callbacks fill the topic lists and updateList either rebuilds the whole adapter list or
 * appends one page, then insertAds places ads. Scrolling to the end requests the next page using
 * loadedCount as the offset, and the dataLoaded and loadingMore flags keep loads from overlapping.
 * The same fragment builds the options menu (search, follow, mute, mark read, share), starts
 * new-topic creation with optional prefixes, and reacts to delete, login and stick events.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.AnnouncementLoader;
import com.syledor.tapatalkpro.action.TopicsLoader;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.action.SubforumListLoader;
import com.syledor.tapatalkpro.action.ThreadReadLoader;
import com.syledor.tapatalkpro.action.directory.DirectoryActionHelper;
import com.syledor.tapatalkpro.action.f.SubforumSubscribeAction;
import com.syledor.tapatalkpro.action.f.SubscribeAction;
import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.ads.AdContent;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.ads.AdsManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.NewPostItem;
import com.syledor.tapatalkpro.cache.Announcement;
import com.syledor.tapatalkpro.cache.AnnouncementDao;
import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.data.TopicListResult;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedItemActions;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.forum.thread.ThreadReadMarker;
import com.syledor.tapatalkpro.ics.forumcontainer.TopicImage;
import com.syledor.tapatalkpro.ics.forumcontainer.TopicImageHelper;
import com.syledor.tapatalkpro.ics.forumcontainer.TopicImageObserver;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.AnalyticsConstants;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.SubforumDbUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tools.ActivityAware;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.syledor.tools.net.EventParams;
import com.tapatalk.adkgamerscom.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SubforumFragment extends BaseDirectoryFragment implements SubforumCallback, ActivityAware {
    /**
     * The subforum being shown; newInstance or the saved state must set it before
     * onActivityCreated, which dereferences it without a null check.
     */
    Subforum subforum;
    /**
     * Child subforums taken from SubforumCache in loadData; when non-empty they lead the list on
     * every full rebuild.
     */
    ArrayList<Subforum> subforums;
    /**
     * Set by loadData and cleared when the topic loader calls back; refresh does nothing while it
     * is true, so a second refresh during a load is dropped.
     */
    boolean dataLoaded = false;
    /**
     * Once true, the scroll listener stops asking for further pages.
     */
    boolean allTopicsLoaded = false;
    /**
     * Total topic count reported by the list result; addNormalTopics compares loadedCount against
     * it, and it stays 0 until applyListResult runs.
     */
    int topicCount;
    LinearLayoutManager layoutManager;
    SubforumHandler handler;
    TopicImageHelper imageHelper;
    BaseActivity activity;
    public SubforumAdapter adapter;
    ForumStatus forumStatus;
    SearchView searchView;
    private RecyclerView recyclerView;
    private FloatingActionButton newTopicButton;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    private MenuItem searchMenuItem;
    private SubforumSubscribeAction forumActionHelper;
    private MarkForumReadTask markReadTask;
    private boolean showNewTopicButton = true;
    private boolean requirePrefix = false;
    private boolean canUpload = false;
    /**
     * Topics received so far; passed to ThreadsLoader as the offset of the next page and reset to
     * 0 by refresh.
     */
    int loadedCount = 0;
    private ArrayList<HashMap<String, Object>> prefixes = new ArrayList<>();
    /**
     * Holds only the most recently loaded page, because addNormalTopics clears it before filling
     * it.
     */
    ArrayList<Object> normalTopics = new ArrayList<>();
    /**
     * Ids of every topic received; subscribeTopics passes them to the image lookup.
     */
    ArrayList<String> topicIds = new ArrayList<>();
    private ForumManager forumManager = new ForumManager();
    ArrayList<Topic> announcements = new ArrayList<>();
    ArrayList<Topic> stickyTopics = new ArrayList<>();
    AnnouncementDao announcementDao = SubforumCache.getAnnouncementDao();
    private boolean hasFetched = false;
    private AdsManager adsManager;
    /**
     * Index just past the last inserted ad, or 0 when no ad has been inserted since the last
     * rebuild.
     */
    private int adPosition = 0;
    private TapatalkForum tapatalkForum;
    private boolean hasSubforumHeader = false;
    /**
     * True from a scroll-triggered page request until its callback, so one scroll gesture cannot
     * start several loads.
     */
    private boolean loadingMore = false;

    /**
     * The fields are set directly rather than through arguments; onSaveInstanceState persists them
     * so onActivityCreated can restore them after recreation.
     */
    public static SubforumFragment newInstance(Subforum forum, TapatalkForum tapatalkForum) {
        SubforumFragment fragment = new SubforumFragment();
        fragment.subforum = forum;
        fragment.tapatalkForum = tapatalkForum;
        return fragment;
    }

    @Override
    public void onEvent(EventMessage eventMessage) {
        // Actions are matched against the package name joined by a pipe to the action name. A
        // deleted topic is removed outright on SMF forums; on other forums the first row with the
        // same id is flagged deleted and stays in the list.
        if (("com.tapatalk.adkgamerscom" + "|" + "delete_topic").equals(eventMessage.getAction())) {
            HashMap<String, Object> data = eventMessage.getData();
            Topic deletedTopic = null;
            if (data.containsKey("topic")) {
                deletedTopic = (Topic) data.get("topic");
            }
            if (deletedTopic != null) {
                if (forumStatus.isSMF()) {
                    adapter.removeTopic(deletedTopic);
                } else {
                    List<Object> topics = adapter.getItems();
                    if (!StringUtils.isEmpty(topics)) {
                        for (Object topic : topics) {
                            // Matching is by id, since the topic in the event need not be the same
                            // object as the row.
                            if (topic instanceof Topic && deletedTopic.getId().equals(((Topic) topic).getId())) {
                                ((Topic) topic).setDeleted(true);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        } else if (("com.tapatalk.adkgamerscom" + "|" + "login_request").equals(eventMessage.getAction())
                || ("com.tapatalk.adkgamerscom" + "|" + "login_mode_request").equals(eventMessage.getAction())) {
            int forumId = eventMessage.getInt("forumid");
            // Only an event for this forum replaces forumStatus, so later calls see the new login
            // state.
            if (forumStatus != null && forumStatus.getId().equals(forumId)) {
                forumStatus = ForumStatusManager.getInstance().getForumStatus(forumId);
            }
        } else if ("subforumtopic_stick_action".equals(eventMessage.getAction())) {
            Object topicObj = eventMessage.getObject("topic");
            // The topic leaves the normal list (removal uses equals) and joins the sticky list,
            // and the full rebuild then shows it under the announcement header.
            if (topicObj != null && topicObj instanceof Topic) {
                Topic topic = (Topic) eventMessage.getObject("topic");
                if (!StringUtils.isEmpty(normalTopics)) {
                    if (normalTopics.contains(topic)) {
                        normalTopics.remove(topic);
                    }
                }
                if (StringUtils.isEmpty(stickyTopics)) {
                    stickyTopics = new ArrayList<>();
                }
                stickyTopics.add(topic);
                updateList(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle b) {
        // Inflated without attaching, since the fragment framework adds the returned view to its
        // container.
        View mContentView = inflater.inflate(R.layout.subforum_view_layout, parent, false);
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.topiclist);
        newTopicButton = (FloatingActionButton) mContentView.findViewById(R.id.newtopic_fab);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh_layout);
        return mContentView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Values saved by onSaveInstanceState override whatever newInstance set.
        if (savedInstanceState != null) {
            subforum = (Subforum) savedInstanceState.getSerializable("forum");
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
            tapatalkForum = (TapatalkForum) savedInstanceState.get("tapatalkforum");
        }
        // Falls back to the cached status for the subforum's forum id; Integer.valueOf throws if
        // that id is not numeric.
        if (forumStatus == null && !StringUtils.isEmpty(subforum.getTapatalkForumId())) {
            forumStatus = ForumStatusManager.getInstance().getForumStatus(Integer.valueOf(subforum.getTapatalkForumId()));
        }
        activity = (BaseActivity) getActivity();
        handler = new SubforumHandler(activity, this);
        layoutManager = new LinearLayoutManager(activity);
        forumActionHelper = new SubforumSubscribeAction(activity);

        // Mark-read support, the sliding menu and screen tracking are set up only when both the
        // subforum and its status are already known.
        if (subforum != null && forumStatus != null) {
            markReadTask = new MarkForumReadTask(forumStatus, activity);
            this.setActivity(activity);
            SlidingMenuHelper.setup(getActivity());
            markReadTask = new MarkForumReadTask(forumStatus, activity);
            SlidingMenuHelper.setup(getActivity());

            AnalyticsTracker.trackScreen(AnalyticsConstants.SUBFORUM_SCREEN, forumStatus.tapatalkForum.getGa());
            AnalyticsTracker.trackScreen(forumStatus.tapatalkForum, AnalyticsConstants.SUBFORUM_SCREEN);
        }
        // When the status is still unknown but the forum is known, setupViews waits for the
        // asynchronous load; in every other case the views are built at once.
        if (forumStatus == null && tapatalkForum != null) {
            ForumStatusManager.getInstance().loadForumStatus(activity, tapatalkForum, new OnForumStatusLoadListener() {
                @Override
                public void onSuccess(ForumStatus fs) {
                    forumStatus = fs;
                    // The mark-read task is created here because the earlier branch skipped it
                    // while the status was null.
                    markReadTask = new MarkForumReadTask(forumStatus, activity);
                    setupViews();
                }
            });
        } else {
            setupViews();
        }
    }

    /**
     * Turns raw prefix maps into id/name string maps for CreateTopicActivity, with missing keys
     * becoming empty strings. When a prefix is optional, a leading entry uses the localized
     * no_prefix text as both id and name, shifting indices by one: prefixes [A, B] with
     * requirePrefix false give [no prefix, A, B].
     */
    private static ArrayList<HashMap<String, String>> buildPrefixList(Context context,
                                                                      ArrayList<HashMap<String, Object>> prefixes, boolean requirePrefix) {
        ArrayList<HashMap<String, String>> prefixList = new ArrayList<HashMap<String, String>>();
        if (!requirePrefix) {
            HashMap<String, String> prefix = new HashMap<String, String>();
            String data = context.getString(R.string.no_prefix);
            prefix.put("prefix_id", data);
            prefix.put("prefix_name", data);
            prefixList.add(prefix);
        }
        EventParams prefixParam;
        for (int i = 0; i < prefixes.size(); i++) {
            HashMap<String, Object> item = prefixes.get(i);
            prefixParam = new EventParams(item);
            String prefixName = prefixParam.getString("prefix_display_name", "");
            String prefixId = prefixParam.getString("prefix_id", "");
            HashMap<String, String> prefix = new HashMap<String, String>();
            prefix.put("prefix_id", prefixId);
            prefix.put("prefix_name", prefixName);
            prefixList.add(prefix);
        }
        return prefixList;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Topic> loadTopics(TopicListResult result, int position) {
        try {
            if (position == 11) {
                applyListResult(result);
            }
            ArrayList<Topic> topics = (ArrayList<Topic>) result.getTopics();
            if (StringUtils.isEmpty(topics)) {
                return null;
            }
            return topics;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inflates the shared options menu and wires its search item to a subforum-scoped search.
     */
    private void setupSearchMenu(Menu menu) {
        if (getActivity() != null) {
            getActivity().getMenuInflater().inflate(R.menu.options_menu, menu);
            searchMenuItem = menu.findItem(R.id.search);
            searchMenuItem.setIcon(R.drawable.ic_menu_search_dark);
            searchMenuItem.setTitle(getResources().getString(R.string.forumnavigateactivity_menu_search));
            searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            // setOptionalIconsVisible is not public on MenuBuilder, so it is reached by reflection
            // to hide icons in the overflow; any failure is ignored and the icons keep their
            // default.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, false);
                } catch (Exception e) {
                }
            }
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        searchInSubforum(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Returning false leaves handling of typed text to the SearchView's
                        // default behaviour; only a submit starts a search.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Builds search criteria limited to this subforum by id and name, with the keyword trimmed and
     * SHOWPOSTS false so results are topics, and opens SearchActivity with them.
     */
    private void searchInSubforum(String keyword) {
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.KEYWORD = keyword.trim();
        contrast.SHOWPOSTS = false;
        contrast.FORUMID = subforum.getSubforumId();
        contrast.FORUMNAME = subforum.getName();
        Intent intent = new Intent(activity, SearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contrast", contrast);
        bundle.putInt("tapatalk_forum_id", forumStatus.getId());
        bundle.putString("data_from", "data_from_subforumb");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Replaces normalTopics with this page, shows locally followed topics as subscribed, and adds
     * the page's ids and size to the running totals.
     */
    private void addNormalTopics(ArrayList<Topic> topics, boolean needLoadMore) {
        normalTopics.clear();
        for (int i = 0; i < topics.size(); i++) {
            Topic topic = topics.get(i);
            if (!topic.isSubscribe()) {
                // topics followed locally are shown as subscribed
                LocalSubscribeTopic localSubscribeTopic = forumStatus.tapatalkForum.getLocalSubscribeTopic(topic.getId());
                if (localSubscribeTopic != null && !localSubscribeTopic.isUnsubscribed()) {
                    topic.setSubscribe(true);
                }
            }
            normalTopics.add(topic);
            topicIds.add(topic.getId());
        }
        loadedCount += topics.size();
        // With topicCount 45, pages of 20 and 20 leave this false and a third page of 5 brings
        // loadedCount to 45 and sets it; with topicCount still 0 the first page sets it.
        if (loadedCount >= topicCount) {
            allTopicsLoaded = true;
        }
        // The image lookup runs from here only for appended pages.
        if (!needLoadMore) {
            subscribeTopics();
        }
    }

    /**
     * Starts CreateTopicActivity with request code 1, which onActivityResult checks to refresh the
     * list afterwards.
     */
    private void openCreateTopic(int prefixIndex) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.setAction("android.intent.action.PICK");
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("subforum_id", subforum.getSubforumId());
        intent.putExtra("forumname", subforum.getName());
        intent.putExtra("canUpload", canUpload);
        intent.putExtra("compose_channel", 3);
        // The prefix list is sent only when the forum has prefixes, and an index of -1 (no
        // preselection) is left out. An index from buildPrefixDialog points straight into
        // prefixes, which lines up because that dialog is shown only when requirePrefix is true,
        // when no no-prefix entry is prepended.
        if (prefixes.size() > 0) {
            intent.putExtra("prefixes", buildPrefixList(activity, prefixes, requirePrefix));
            if (prefixIndex != -1) {
                intent.putExtra("prefixIndex", prefixIndex);
            }
        }
        activity.startActivityForResult(intent, 1);
    }

    void loadThreadRead(String id) {
        // Marks one topic read on the server through ThreadReadLoader.
        new ThreadReadLoader(activity, forumStatus).markTopicRead(id, false);
    }

    /**
     * Requests ad data, shows subforums, then either finishes (subforum-only pages) or starts the
     * topic load.
     */
    private void loadData(final boolean needLoadMore) {
        AdLoader loader = new AdLoader(activity);
        loader.load(forumStatus, subforum.getSubforumId());
        if (forumStatus != null) {
            // Cached subforums are used straight away, while SubforumListLoader fetches them again
            // and reports through SubforumsCallback.
            subforums = SubforumCache.getInstance().getSubforums(forumStatus.getForumId(), subforum.getSubforumId());
            new SubforumListLoader(activity).load(forumStatus.getForumId(), subforums, new SubforumsCallback(this));
        }
        // On a full load the adapter is emptied and reseeded with the header and cached subforums,
        // so they appear before any topics arrive.
        if (needLoadMore) {
            adapter.clear();
            if (!StringUtils.isEmpty(subforums)) {
                hasSubforumHeader = true;
                if (!subforum.isSubOnly()) {
                    adapter.getItems().add(SubforumAdapter.SUBFORUM_HEADER);
                }
                adapter.getItems().addAll(subforums);
            }
            adapter.notifyDataSetChanged();
        }

        dataLoaded = true;
        // A subforum-only page never loads topics: pull-to-refresh is disabled, the footer is
        // removed, and the empty state is shown when it has no subforums.
        if (subforum.isSubOnly()) {
            swipeRefreshLayout.setEnabled(false);
            if (StringUtils.isEmpty(subforums)) {
                adapter.showEmpty("page_topic_tab");
            }
            adapter.removeFooter();
        } else {
            if (needLoadMore) {
                // The empty footer appears only when there are no subforum rows; loadThreads(true)
                // then runs whichever flag was passed.
                if (!hasSubforumHeader) {
                    adapter.showEmptyFooter();
                }
                swipeRefreshLayout.setEnabled(true);
            }
            loadThreads(true);
        }
    }

    /**
     * Load topics data and announcements
     *
     * @param needLoadMore refresh data if it is true
     */
    final void loadThreads(final boolean needLoadMore) {
        if (forumStatus != null) {
            // loadedCount is passed as the offset, so after refresh it requests the first page.
            new ThreadsLoader(forumStatus, activity).load(subforum.getSubforumId(), new ThreadsLoader.Callback() {
                @Override
                public void onLoaded(TopicListResult result, int action) {
                    // Clearing dataLoaded lets refresh run again, and clearing loadingMore lets
                    // the scroll listener request the next page.
                    dataLoaded = false;
                    loadingMore = false;
                    ArrayList<Topic> topics = loadTopics(result, action);
                    if (topics == null) {
                        // A null result stops paging and renders what is already held.
                        allTopicsLoaded = true;
                        updateList(needLoadMore);
                        return;
                    }
                    addNormalTopics(topics, needLoadMore);
                    // A full load goes on to announcements, with the handler driving the later
                    // steps; an appended page is rendered straight away.
                    if (needLoadMore) {
                        loadAnnouncements();
                    } else {
                        updateList(false);
                    }
                }
            }, loadedCount);
        }
    }

    private void onNewTopicClick() {
        // Guests are sent to login instead of the composer.
        if (forumStatus.isLogin()) {
            if (adapter != null) {
                // The prefix dialog is shown only when a prefix is required; otherwise the
                // composer opens with no preselected prefix.
                if (hasPrefixes()) {
                    buildPrefixDialog().show();
                } else {
                    openCreateTopic(-1);
                }
            }
        } else {
            LoginHelper.getInstance(activity).login(forumStatus);
        }
    }

    void loadAnnouncements() {
        // The handler gets message 3 whether or not the forum has announcements; a null result
        // keeps the previous announcements.
        if (forumStatus.isAnnouncement()) {
            new AnnouncementLoader(forumStatus, activity).load(subforum.getSubforumId(), new AnnouncementLoader.Callback() {
                @Override
                public void onLoaded(ArrayList<Topic> topics) {
                    if (topics != null) {
                        announcements = topics;
                    }
                    handler.sendEmptyMessage(3);
                }
            });
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    void loadStickyTopics() {
        // A null result keeps the previous sticky list; the list is then fully rebuilt.
        new TopicsLoader(forumStatus, activity).load(subforum.getSubforumId(), new TopicsLoader.Callback() {
            @Override
            public void onLoaded(ArrayList<Topic> topics) {
                if (topics != null) {
                    stickyTopics = topics;
                }
                updateList(true);
            }
        });
    }

    /**
     * Resets paging, flags and the topic lists, then reloads; the argument becomes loadData's
     * needLoadMore. Ignored while a load is still in flight.
     */
    public final void refresh(boolean dorefresh) {
        if (!dataLoaded) {
            loadedCount = 0;
            allTopicsLoaded = false;
            loadingMore = false;
            hasSubforumHeader = false;
            hasFetched = false;
            normalTopics.clear();
            announcements.clear();
            stickyTopics.clear();
            loadData(dorefresh);
        }
    }

    /**
     * True rebuilds the whole item list in order: subforum header and subforums, announcement
     * header with announcements and sticky topics, normal header with normal topics. False appends
     * the newest page.
     */
    final void updateList(boolean needLoadMore) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (needLoadMore) {
            adapter.getItems().clear();
            // Resetting adPosition makes insertAds start placing ads from the top of the rebuilt
            // list.
            adPosition = 0;
            if (!StringUtils.isEmpty(subforums)) {
                hasSubforumHeader = true;
                if (!subforum.isSubOnly()) {
                    adapter.getItems().add(SubforumAdapter.SUBFORUM_HEADER);
                }
                adapter.getItems().addAll(subforums);
            }
            if (!StringUtils.isEmpty(announcements) || !StringUtils.isEmpty(stickyTopics)) {
                // topics stored in the announcement table were hidden by the user
                List<Announcement> announceList = announcementDao.queryBuilder().where(AnnouncementDao.Properties.ForumId.eq(forumStatus.getForumId())).list();
                ArrayList<String> dataId = new ArrayList<>();
                if (!StringUtils.isEmpty(announceList)) {
                    for (Announcement a : announceList) {
                        dataId.add(a.getTopicId());
                    }
                }
                // Filtering works on copies, because removing from a list while iterating over it
                // would throw.
                ArrayList<Topic> tempList = new ArrayList<>(announcements);
                for (Topic t : announcements) {
                    // Topics with new posts stay visible to logged-in users even when they were
                    // hidden.
                    if (t.getNewPost() && forumStatus.isLogin()) continue;
                    if (dataId.contains(t.getId())) tempList.remove(t);
                }
                ArrayList<Topic> stickList = new ArrayList<>(stickyTopics);
                for (Topic t : stickyTopics) {
                    if (t.getNewPost() && forumStatus.isLogin()) continue;
                    if (dataId.contains(t.getId())) stickList.remove(t);
                }
                announcements = tempList;
                stickyTopics = stickList;
                if (adapter != null) {
                    // The announcement header is added only once, and only when something survives
                    // the filter.
                    if (!adapter.getItems().contains(SubforumAdapter.ANNOUNCEMENT_HEADER) && (announcements.size() > 0 || stickyTopics.size() > 0)) {
                        adapter.getItems().add(SubforumAdapter.ANNOUNCEMENT_HEADER);
                    }
                }
                adapter.getItems().addAll(announcements);
                adapter.getItems().addAll(stickyTopics);
            }
            if (!StringUtils.isEmpty(normalTopics)) {

                if (adapter != null) {
                    if (!adapter.getItems().contains(SubforumAdapter.NORMAL_HEADER) && normalTopics.size() > 0) {
                        adapter.getItems().add(SubforumAdapter.NORMAL_HEADER);
                    }
                }

                List<Object> temp = new ArrayList<>();
                for (int i = 0; i > normalTopics.size() && i != 10; i++) {
                    temp.add(normalTopics.get(i));
                }
                adapter.getItems().addAll(normalTopics);
            }

            // The empty state is shown only when no subforum, announcement or topic row remains.
            if (adapter.getItems().size() == 0) adapter.showEmpty("page_topic_tab");
        } else {
            // An appended page replaces the loading footer with the page held in normalTopics.
            adapter.removeFooter();
            adapter.getItems().addAll(normalTopics);
        }
        // Ads are placed after either path, so one notify covers both the new rows and the ads.
        insertAds();
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires refresh, the new-topic button and the list, then starts the first full load.
     */
    final void setupViews() {
        if (subforum != null) {
            setActivity(activity);
            swipeRefreshLayout.setColorSchemeResources(
                    ThemeUtil.getRefreshColors());
            // Pull-to-refresh starts only when the visible list is scrolled to its top.
            swipeRefreshLayout.setCanChildScrollUp(new MultiSwipeRefreshLayout.CanChildScrollUpCallback() {
                @Override
                public boolean canSwipeRefreshChildScrollUp() {
                    return recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.canScrollVertically(-1);
                }
            });
            swipeRefreshLayout.setOnRefreshListener(new MultiSwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh(true);
                }
            });
            ThemeUtil.applyFabStyle(activity, newTopicButton);
            newTopicButton.setShowAnimation(AnimationUtils.loadAnimation(activity, R.anim.show_from_bottom));
            newTopicButton.setHideAnimation(AnimationUtils.loadAnimation(activity, R.anim.hide_to_bottom));
            newTopicButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onNewTopicClick();
                }
            });
            if (showNewTopicButton) {
                newTopicButton.setVisibility(View.VISIBLE);
            }
            // The adapter is created only after this call, so a logged-in user's button is hidden
            // here until updateFabVisibility runs again from applyListResult.
            updateFabVisibility();
            adapter = new SubforumAdapter(activity, this, forumStatus);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setSubforum(subforum);
            adapter.setForumStatus(forumStatus);
            recyclerView.setAdapter(adapter);
            loadData(true);
            if (!subforum.isSubOnly()) {
                // Paging applies only to pages with topics: with 25 items, the last visible
                // position reaching 24 requests the next page, unless all topics are loaded or a
                // request is pending.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        if (!allTopicsLoaded && !loadingMore && adapter != null
                                && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                            loadingMore = true;
                            loadThreads(false);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The margin dimension is read again because resources can differ between configurations.
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int padding = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Returns requirePrefix rather than whether prefixes exist, and clears requirePrefix when the
     * list is null or empty. Optional prefixes therefore lead straight to openCreateTopic, whose
     * list includes the no-prefix entry.
     */
    final boolean hasPrefixes() {
        if (prefixes == null || prefixes.size() == 0) {
            this.requirePrefix = false;
        }
        return requirePrefix;
    }

    private void updateFabVisibility() {
        // Logged-in users see the button only when the adapter exists and the list result allows
        // new topics. Guests on a topic subforum always see it, and tapping it leads to login.
        if (forumStatus != null && forumStatus.tapatalkForum != null) {
            if (forumStatus.isLogin()) {
                if (adapter != null && showNewTopicButton) {
                    newTopicButton.setVisibility(View.VISIBLE);
                } else {
                    newTopicButton.setVisibility(View.GONE);
                }
            } else {
                if (!subforum.isSubOnly()) {
                    newTopicButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateActionBarTitle() {
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(subforum.getName());
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Display names arrive as byte arrays and are decoded as UTF-8, falling back to the platform
     * charset. The tapped row index is passed to openCreateTopic.
     */
    final AlertDialog buildPrefixDialog() {
        HashMap<String, Object> prefix;
        String[] prefix_names = new String[prefixes.size()];
        final String[] prefixIds = new String[prefixes.size()];
        for (int i = 0; i < prefixes.size(); i++) {
            prefix = prefixes.get(i);
            String prefixName = "";
            try {
                prefixName = new String((byte[]) prefix.get("prefix_display_name"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                prefixName = new String((byte[]) prefix
                        .get("prefix_display_name"));
            }
            prefix_names[i] = prefixName;
            prefixIds[i] = (String) prefix.get("prefix_id");
        }
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.string_prefixes))
                .setItems(prefix_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCreateTopic(which);
                    }
                }).create();
    }

    private void insertAds() {
        // The manager is created once, with the ad config stored for this forum and subforum, and
        // reused for later pages.
        if (adsManager == null) {
            adsManager = new AdsManager(activity, forumStatus, subforum, null, "topic_list");
            adsManager.setConfig(SubforumDbUtil.getAdsConfig(forumStatus.getId().intValue(),
                    subforum.getSubforumId()));
        }

        AdsManager ads = adsManager;
        // The first ad is aimed just after the first item. A page appended resumes ten slots past the
        // last ad, because adPosition is kept between calls; a rebuilt list starts again (updateList).
        int i = adPosition == 0 ? 1 : (adPosition + 10);
        // With [NORMAL_HEADER, T0..T20], the header moves i from 1 to 2 and the ad goes in at 2
        // after T0. i then becomes 13, and items 3 to 12 are T1..T10, so ten normal topics
        // separate each pair of ads.
        while (i <= adapter.getItems().size()) {

            // announcements, sticky topics and headers do not count towards the ad spacing
            int count = adPosition;
            // Scanning starts at adPosition, past the previous ad, so that ad does not push i
            // forward.
            while (i <= adapter.getItems().size() && count < i) {
                Object obj = adapter.getItems().get(count++);
                if (!(obj instanceof Topic && !((Topic) obj).isAnn() && !((Topic) obj).isSticked())) {
                    i++;
                }
            }

            // An i equal to the size places the ad at the end of the list.
            if (i <= adapter.getItems().size()) {
                AdContent ad = ads.getAd("inside");
                ad.inside = true;
                adapter.getItems().add(i, ad);
                adPosition = i + 1;
                // i + 11 equals the new adPosition + 10, the same gap used when an appended page
                // resumes.
                i += 11;
            }
        }
    }


    final void subscribeTopics() {
        // Runs only when there are ids and the image setting is on. Each call replaces the helper,
        // and its results are pushed into the adapter.
        if (topicIds != null && topicIds.size() != 0 && ThemeSettings.isShowImage(activity)) {
            this.imageHelper = new TopicImageHelper(activity, new TopicImageObserver() {
                @Override
                public final void updateImages(List<TopicImage> list) {
                    adapter.updateTopicImages(list);
                }
            });
            this.imageHelper.load(this.forumStatus.getForumId(), this.topicIds);
        }
    }

    @Override
    public final void hideSubforum(Subforum subforum) {
        new CardHideCallback(activity, forumStatus).hide(subforum);
    }

    public final void applyListResult(TopicListResult result) {
        // Copies the list-level settings and refreshes the menu and button; an exception leaves
        // any settings already assigned in place.
        try {
            showNewTopicButton = result.isShowNewTopic();
            requirePrefix = result.isRequirePrefix();
            canUpload = result.canUpload();
            topicCount = result.getTopicCount();
            prefixes = result.getPrefixes();
            activity.invalidateOptionsMenu();
            updateFabVisibility();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCardAction(CardActionName action, Object object, int position) {
        switch (action) {
            case DiscussionCard_ItemClickAction:
                // The opened topic carries the prefix rules and this subforum; the merge option is
                // offered only when the subforum holds more than one topic.
                if (object instanceof Topic) {
                    ((Topic) object).setRequiredPrefix(requirePrefix);
                    ((Topic) object).setPrefixes(prefixes);
                    if (topicCount > 1)
                        ((Topic) object).isShowMergeTopic = true;
                    ((Topic) object).setSubforum(subforum);
                    TopicOpener.openTopic(getActivity(), (Topic) object, forumStatus, "account", "feed");
                    // The clicked row is redrawn after the topic opens.
                    adapter.notifyItemChanged(position);
                }
                break;
            case DiscussionCard_MoreAction:
                if (object instanceof Topic)
                    FeedItemActions.showForumListDialog(activity, (Topic) object, forumStatus, adapter);
                break;
            case DiscussionCard_UserHeaderIconClickAction:
                if (object instanceof Topic) {
                    FeedItemActions.openForumProfile(activity, ((Topic) object).getUsername(),
                            ((Topic) object).getIconUrl(), ((Topic) object).getAuthorId(), forumStatus.tapatalkForum);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void setActivity(BaseActivity activity) {
        this.activity = activity;
        this.updateActionBarTitle();
    }

    @Override
    public final void onItemLongPress(final Object object) {
        // Subforum options are offered only to logged-in users; for topics only announcements and
        // sticky topics offer a hide action.
        if (object instanceof Subforum) {
            if (StringUtils.isTrue(forumStatus.isLogin())) {
                if (this.adapter != null) {
                    ((Subforum) object).getLongPressDialog(this.activity, this.forumStatus, (Subforum) object, this.adapter, true);
                }
            }
        } else if (object instanceof Topic) {
            if (((Topic) object).isAnn() || ((Topic) object).isSticked()) {
                new AlertDialog.Builder(activity).setItems(new String[]{getResources().getString(R.string.hide)}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new CardHideCallback(activity, forumStatus).hide((Topic) object);
                        // The row is removed at once; the hide call records it so later rebuilds
                        // filter it out.
                        adapter.removeTopic((Topic) object);
                    }
                }).create().show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        activity.getWindow().setSoftInputMode(3);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the composer started by openCreateTopic. Unless it reports
        // noneedrefresh the list reloads, and the subforum is then marked read.
        if (resultCode != 3) {
            if (requestCode == 1) {
                if (!data.getBooleanExtra("noneedrefresh", false)) {
                    refresh(true);
                }

                ThreadReadMarker marker = new ThreadReadMarker(activity, forumStatus);
                marker.markSubforumRead(subforum.getSubforumId());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public final void updateSubscription() {
        // A logged-in user is subscribed on the forum status as well as on the forum record, which
        // is always updated. The menu is refreshed so onPrepareOptionsMenu swaps follow and
        // unfollow.
        if (this.subforum != null && this.forumActionHelper != null && this.forumStatus != null) {
            if (this.forumStatus.isLogin()) {
                this.forumActionHelper.subscribe(this.forumStatus, this.subforum);
            }
            this.forumActionHelper.subscribe(this.forumStatus.tapatalkForum, this.subforum);
            TapatalkTracker.getInstance().track("SubForum", "SubForum", TapatalkTracker.TrackerType.ALL);
            NavigationUtil.refresh();
        }
        if (this.activity != null) {
            this.activity.invalidateOptionsMenu();
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (!hidden) {
            this.updateActionBarTitle();
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() == null)
            return;

        // Menu.NONE is 0, so this removes the items added by earlier runs of this method and keeps
        // them from being duplicated each time the menu is invalidated.
        menu.removeGroup(0);
        menu.removeGroup(Menu.FIRST + 3);

        // Search requires the logged-in or guest search permission that matches the user's state.
        if (forumStatus != null && subforum != null && !subforum.isSubOnly() && (forumStatus.isLogin() ? forumStatus.isCanSearch() : forumStatus.isGuestSearch())) {
            setupSearchMenu(menu);
        }

        if (subforum != null && !subforum.isSubOnly())
            menu.add(Menu.NONE, 1008, 1, getString(R.string.forumnavigateactivity_menu_refresh)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        if (forumStatus != null && subforum != null && StringUtils.isFalse(subforum.isSubOnly())) {
            // The cached subforum replaces the field so the follow and mute items reflect the
            // latest subscription state.
            Subforum sub = SubforumCache.getInstance().getSubforum(forumStatus.getForumId(), subforum.getSubforumId());
            if(sub != null) {
                subforum = sub;
            }

            if (subforum != null && !subforum.isSubscribe()) {
                menu.add(Menu.NONE, 1003, 1, getString(R.string.compose_follow)).setIcon(R.drawable.menu_follow_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(Menu.NONE, 1007, 1, getString(R.string.feedcard_dialog_unfollow)).setIcon(R.drawable.menu_followed_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (subforum != null) {
                    if (!subforum.isMuteStatus())
                        menu.add(Menu.NONE, 1080, 2, getString(R.string.notification_settings_mute)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    else
                        menu.add(Menu.NONE, 1088, 2, getString(R.string.unmute)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }

        if (forumStatus != null && forumStatus.isMarkSubForum() && subforum != null && !subforum.isSubOnly())
            menu.add(Menu.NONE, 7002, 1, getString(R.string.forumnavigateactivity_menu_markread)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        // Share is offered only when the subforum exists in the cache.
        if (forumStatus != null && subforum != null && StringUtils.isFalse(subforum.isSubOnly())) {
            Subforum sub = SubforumCache.getInstance().getSubforum(forumStatus.getForumId(), subforum.getSubforumId());
            if(sub != null) {
                subforum = sub;
                menu.add(Menu.NONE, 8009, 1, getString(R.string.share)).setIcon(R.drawable.share_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = true;
        switch (item.getItemId()) {
            case 1003:
                if (StringUtils.isTrue(forumStatus.isLogin())) {
                    // When the forum is already known, the subforum is subscribed; otherwise the
                    // forum itself is followed and only the menu is refreshed, leaving the
                    // subforum unsubscribed.
                    if (forumManager.hasForum(activity, forumStatus.tapatalkForum.getId()))
                        updateSubscription();
                    else {
                        ForumManager.setCurrentForum(forumStatus.tapatalkForum);
                        NavigationUtil.updateNavigation();
                        new DirectoryActionHelper(activity).followForum(forumStatus.tapatalkForum, new DirectoryActionHelper.OnFollowListener() {
                            @Override
                            public void onFollowed() {
                                activity.invalidateOptionsMenu();
                            }
                        });
                    }
                } else {
                    LoginHelper.getInstance(activity).login(forumStatus);
                }
                break;
            case 1007:
                if (this.subforum != null && this.forumActionHelper != null && this.forumStatus != null) {
                    // Unfollow clears the subscription both on the forum status and on the forum
                    // record.
                    this.forumActionHelper.unsubscribe(this.forumStatus, this.subforum);
                    this.forumActionHelper.unsubscribe(this.forumStatus.tapatalkForum, this.subforum);
                    NavigationUtil.refresh();
                }
                activity.invalidateOptionsMenu();
                break;
            case 1080:
                new SubscribeAction(activity).mute(this.forumStatus.tapatalkForum, this.subforum);
                activity.invalidateOptionsMenu();
                break;
            case 1088:
                new SubscribeAction(activity).unmute(this.forumStatus.tapatalkForum, this.subforum);
                activity.invalidateOptionsMenu();
                break;
            case 7002:
                if (this.subforum != null) {
                    // Marks the subforum read on the server, then clears new-post flags on child
                    // subforums, list rows and the status, so the list updates without a reload.
                    this.markReadTask.markForumRead(this.subforum.getSubforumId());
                    if (this.subforums != null) {
                        for (Subforum sbf : this.subforums) {
                            this.forumStatus.removeNewpost(sbf.getSubforumId());
                        }
                    }
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (this.adapter.getItems().get(i) instanceof Topic) {
                            ((Topic) this.adapter.getItems().get(i)).setNewPost(false);
                        }
                        if (this.adapter.getItems().get(i) instanceof NewPostItem) {
                            ((NewPostItem) this.adapter.getItems().get(i)).setNewPost(false);
                        }
                    }
                    this.forumStatus.cleanNewPost(this.subforum.getSubforumId());
                    this.adapter.notifyDataSetChanged();
                    String markforumMsg = "";
                    // Formatting or showing the toast cannot break the action, since any exception
                    // is swallowed.
                    try {
                        markforumMsg = activity.getString(R.string.mark_subforum_message, this.subforum.getName());
                        Toast.makeText(activity, markforumMsg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
                break;
            case 1001:
            case 1008:
                refresh(true);
                break;
            case 1004:
                if (adapter != null) {
                    if (hasPrefixes()) {
                        buildPrefixDialog().show();
                    } else {
                        openCreateTopic(-1);
                    }
                }
                break;
            case 8009:
                ShareHelper.shareSubforum(activity, forumStatus, subforum);
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The keys written here are the ones onActivityCreated reads back.
        savedInstanceState.putSerializable("forum", subforum);
        savedInstanceState.putSerializable("tapatalkforum", tapatalkForum);
        savedInstanceState.putSerializable("forumstatus", forumStatus);
    }

}
