/*
 * Shows the contents of one interest tag, received as the "category" extra, as an expandable list
 * with a sub-tag group and a result group of forums and chat rooms. onCreate builds the wrapped
 * adapter and the header spacing, gives the adapter the tag's child tags, then requests page one
 * through loadCategories with isLoading already set. Clicks return through onItemClick, which maps
 * the flat position to a group and child. From there it opens a sub-tag, a forum or a chat room,
 * or toggles a follow or a room membership.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.signup.CategorySearchLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chatroom.ChatThreads;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.FollowActionHelper;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import rx.functions.Action1;

public class CategoryActivity extends BaseActivity implements ItemClickListener {

	CategoryAdapter adapter;
	LinearLayoutManager layoutManager;
	private InterestTag interestTag;
	private RecyclerView recyclerView;
	private RecyclerView.OnScrollListener scrollListener;
	private CategorySearchLoader searchLoader;
	/**
	 * Page number that loadCategories passes to the loader; it starts at 1 for the request made in
	 * onCreate.
	 */
	int page = 1;
	boolean pageLoaded = false;
	boolean isLoading = false;

	/**
	 * The tag travels as a Serializable extra under "category", the same key onCreate reads back
	 * and onItemClick uses for sub-tags.
	 */
	public static void start(Context ctx, InterestTag interestTag) {
		Intent intent = new Intent(ctx, CategoryActivity.class);
		intent.putExtra("category", interestTag);
		ctx.startActivity(intent);
	}

	/**
	 * Converts a flat adapter position to its group index through the packed expandable position;
	 * -1 (NO_POSITION) maps straight to -1 without asking the manager.
	 */
	private int getGroupPosition(int position, RecyclerViewExpandableItemManager manager) {
		return position != -1 ? RecyclerViewExpandableItemManager.getPackedPositionGroup(manager.getExpandablePosition(position)) : -1;
	}

	/**
	 * For a group header row the child part is RecyclerView.NO_POSITION, which the item decoration
	 * uses to tell headers from children.
	 */
	private int getChildPosition(int position, RecyclerViewExpandableItemManager manager) {
		return RecyclerViewExpandableItemManager.getPackedPositionChild(manager.getExpandablePosition(position));
	}

	@Override
	public void onItemClick(View clickedView, int position) {

		// Each group takes one header row plus its children. With groups of 3 and 2 children,
		// group 0 spans 0..3 and group 1 spans 4..6, so position 5 gives group 1 and child 5 - 4 -
		// 1 = 0.
		int clickedGroup = -1;
		int startItemPos = 0;
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			int endItemPos = startItemPos + adapter.getChildCount(group);
			if (position >= startItemPos && position <= endItemPos) {
				clickedGroup = group;
				break;
			}
			// skip the group header and its children
			startItemPos += adapter.getChildCount(group) + 1;
		}

		// A header row yields child -1, and a position past the last group leaves clickedGroup at
		// -1; both are dropped below, so only child rows act.
		int clickedChild = position - startItemPos - 1;
		if (clickedGroup < 0 || clickedGroup > adapter.getGroupCount() - 1)
			return;
		if (clickedChild < 0 || clickedChild > adapter.getChildCount(clickedGroup) - 1)
			return;
		// Type 1 is the sub-tag group and type 2 the result group; any other type does nothing.
		switch (adapter.getGroupItemViewType(clickedGroup)){
			case 1:
				// A sub-tag opens another instance of this activity on top, with the same extra
				// key that start uses.
				InterestTag clickedTag = (InterestTag) adapter.getTagGroup().getItems().get(clickedChild);
				Intent intent = new Intent(this, CategoryActivity.class);
				intent.putExtra("category", clickedTag);
				startActivity(intent);
				break;
			case 2:
				Object obj = adapter.getResultGroup().getItems().get(clickedChild);
				// Only the follow button reports its own id. Row and subforum clicks pass the
				// whole item view, fall to default and open the item.
				switch (clickedView.getId()){
					case R.id.follow_icon:
						if (obj instanceof TapatalkForum){
							TapatalkForum forum = (TapatalkForum) obj;
							if (forum != null) {
								forum.setChannel("search");
								FollowActionHelper helper = new FollowActionHelper(this);
								// Site type 3 is logged with the label Blog, and every other type
								// with Forum.
								String label = forum.getSiteType() == 3 ? "Blog" : "Forum";
								helper.logEvent("Search Results View: Follow", label, label, -1);
								// The follow result is bound to the activity lifecycle before
								// subscribing; each emitted result redraws the list so the button
								// shows the new state.
								helper.follow(forum).compose(this.<Boolean>bindToLifecycle()).subscribe(new Action1<Boolean>() {
									@Override
									public void call(Boolean aBoolean) {
										adapter.notifyDataSetChanged();
									}
								});
							}
							break;
						}
						else if (obj instanceof ChatRoomListBean) {
							ChatRoomListBean chatRoom = (ChatRoomListBean)obj;
							if (chatRoom != null) {
								BThread chat =  DaoCore.a(BThread.class, chatRoom.getRoomId());
								// newState is the membership after the toggle: false when a joined
								// room is left, true when it is joined. It is stored on chat only
								// if chat is non-null.
								Boolean newState = true;

								if (ChatManager.isRoomThread(chatRoom.getRoomId())) {
									newState = false;
									ChatThreads.leaveRoom(chatRoom);
								} else {
									ChatThreads.joinRoom(this, chatRoom);
								}

								if (chat != null) {
									chat.setInRoom(newState);
									DaoCore.c(chat);
								}
								// The redraw happens right after the toggle rather than in a
								// callback.
								adapter.notifyDataSetChanged();
							}
						}
						 break;
					default:
						// The clicked forum goes through getForumFromAccount before it is opened.
						// A chat room is saved with ChatThreads.saveChatRoom, and the returned
						// thread is passed as the "bthread" extra.
						if (obj instanceof TapatalkForum) {
							TapatalkForum forum = TapatalkForum.getForumFromAccount(this, (TapatalkForum) obj);
							forum.openTapatalkForum(this);
						} else if (obj instanceof ChatRoomListBean) {
							BThread t = ChatThreads.saveChatRoom((ChatRoomListBean)obj);
							Intent chatIntent = new Intent(this, ChatRoomChatActivity.class);
							chatIntent.putExtra("bthread", t);
							startActivity(chatIntent);
						}
				}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The dimension is read again so the list padding follows the resources of the new
		// configuration; vertical padding stays 0.
		int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
		recyclerView.setPadding(padding, 0, padding, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated layout
		// uses it.
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_category_activity);
		// The extra must be present, because the tag is dereferenced for the title, the child tags
		// and every load.
		interestTag = (InterestTag) getIntent().getSerializableExtra("category");
		setToolbar(findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(interestTag.getTagDisplay());
		}

		recyclerView = (RecyclerView) findViewById(R.id.search_list_rv);
		// The RecyclerView holds the wrapped adapter, so the positions it reports to the
		// decoration and to clicks are flat positions across headers and children.
		final RecyclerViewExpandableItemManager exItemManager = new RecyclerViewExpandableItemManager(null);
		adapter = new CategoryAdapter(this, exItemManager, this);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		RecyclerView.Adapter wrappedAdapter = exItemManager.createWrappedAdapter(adapter);
		recyclerView.setAdapter(wrappedAdapter);
		if (ThemeSettings.isLightTheme(this)) {
			recyclerView.setBackgroundColor(ActivityCompat.getColor(this, R.color.gray_e8));
		} else {
			recyclerView.setBackgroundColor(ActivityCompat.getColor(this, R.color.dark_bg_color));
		}

		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// With fewer than two groups no spacing is added; otherwise each group header
				// after the first gets 20dp above it and no side offset.
				if (adapter == null || adapter.getGroupCount() <= 1)
					return;

				int position = parent.getChildAdapterPosition(view);
				int groupPos = getGroupPosition(position, exItemManager);
				// Group -1 (unknown position) and group 0 get no offset.
				if (groupPos <= 0)
					return;

				// only group headers after the first one get a gap above them
				if (getChildPosition(position, exItemManager) != RecyclerView.NO_POSITION)
					return;

				outRect.left = 0;
				outRect.right = 0;
				outRect.top = DensityUtil.dpToPx(CategoryActivity.this, 20);
			}
		});

		// The child tags come from the tag itself, not from the search results.
		adapter.setChildTags(interestTag.getChildTags());
		searchLoader = new CategorySearchLoader(this);
		// Loads the page given by page, which starts at 1. The scroll listener added next requests
		// further pages, once this one is back.
		isLoading = true;
		// The flag is set before the request goes out.
		loadCategories();
		scrollListener = new EndlessScrollListener(this);
		recyclerView.addOnScrollListener(scrollListener);
	}

	@Override
	protected void onDestroy() {
		// recyclerView is only assigned partway through onCreate, so it can be null here.
		if (recyclerView != null)
			recyclerView.removeOnScrollListener(scrollListener);
		super.onDestroy();
	}

	final void loadCategories() {
		// Requests the current page for this tag, by its display name and its id as text, with a
		// callback that holds this activity.
		searchLoader.searchByTag(interestTag.getTagDisplay(), String.valueOf(interestTag.getId()), page, new PageLoadCallback(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation finishes this screen; super is still called and its result
				// returned.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
