package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syledor.tapatalkpro.action.directory.DirectoryAction2;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.onboarding.welcome.ObWelcomeGuideActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The home screen: a toolbar over the home tabs (feed, followed forums, messages, notifications,
 * me). Each tab shows its fragment in the content area.
 */
public class AccountEntryActivity extends BaseActivity implements DirectoryAction2.AccountInfoListener {
	public static final String EXTRA_MODE = "account_entry_mode";
	public static final String EXTRA_ENTRY_TYPE = "account_entry_type";
	public static final String PREF_ENTRY_MODE = "pref_account_entry_mode";

	/**
	 * Tab indexes; they match the order of TAB_TITLES, which is the order the tabs are added, so a
	 * tab's position is its TAB_ value.
	 */
	public static final int TAB_FEED = 0;
	public static final int TAB_FORUMS = 1;
	public static final int TAB_MESSAGES = 2;
	public static final int TAB_NOTIFICATIONS = 3;
	public static final int TAB_ME = 4;

	/**
	 * One title per tab in TAB_ order; adding or moving a tab means changing both.
	 */
	private static final int[] TAB_TITLES = { R.string.tab_feed, R.string.tab_forums,
			R.string.tab_messages, R.string.tab_notifications, R.string.tab_me };

	private TabLayout tabLayout;
	private View toolbar;
	private AccountSyncTask swipeStateListener;
	/** The account's info is in from the directory: a forums tab opened now syncs its follows, the messages tab its boxes. */
	public boolean accountInfoLoaded;
	public boolean canSyncInbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so the views are created with this theme.
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_entry);
		toolbar = findViewById(R.id.toolbar);
		setToolbar(toolbar);

		tabLayout = findViewById(R.id.tabs);
		for (int title : TAB_TITLES) {
			tabLayout.addTab(tabLayout.newTab().setText(title));
		}
		// Selected before the listener is attached, so this selection does not call showTab; the
		// explicit call below shows it.
		if (getIntent().getBooleanExtra("showMuteDialog", false)) {
			tabLayout.getTabAt(TAB_FORUMS).select();
		}
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				showTab(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// The listener missed the first tab's automatic selection and any selection above, so the
		// shown tab is set here once.
		showTab(tabLayout.getSelectedTabPosition());
		// The account's info from the directory is saved; an expired token signs it out (onTokenExpired).
		if (UserSession.getInstance().isLoggedIn()) {
			new DirectoryAction2(this, this).loadAccountInfo();
		}
		// The guide on the first start from the launcher; the new-user tour after a sign-up ends here.
		if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && !PrefsUtil.getPrefs(this).getBoolean("welcome_guide_shown", false)) {
			// The flag is stored before the guide starts, so the guide shows only once.
			PrefsUtil.getPrefs(this).edit().putBoolean("welcome_guide_shown", true).apply();
			startActivity(new Intent(this, ObWelcomeGuideActivity.class));
		} else if (getIntent().getBooleanExtra("fromOnboarding", false) && PrefsUtil.getPrefs(this).getBoolean(PrefsUtil.KEY_SIGNED_UP, false)) {
			// once per sign-up: a later sign-in on this device gets no tour
			PrefsUtil.getPrefs(this).edit().remove(PrefsUtil.KEY_SIGNED_UP).apply();
			startActivity(new Intent(this, NewUserWelcomeActivity.class));
		}
	}

	/** Puts the tab's fragment in the content area; a tab with no fragment shows its title only. */
	void showTab(int position) {
		invalidateOptionsMenu();
		Fragment fragment = createTabFragment(position);
		// Null only for a position outside the TAB_ values; the content area then keeps its
		// current fragment.
		if (fragment != null) {
			// commitAllowingStateLoss so a tab change after the state is saved does not throw;
			// such a change may be lost on restore.
			getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
					.commitAllowingStateLoss();
		}
	}

	Fragment createTabFragment(int position) {
		// A signed-out user sees the welcome fragment in place of the feed.
		if (position == TAB_FEED && !UserSession.getInstance().isLoggedIn()) {
			return com.syledor.tapatalkpro.onboarding.welcome.WelcomeStartFragment.newInstance();
		}
		switch (position) {
			case TAB_FEED:
				return com.syledor.tapatalkpro.directory.feed.FeedFragment.newInstance(null);
			case TAB_ME:
				return EntryProfileFragment.newInstance(this);
			case TAB_FORUMS:
				// accountInfoLoaded is read once at creation; a forums tab built before the info
				// arrives gets false.
				return com.syledor.tapatalkpro.directory.favforum.FavForumFragment.create(this, accountInfoLoaded);
			case TAB_MESSAGES:
				return com.syledor.tapatalkpro.directory.inbox.HomeMessageFragment.newInstance(this);
			case TAB_NOTIFICATIONS:
				return com.syledor.tapatalkpro.directory.notification.NotificationTabFragment.newInstance(this);
			default:
				return null;
		}
	}

	/**
	 * The directory said the account's token expired: the account is signed out here and the
	 * shown tab is built again for a signed-out user.
	 */
	public void onTokenExpired() {
		UserSession.getInstance().signOut();
		invalidateOptionsMenu();
		// Built again after sign-out, so a feed tab becomes the welcome fragment.
		showTab(tabLayout.getSelectedTabPosition());
	}

	/** The account's info is saved: the tabs opened from now on sync with it, and the messages tab is told. */
	@Override
	public void onUserInfoLoaded() {
		accountInfoLoaded = true;
		canSyncInbox = true;
		// Tabs already shown learn of the info from this EventBus post; tabs made later read the
		// fields above.
		EventBus.getDefault().post(new EventMessage("com.tapatalk.adkgamerscom|update_msg_tab_after_auinfo"));
	}

	@Override
	public void onProfileLoaded() {
	}

	@Override
	public void onAccountListLoaded(NetworkResponse response, List accountList) {
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	/** Shows the number of unread messages on the messages tab's title. */
	public void setUnreadMessageCount(int count) {
		// With count 3 the title comes from tab_messages_unread with 3; 0 or less gives the plain
		// title.
		tabLayout.getTabAt(TAB_MESSAGES).setText(count > 0 ? getString(R.string.tab_messages_unread, count)
				: getString(R.string.tab_messages));
	}

	/** The follow lists are started by this activity (request 100); the shown tab reads their result. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
		// Only request 100 is passed on, and only to the fragment now in the content area.
		if (requestCode == 100 && fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The messages tab offers a new message: pick a followed or found user (SearchFollowUserActivity). */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// showTab invalidates the menu on every tab change, so the item appears only while the
		// messages tab is shown and signed in.
		if (tabLayout.getSelectedTabPosition() == TAB_MESSAGES && UserSession.getInstance().isLoggedIn()) {
			// The string id doubles as the item id that onOptionsItemSelected matches.
			menu.add(0, R.string.forumnavigateactivity_menu_new_pm, 0, R.string.forumnavigateactivity_menu_new_pm);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (item.getItemId() == R.string.forumnavigateactivity_menu_new_pm) {
			startActivity(new Intent(this, com.syledor.tapatalkpro.directory.search.SearchFollowUserActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The toolbar's height in pixels, 0 before it is laid out. */
	public int getToolbarHeight() {
		return toolbar.getHeight();
	}

	/** The tab whose pull-to-refresh waits for the account's sync. */
	public void setSwipeStateListener(AccountSyncTask listener) {
		this.swipeStateListener = listener;
	}

	/** 'Add more' in the forums tab: the search container, to find forums to follow. */
	public void onMoreCardClick() {
		startActivity(new Intent(this, com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity.class));
	}

	/** The forums the account follows, from the local store of followed forums. */
	public java.util.ArrayList<com.syledor.tapatalkpro.bean.TapatalkForum> getFollowedForums() {
		return new com.syledor.tapatalkpro.chatroom.ForumManager().getForums(this);
	}

	/** The feed's tell-friends card: the address-book invite screen. */
	public void startFindFriends() {
		startActivity(new Intent(this, com.syledor.tapatalkpro.email_invate.EmailContactListActivity.class));
	}

	/** Offers the app to friends through any app that shares text. */
	public void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, getString(R.string.app_name)));
		// A chooser, so the user picks the sharing app each time.
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}
}
