package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.RebrandingCallback;
import com.syledor.tapatalkpro.action.PushSettingsManager;
import com.syledor.tapatalkpro.action.RebrandingManager;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.feed.ForumFeedFragment;
import com.syledor.tapatalkpro.activity.forum.more.MoreTabFragment;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabListBuilder;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabsActivity;
import com.syledor.tapatalkpro.adapter.media.TopicListAdapter2;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.CustomTabStore;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.BaseForumActivity;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.forum.home.whosonline.WhoOnlineFragment;
import com.syledor.tapatalkpro.forum.search.ForumOldSearchActivity;
import com.syledor.tapatalkpro.ics.PmContainerFragment;
import com.syledor.tapatalkpro.ics.forumcontainer.TopicListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.AbstractTabFragment;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The forum container: loads the forum's config and sign-in, then shows the forum's tabs (built by
 * CustomizationTabListBuilder, in the order the user saved) and a sliding menu of its sections.
 */
public class SlidingMenuActivity extends BaseForumActivity {

    /** The tab that offers to customise the tabs, shown until the user saved them once. */
    public static final int TAB_MORE = 9001;
    /**
     * Section ids that createTabFragment turns into pages. buildTabs adds all but TAB_LATEST to
     * the sliding menu after the forum's own tabs.
     */
    public static final int TAB_WHO_ONLINE = 1028;
    public static final int TAB_UNREAD = 1013;
    public static final int TAB_PARTICIPATED = 1014;
    public static final int TAB_LATEST = 1016;
    public static final int TAB_HOME = 2002;
    /**
     * Options menu item ids, added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int MENU_CUSTOMIZE_TABS = 9002;
    private static final int MENU_SEARCH = 9003;
    private static final int MENU_NEW_CHAT = 9004;

    /** The opened forum's status; the tabs read it. Null until the forum is loaded. */
    public ForumStatus forumStatus;
    /** Set by a tab that opened the sliding menu from its menu. */
    public boolean navigating;
    public boolean shortcutMenuClicked;
    /** Unread messages of the forum's chat room, as the forum feed last saw them. */
    public int chatUnreadCount;

    private TapatalkForum forum;
    // every tab of the forum in the user's order, and the pages shown now
    private ArrayList<CustomizationTabBean> allTabs = new ArrayList<CustomizationTabBean>();
    /**
     * pages also grows when openMenuSection opens a section that has no page; buildTabs starts it
     * over from allTabs.
     */
    private final ArrayList<CustomizationTabBean> pages = new ArrayList<CustomizationTabBean>();
    /**
     * The sliding menu's rows, in the same order as sectionAdapter's titles; a row click picks its
     * section by position.
     */
    private final ArrayList<CustomizationTabBean> sections = new ArrayList<CustomizationTabBean>();
    /**
     * Replaced by buildTabs each time the tabs are built.
     */
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DrawerLayout drawer;
    private ArrayAdapter<String> sectionAdapter;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the window and the
        // inflated views take it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_menu);
        setToolbar(findViewById(R.id.toolbar));
        viewPager = (ViewPager) findViewById(R.id.sliding_menu_pager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_menu_tabs);
        drawer = (DrawerLayout) findViewById(R.id.sliding_menu_drawer);
        loadingView = findViewById(R.id.sliding_menu_loading);
        // Until buildTabs runs, pages is empty and the pager shows nothing; loadingView covers it.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        ListView sectionList = (ListView) findViewById(R.id.sliding_menu_list);
        sectionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        sectionList.setAdapter(sectionAdapter);
        sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawer(GravityCompat.START);
                // position indexes sections, which buildTabs fills in the same order as the
                // adapter's titles.
                openMenuSection(sections.get(position).getTabId());
            }
        });

        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // a tab's pull-to-refresh stays off while the menu is dragged
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof RefreshStateListener) {
                        // STATE_IDLE means the menu rests open or closed; dragging and settling
                        // both turn refresh off.
                        if (newState == DrawerLayout.STATE_IDLE) {
                            ((RefreshStateListener) fragment).enableSwipeRefresh();
                        } else {
                            ((RefreshStateListener) fragment).disableSwipeRefresh();
                        }
                    }
                }
            }
        });

        forum = readForum(getIntent());
        if (forum == null) {
            // This returns before EventBus registration, so onDestroy checks isRegistered.
            finish();
            return;
        }
        // the followed copy holds the account the forum is signed in with
        forum = TapatalkForum.getForumFromAccount(this, forum);
        setForum(forum);
        // a status loaded already (when this screen is made again) serves the restored tabs
        forumStatus = ForumStatusManager.getInstance().getForumStatus(forum.getId());
        getSupportActionBar().setTitle(forum.getName());
        // Events that come while forumStatus is still null are dropped by onEvent.
        EventBus.getDefault().register(this);
        loadForum();
    }

    /** The forum from the "forum" extra, else the followed forum named by "forumId" / "tapatalk_forum_id". */
    private TapatalkForum readForum(Intent intent) {
        TapatalkForum extra = (TapatalkForum) intent.getSerializableExtra("forum");
        if (extra != null) {
            return extra;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // callers put the id as a number or as its text
        Object id = extras.containsKey("forumId") ? extras.get("forumId") : extras.get("tapatalk_forum_id");
        // A null from getForum makes onCreate finish the screen.
        return id == null ? null : new ForumManager().getForum(this, String.valueOf(id));
    }

    private void loadForum() {
        OnForumStatusLoadListener listener = new OnForumStatusLoadListener() {
            @Override
            public void onSuccess(ForumStatus status) {
                // Stored before loadRebranding, which writes the rebranding config into it.
                forumStatus = status;
                loadRebranding();
                // a subforum shortcut (Subforum.openSubforum) opens its page over the forum
                if (getIntent().hasExtra("shortcutID")) {
                    SubForumActivity.open(SlidingMenuActivity.this, status, getIntent().getStringExtra("shortcutID"));
                }
            }

            @Override
            public void onError(String message) {
                // the forum refused the app or could not be reached: its message, and the container closes
                Toast.makeText(SlidingMenuActivity.this, message, Toast.LENGTH_LONG).show();
                finish();
            }
        };
        // need_get_config asks for the config (and sign-in) again even when it is loaded already
        if (getIntent().getBooleanExtra("need_get_config", false)) {
            ForumStatusManager.getInstance().loginForum(this, forum, listener);
        } else {
            ForumStatusManager.getInstance().loadForumStatus(this, forum, listener);
        }
    }

    /** The tab titles come with the rebranding config of the current forum. */
    private void loadRebranding() {
        ForumManager.setCurrentForum(forum);
        if (!forum.equals(new ForumManager().getCurrentForum(this))) {
            // a forum that is not followed has no rebranding of its own: default titles
            forumStatus.setRebrandingConfig(new RebrandingConfig());
            buildTabs();
            return;
        }
        // the forum user's push switches of this forum, kept for its notifications (a guest has none)
        new PushSettingsManager(this).fetchPushSettings(forumStatus.getUserId());
        new RebrandingManager().fetchRebranding(new RebrandingCallback() {
            @Override
            public void onRebrandingLoaded(TapatalkForum currentForum, RebrandingConfig config) {
                // The reply can come after the screen began finishing; no tabs are built then.
                if (isFinishing()) {
                    return;
                }
                forumStatus.setRebrandingConfig(config);
                buildTabs();
            }
        });
    }

    /** The saved tabs of the forum, else the default ones; shows those the user ticked. */
    void buildTabs() {
        CustomizationTabListBuilder builder = new CustomizationTabListBuilder(this, forumStatus);
        builder.loadTabs();
        ArrayList<CustomizationTabBean> saved = CustomTabStore.getInstance(this).getCustomTabs(forumStatus.getForumId());
        // A null entry means the user never saved tabs for this forum, so the builder's defaults
        // are used.
        allTabs = saved != null ? saved : builder.getTabs();

        pages.clear();
        for (CustomizationTabBean tab : allTabs) {
            // Tab 7003 is always a page, ticked or not.
            if (tab.isShowByLocal() || tab.getTabId() == 7003) {
                pages.add(tab);
            }
        }
        // A per-forum flag that is true until set; for example, forum 42 reads the key
        // isshow_home_moretab42.
        if (PrefsUtil.getPrefs(this).getBoolean("isshow_home_moretab" + forum.getId(), true)) {
            pages.add(new CustomizationTabBean(TAB_MORE, getString(R.string.home_page_more), true));
        }
        sections.clear();
        // Every tab comes first, ticked or not, then four fixed sections. If ids repeat,
        // openMenuSection takes the first.
        sections.addAll(allTabs);
        sections.add(new CustomizationTabBean(TAB_HOME, getString(R.string.tag_home), true));
        sections.add(new CustomizationTabBean(TAB_UNREAD, getString(R.string.home_page_unread), true));
        sections.add(new CustomizationTabBean(TAB_PARTICIPATED, getString(R.string.home_page_participated), true));
        sections.add(new CustomizationTabBean(TAB_WHO_ONLINE, getString(R.string.whosonline), true));
        // Rebuilt in the order of sections, which the row click depends on.
        sectionAdapter.clear();
        for (CustomizationTabBean section : sections) {
            sectionAdapter.add(section.getTabName());
        }
        loadingView.setVisibility(View.GONE);
        // a new adapter: the saved states of the old pages belong to the old tab list, not to the pages now at their places
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /** Shows the section with this id: its tab, or a new page for a section that has no tab. */
    public void openMenuSection(int id) {
        // An id that is already a page is only selected; pages is searched before sections.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getTabId() == id) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
        // An id in neither list leaves the pager as it is.
        for (CustomizationTabBean section : sections) {
            if (section.getTabId() == id) {
                // The added page stays until the next buildTabs. notifyDataSetChanged makes every
                // page again, because getItemPosition answers POSITION_NONE.
                pages.add(section);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(pages.size() - 1);
                return;
            }
        }
    }

    /** Signs in to the forum (its cover card's button). */
    public void openLogin(boolean fromCover) {
        LoginHelper.getInstance(this).login(forumStatus);
    }

    /** Opens the forum's registration page in the browser. */
    public void openRegister() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forumStatus.getConfig().getRegUrl())));
    }

    /** The forum chat room's unread messages, as the forum feed last counted them. */
    public void updateChatUnreadCount(int count) {
        chatUnreadCount = count;
    }

    /** Makes every tab load its content again. */
    public void refreshContent() {
        // Reaches only the tab fragments the fragment manager holds now; pages the pager has
        // dropped are not reached.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AbstractTabFragment) {
                ((AbstractTabFragment) fragment).refresh();
            }
        }
    }

    /** The tabs shown now, in order. */
    public ArrayList<CustomizationTabBean> getPages() {
        // The live list, not a copy: callers see later changes made by openMenuSection and
        // buildTabs.
        return pages;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Events before the forum is loaded are dropped; buildTabs and loadRebranding need
        // forumStatus.
        if (forumStatus == null) {
            return;
        }
        String name = message.getEventName();
        if ("com.tapatalk.adkgamerscom|update_forum_tabs".equals(name)) {
            buildTabs();
        } else if ("com.tapatalk.adkgamerscom|open_sliding_menu".equals(name)) {
            drawer.openDrawer(GravityCompat.START);
        } else if ("com.tapatalk.adkgamerscom|login_request".equals(name) && message.getInt("forumid") == forum.getId()) {
            // signed in to the forum (LoginHelper): the tabs are made again with the new status
            forumStatus = ForumStatusManager.getInstance().getForumStatus(forum.getId());
            loadRebranding();
        } else if ("com.tapatalk.adkgamerscom|follow_forum".equals(name)) {
            new ForumManager().follow(this, forum.getId());
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_CUSTOMIZE_TABS, 0, R.string.customization_tabs);
        menu.add(0, MENU_SEARCH, 0, R.string.menu_search);
        menu.add(0, MENU_NEW_CHAT, 0, R.string.new_chat);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removed first so that the item is not added twice when the menu is prepared again.
        menu.removeItem(R.id.show_unread);
        int current = viewPager.getCurrentItem();
        // The current index can be past the end while pages is empty or after it shrank.
        if (forumStatus != null && current < pages.size() && pages.get(current).getTabId() == TAB_PARTICIPATED) {
            // the participated tab can show its unread topics alone (TopicListFragment handles the item)
            menu.add(1, R.id.show_unread, 0, R.string.show_unread_only).setCheckable(true)
                    .setChecked(PrefsUtil.isShowUnreadOnly(this, forumStatus.getForumId()));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the forum is loaded, each item falls through to super here.
        if (item.getItemId() == MENU_CUSTOMIZE_TABS && forumStatus != null) {
            Intent intent = new Intent(this, CustomizationTabsActivity.class);
            intent.putExtra("tapatalk_forum_id", forum.getId());
            intent.putExtra("customtablist", allTabs);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == MENU_SEARCH && forumStatus != null) {
            Intent intent = new Intent(this, ForumOldSearchActivity.class);
            intent.putExtra("tapatalk_forum_id", forum.getId());
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == MENU_NEW_CHAT && forumStatus != null) {
            // a user of this forum to chat with
            Intent intent = new Intent(this, com.syledor.tapatalkpro.chat.ChatSearchUserActivity.class);
            intent.putExtra("tapatalk_forum_id", forum.getId());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** The page of a tab: its fragment when it is in the build, else its title. */
    Fragment createTabFragment(CustomizationTabBean tab) {
        switch (tab.getTabId()) {
            case TAB_MORE:
                return MoreTabFragment.newInstance(allTabs);
            case 7003:
                return SubForumActivity.browse(forumStatus);
            // 1092 and TAB_LATEST both show the latest topics list.
            case 1092:
            case TAB_LATEST:
                return TopicListFragment.newInstance(TopicListAdapter2.TAB_LATEST, tab.getTabId());
            case TAB_UNREAD:
                return TopicListFragment.newInstance(TopicListAdapter2.TAB_UNREAD, tab.getTabId());
            case TAB_PARTICIPATED:
                return TopicListFragment.newInstance(TopicListAdapter2.TAB_PARTICIPATED, tab.getTabId());
            case TAB_WHO_ONLINE:
                return WhoOnlineFragment.newInstance(forumStatus);
            case TAB_HOME:
                return ForumFeedFragment.newInstance(forum.getId());
            case 1093:
                return PmContainerFragment.newInstance(0);
            case 1094:
                return com.syledor.tapatalkpro.forum.home.NotificationFragment.newInstance(0, forumStatus);
            case 1201:
                return com.syledor.tapatalkpro.forum.home.blog.BlogListFragment.newInstance(forum);
            // Any other id gets a page that shows only its title.
            default:
                return TabTitleFragment.newInstance(tab.getTabName());
        }
    }

    /**
     * A state adapter: pages out of reach are destroyed, and only their saved state is kept.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createTabFragment(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getTabName();
        }

        /**
         * POSITION_NONE also rebuilds every page after openMenuSection appends one, not only the
         * new page.
         */
        @Override
        public int getItemPosition(Object object) {
            // the tab list was rebuilt: make every page again
            return POSITION_NONE;
        }
    }

    /** A tab whose screen belongs to another part of the app shows its title. */
    public static class TabTitleFragment extends Fragment {
        /**
         * The title travels in the arguments, so the page shows it again after the system
         * re-creates it.
         */
        static TabTitleFragment newInstance(String title) {
            TabTitleFragment fragment = new TabTitleFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = (TextView) inflater.inflate(R.layout.sliding_menu_tab_title, container, false);
            view.setText(getArguments().getString("title"));
            return view;
        }
    }
}
