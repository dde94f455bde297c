/*
 * Shows a paged list of users: a profile's followers or the accounts it follows, on the account or
 * forum level, or the users who liked an item. onCreate reads its settings from the launching
 * intent or the saved state, sets up FollowListAdapter and calls loadData. loadData fetches one
 * page through FollowListFetcher or, when showAsGroup is set, titled sections through
 * BlogLikerLoader. A scroll listener calls loadMore when the last row is visible, which raises
 * pageNum and calls loadData again; the loading and hasLoaded flags stop it from firing during a
 * fetch or before the first one. Results for request codes 1 and 2 arrive in onActivityResult and
 * are applied to the adapter's live item list by updateFollowState.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;

import com.syledor.tapatalkpro.action.social.FollowAction;
import com.syledor.tapatalkpro.action.social.FollowHelper;
import com.syledor.tapatalkpro.action.social.SimpleFollowAction;
import com.syledor.tapatalkpro.action.BlogLikerLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.ListItem;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends BaseActivity {
    private ForumStatus forumStatus;
    FollowListType listType;
    /**
     * Number shown in the title. It starts from the launcher's extra, is lowered when a returned
     * result reports a block or unfollow, and on the viewer's own following list it is recounted
     * from the adapter after each page.
     */
    int itemCount;
    /**
     * Account id whose lists are shown. A 0 from the extras is replaced in onCreate by the
     * session's own id, so an omitted id means the viewer's own profile.
     */
    private int profileAuid;
    private int forumId ;
    private String blogId;
    private int forumUserId;
    /**
     * Viewer's user id on this forum, taken from the extras or else from forumStatus.
     * updateFollowState compares it with forumUserId to tell whether a forum list belongs to the
     * viewer.
     */
    private int selfForumUserId;
    private String selfUsername;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FollowListAdapter adapter;
    /**
     * User maps passed by launchLikes. They are handed to fetcher.init and kept across recreation
     * through onSaveInstanceState.
     */
    private ArrayList<HashMap> userMaps;
    /**
     * When true, data arrives as titled sections from BlogLikerLoader. There is no paging and the
     * title carries no count.
     */
    boolean showAsGroup=false;
    View screenLoadingView;
    View bottomLoadingView;
    View noDataView;
    private TapatalkTipView tipView;
    private FollowListFetcher fetcher;
    private String likerAuids;
    /**
     * Rows requested per page from the fetcher.
     */
    private final int pageSize = 30;
    /**
     * True from the start of loadData until onLoadFinished, so scrolling cannot start a second
     * request while one is in flight.
     */
    boolean loading =false;
    /**
     * Stays false until the first result arrives, so the scroll listener cannot page before page 1
     * exists.
     */
    boolean hasLoaded =false;
    public boolean hideFollow = false;
    /**
     * 1-based page sent to the fetcher; onCreate resets it and loadMore raises it.
     */
    int pageNum = 1;
    int followCount = 0;
    int followerCount = 0;

    /**
     * Picks the heading from listType and appends the count only for flat lists with a positive
     * count. For example, a followers list with itemCount 12 gets the followers string plus "
     * (12)", while an itemCount of 0 or less leaves the bare string. A listType outside the listed
     * cases yields an empty title.
     */
    final void updateTitle() {
        String title = "";
        switch (listType) {
            case AUID_PROFILE_FOLLOWERS:
            case FORUM_PROFILE_FOLLOWERS:
                title = getString(R.string.followers);
                break;
            case AUID_PROFILE_FOLLOWING:
            case FORUM_PROFILE_FOLLOWING:
                title = getString(R.string.following);
                break;
            case LIKES_LIST:
            case BLOG_LIKER_LIST:
            case CHAT_TEXT_LIKER_LIST:
                title = getString(R.string.like_list_title);
                break;
        }

        if (!showAsGroup && itemCount > 0) {
            title += " (" + itemCount + ")";
        }
        setTitle(title);
    }

    /**
     * Each launcher packs the list type, the ids and the initial count as extras, using the same
     * keys onCreate reads. It starts the activity with request code 100 so the caller can read the
     * counts returned by onBackPressed or the home button.
     */
    public static void launchAuidFollowers(Activity activity, int authorUid, int count) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWERS);
        intent.putExtra("follow_list_auid", authorUid);
        intent.putExtra("follow_list_item_count", count);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Forum lists need both the forum id and the forum user id; onCreate stores them as forumId
     * and forumUserId for the fetcher.
     */
    public static void launchForumFollowers(Activity activity, int forumId, int userId, int count) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWERS);
        intent.putExtra("follow_list_fid", forumId);
        intent.putExtra("follow_list_uid", userId);
        intent.putExtra("follow_list_item_count", count);
        activity.startActivityForResult(intent, 100);
    }

    public static void launchAuidFollowing(Activity activity, int authorUid, int count) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWING);
        intent.putExtra("follow_list_auid", authorUid);
        intent.putExtra("follow_list_item_count", count);
        activity.startActivityForResult(intent, 100);
    }

    public static void launchForumFollowing(Activity activity, int forumId, int userId, int count) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWING);
        intent.putExtra("follow_list_fid", forumId);
        intent.putExtra("follow_list_uid", userId);
        intent.putExtra("follow_list_item_count", count);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * maps must not be null, because its size becomes the initial count. The forum id goes under
     * the key onCreate always reads from the intent to find the ForumStatus.
     */
    public static void launchLikes(Activity activity, int ftid, int forumUserId, ArrayList<HashMap> maps) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.LIKES_LIST);
        intent.putExtra("tapatalk_forum_id", ftid);
        intent.putExtra("self_forum_user_id", forumUserId);
        intent.putExtra("follow_list_item_count", maps.size());
        intent.putExtra("follow_list_user_map", maps);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Sends the unfollow request, drops the user from the local following cache when they are a
     * Tapatalk user, and clears their pending mark in the adapter. The list rows are changed right
     * away, without waiting for the request to finish.
     */
    private void unfollowUser(UserBean user) {
        if (user != null) {
            new SimpleFollowAction(this).unfollow(String.valueOf(user.getFid()), String.valueOf(user.getFuid()),
                    String.valueOf(user.getAuid()), null);
            if (user.isTapaUser()) {
                FollowHelper.removeFollowing(this, user.getAuid(), user.getTTUserNameOrUserName());
            }
            adapter.removePending(user.getAuid());
            // On the "following" list an unfollowed user is dropped from the list
            if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.getItems().get(i).getData() instanceof UserBean
                            && ((UserBean) adapter.getItems().get(i).getData()).getAuid() == user.getAuid()) {
                        adapter.getItems().remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a follow request and marks the account id as pending in the adapter. The row itself is
     * not changed here.
     */
    private void followUser(UserBean user) {
        if (user != null) {
            new FollowAction(this).sendFollowRequest(String.valueOf(user.getFid()), String.valueOf(user.getFuid()),
                    String.valueOf(user.getAuid()), user.getTapaUsername(), 0,
                    UserSession.getInstance().getUsername(), false, null);
            adapter.addPending(user.getAuid());
        }
    }

    /**
     * Called after every load, including later pages. The no-data view appears only when the
     * adapter is empty on page 1, so an empty later page keeps the rows already shown.
     */
    private void onLoadFinished(boolean isEmpty) {
        bottomLoadingView.setVisibility(View.GONE);
        screenLoadingView.setVisibility(View.GONE);
        loading = false;
        recyclerView.setVisibility(View.VISIBLE);
        if (isEmpty && pageNum == 1) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The chat-text liker list has no further pages, so it never pages. For other types pageNum is
     * raised before loadData reads it: after page 1 the next request asks for page 2.
     */
    private void loadMore() {
        if (listType != FollowListType.CHAT_TEXT_LIKER_LIST) {
            pageNum++;
            bottomLoadingView.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    /**
     * Request 1 and request 2 carry the same extras: whether the user was blocked, their account
     * and forum ids as strings, and their new follow state, which defaults to true when absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return;
                boolean isBlock = data.getBooleanExtra("tag_isblock_user", false);
                String authorUid = data.getStringExtra("tag_block_auid");
                String uid = data.getStringExtra("tag_block_uid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);

                // A block counts as leaving the list, so itemCount drops by one and the follow
                // state is forced to false whatever the extra says.
                if (isBlock) {
                    itemCount -= 1;
                    updateFollowState(authorUid, uid, false, isBlock);
                    updateTitle();
                } else {
                    if (!isFollow) {
                        itemCount -= 1;
                        updateTitle();
                    }
                    updateFollowState(authorUid, uid, isFollow, isBlock);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return;
                boolean isBlock = data.getBooleanExtra("tag_isblock_user", false);
                String authorUid = data.getStringExtra("tag_block_auid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                String uid = data.getStringExtra("tag_block_uid");
                if (isBlock) {
                    itemCount -= 1;
                    updateFollowState(authorUid, uid, false, isBlock);
                } else {
                    updateFollowState(authorUid, uid, isFollow, isBlock);
                }
            }
        }
    }

    /**
     * Returns the follow and follower counts to the caller with RESULT_OK before closing. The home
     * button in onOptionsItemSelected sends the same result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("tag_follow_count", followCount);
        intent.putExtra("tag_follower_count", followerCount);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Looks up the affected row in two passes, first by account id and then by forum user id. Each
     * pass stops at its first match. On the viewer's own following list the matched row is removed
     * after a block or unfollow; on any other list only the row's follow flag is set.
     */
    private void updateFollowState(String authorUid, String uid, boolean isFollow, boolean isBlockUser) {
        if (adapter == null) return;
        // Only the viewer's own lists are changed
        boolean needUpdate = false;
        if (listType == FollowListType.AUID_PROFILE_FOLLOWING
                || listType == FollowListType.AUID_PROFILE_FOLLOWERS) {
            if (profileAuid == UserSession.getInstance().getAuid()) {
                needUpdate = true;
            }
        } else if (listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                || listType == FollowListType.FORUM_PROFILE_FOLLOWING) {
            if (forumUserId == selfForumUserId) {
                needUpdate = true;
            }
        }

        ArrayList<ListItem> items = adapter.getItems();
        // This branch covers every list except a following list owned by the viewer. On those
        // lists, rows only change their follow flag and are never removed.
        if (!needUpdate
                || (listType != FollowListType.AUID_PROFILE_FOLLOWING
                && listType != FollowListType.FORUM_PROFILE_FOLLOWING)) {
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item.getData() instanceof UserBean) {
                    UserBean userBean = (UserBean) item.getData();
                    // Rows whose id is 0 are skipped, so a row without that kind of id cannot
                    // match the parsed value. For example, authorUid "42" matches only a row whose
                    // account id is 42.
                    if (userBean.getAuid() != 0
                            && userBean.getAuid() == StringUtils.parseInt(authorUid)) {
                        userBean.setIsFollowing(isFollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item.getData() instanceof UserBean) {
                    UserBean userBean = (UserBean) item.getData();
                    if (userBean.getFuid() != 0
                            && userBean.getFuid() == StringUtils.parseInt(uid)) {
                        userBean.setIsFollowing(isFollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            // On the viewer's own "following" list, blocked or unfollowed users are removed
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item != null && item.getData() instanceof UserBean) {
                    UserBean userBean = (UserBean) item.getData();
                    if (userBean.getAuid() != 0
                            && userBean.getAuid() == StringUtils.parseInt(authorUid)) {
                        // A block and an unfollow both remove the row. For example, with authorUid
                        // "42" and isFollow false, the row with account id 42 disappears; with
                        // isFollow true it stays and only its flag is set.
                        if (isBlockUser) {
                            adapter.getItems().remove(i);
                        } else if (!isFollow) {
                            adapter.getItems().remove(i);
                        } else {
                            userBean.setIsFollowing(isFollow);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item != null && item.getData() instanceof UserBean) {
                    UserBean userBean = (UserBean) item.getData();
                    if (userBean.getFuid() != 0
                            && userBean.getFuid() == StringUtils.parseInt(uid)) {
                        if (isBlockUser) {
                            adapter.getItems().remove(i);
                        } else if (!isFollow) {
                            adapter.getItems().remove(i);
                        } else {
                            userBean.setIsFollowing(isFollow);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads the horizontal margin again from resources, because the dimension can differ for the
     * new configuration, and applies it as the list's left and right padding.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Applies the theme before super.onCreate so that the views inflated by setContentView pick it
     * up. It restores settings, builds the toolbar and the adapter, and then starts loading page
     * 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_follow_list);

        // On a first launch the intent extras stand in for the saved state. Both paths then read
        // the same keys below.
        if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            savedInstanceState = data;
        }

        if (savedInstanceState != null) {
            listType = (FollowListType) savedInstanceState.getSerializable("follow_list_type");
            itemCount = savedInstanceState.getInt("follow_list_item_count", 0);
            profileAuid = savedInstanceState.getInt("follow_list_auid", 0);
            forumId = savedInstanceState.getInt("follow_list_fid", 0);
            blogId = savedInstanceState.getString("tag_string_blogid");
            forumUserId = savedInstanceState.getInt("follow_list_uid", 0);
            int ftid = getIntent().getIntExtra("tapatalk_forum_id", 0);
            forumStatus = ForumStatusManager.getInstance().getForumStatus(ftid);
            hideFollow = savedInstanceState.getBoolean("tag_boolean_hide_follow", false);
            selfForumUserId = savedInstanceState.getInt("self_forum_user_id", 0);
            selfUsername = savedInstanceState.getString("self_forum_username", "");
            showAsGroup = savedInstanceState.getBoolean("is_show_as_group", false);
            // When the stored value is not a list, userMaps stays null.
            try {
                userMaps = (ArrayList) savedInstanceState.getSerializable("follow_list_user_map");
            } catch (ClassCastException e) { }
            likerAuids = savedInstanceState.getString("tag_liker_auids", "");


            // A missing type falls back to the account-level followers list.
            if (listType == null) {
                listType = FollowListType.AUID_PROFILE_FOLLOWERS;
            }

            if (forumStatus != null && selfForumUserId == 0) {
                selfForumUserId = StringUtils.parseInt(forumStatus.getUserId());
            }

            // An omitted profile id means the viewer's own account.
            if (profileAuid == 0) {
                profileAuid = UserSession.getInstance().getAuid();
            }
        }

        fetcher = new FollowListFetcher(this);

        setToolbar(findViewById(R.id.toolbar));
        setBackIcon(R.drawable.navigation_back);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.follow_list_lv);
        screenLoadingView = findViewById(R.id.follow_list_screen_loading);
        bottomLoadingView = findViewById(R.id.follow_list_bottom_loading);
        noDataView = findViewById(R.id.follow_list_no_data);
        tipView = (TapatalkTipView) findViewById(R.id.follow_layout_tip);
        tipView.setIcon(ThemeUtil.getThemedResource(this, R.drawable.follow_list_banner_icon, R.drawable.follow_list_banner_icon_dark));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowListAdapter(this);
        recyclerView.setAdapter(adapter);

        noDataView.setVisibility(View.GONE);
        screenLoadingView.setVisibility(View.VISIBLE);

        final SharedPreferences thisPref = PrefsUtil.getPrefs(this);
        boolean isShowTip = thisPref.getBoolean("should_show_follow_list_tip", false);
        if (!isShowTip) {
            StringUtils.isFeatureEnabled();
        }
        // The tip banner is hidden whatever the preference holds.
        tipView.setVisibility(View.GONE);

        // Paging is attached only for flat lists that are not blog-liker lists, since grouped and
        // blog-liker data comes in a single load.
        if (listType != FollowListType.BLOG_LIKER_LIST && !showAsGroup) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires once the last adapter position is visible, for example when position
                    // 29 of 30 items is on screen, and only when no load is running and the first
                    // page has arrived.
                    if (!loading &&
                            hasLoaded && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                        loadMore();
                    }
                }
            });
        }

        adapter.setForumId(selfForumUserId);
        adapter.setListType(listType);
        adapter.setListener(new OnUserClickListener() {
            @Override
            public void onFollowClicked(UserBean user) {
                followUser(user);
            }

            @Override
            public void onUnfollowClicked(UserBean user) {
                unfollowUser(user);
            }
        });

        hasLoaded = false;
        // Passing null users only makes sure the item list exists and is empty. getItemCount needs
        // that list before any data arrives. With null users the sort flag has no effect.
        if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {
            adapter.replaceUsers(null, true);
        }
        else {
            adapter.replaceUsers(null, false);
        }
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        pageNum = 1;
        // The fetcher must be initialised with the likes maps and forum status before the first
        // fetch.
        fetcher.init(userMaps, forumStatus);
        screenLoadingView.setVisibility(View.VISIBLE);
        loadData();
        updateTitle();
    }

    /**
     * Sets loading and starts one request. Each callback appends to the adapter, sets hasLoaded
     * and calls onLoadFinished with whether the adapter is empty.
     */
    final void loadData() {
        loading = true;
        // Grouped mode loads every section for profileAuid at once and adds them as titled groups.
        if (showAsGroup) {
            BlogLikerLoader loader = new BlogLikerLoader(this);
            loader.load(profileAuid, new BlogLikerLoader.Listener() {
                @Override
                public void onLoaded(SparseArray<String> titles, SparseArray<ArrayList<UserBean>> users) {
                    adapter.addSections(titles, users);
                    adapter.notifyDataSetChanged();
                    hasLoaded =true;
                    onLoadFinished(adapter.getItemCount() == 0);
                }
            });
        }
        else {
            // Each page is appended unsorted, so rows from earlier pages stay in place.
            fetcher.fetch(listType, profileAuid, forumId, forumUserId, pageNum, pageSize, blogId,
                    likerAuids, new FollowListFetcher.OnFetchListener() {
                @Override
                public void onSucceed(ArrayList<UserBean> users, boolean isLoadMore) {
                    adapter.appendUsers(users, false);
                    adapter.notifyDataSetChanged();

                    hasLoaded = true;
                    onLoadFinished(adapter.getItemCount() == 0);

                    // A list launched without a count never shows one, so it is not recounted.
                    if (itemCount <= 0) return;

                    // On the viewer's own following list, the title count is taken from the
                    // adapter's rows. This keeps it in step after unfollowed rows have been
                    // removed.
                    if (listType == FollowListType.AUID_PROFILE_FOLLOWING
                            && profileAuid == UserSession.getInstance().getAuid()) {
                        itemCount = adapter.countUserItems();
                        updateTitle();
                    }
                }
            });
        }
    }
    
    /**
     * The toolbar's up button returns the same result as onBackPressed and finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            Intent intent = new Intent();
            intent.putExtra("tag_follow_count", followCount);
            intent.putExtra("tag_follower_count", followerCount);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the same keys onCreate reads, so a recreated activity restores the same list type, ids
     * and count.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The forum id is not saved. After recreation it is read from the intent again.
        savedInstanceState.putSerializable("follow_list_type", listType);
        savedInstanceState.putInt("follow_list_auid", profileAuid);
        savedInstanceState.putSerializable("follow_list_user_map", userMaps);
        savedInstanceState.putInt("follow_list_item_count", itemCount);
        savedInstanceState.putInt("follow_list_fid", forumId);
        savedInstanceState.putString("tag_string_blogid", blogId);
        savedInstanceState.putInt("follow_list_uid", forumUserId);
        savedInstanceState.putBoolean("tag_boolean_hide_follow", hideFollow);
        savedInstanceState.putInt("self_forum_user_id", selfForumUserId);
        savedInstanceState.putString("self_forum_username", selfUsername);
        savedInstanceState.putString("tag_liker_auids", likerAuids);
        savedInstanceState.putBoolean("is_show_as_group", showAsGroup);
    }
}
