/*
 * Shows one inbox list that mixes forum conversations, private messages and chat rooms, all held
 * in `items`, which NotificationMessageAdapter shares. onCreateView wires the views, and
 * onActivityCreated then builds the adapter, handler and loaders before starting account sync,
 * refresh and the chat list task. Loading runs off the main thread through InboxLoadRunnable,
 * AccountSyncTask and ChatListTask. Chat rooms are requested only after the chat service is logged
 * in as the current user. onEvent drives most later changes: reloads, deletions, read marks and
 * new messages. Refresh times kept in preferences limit full fetches to one every 30 minutes.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.dialog.MoreActionAdapter;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ActionTaskRunner;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.RefreshToggleListener;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginManager;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomListProcessor;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.pm.PmLoader;
import com.syledor.tapatalkpro.net.RequestQueue;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.LoadingDialog;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.syledor.tools.DebugLog;
import com.syledor.tools.url.UrlBuilder;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RunnableFuture;

public class InboxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshToggleListener,
		InboxAdapterListener {
	public static final String TAG = InboxFragment.class.getSimpleName();

	private View rootView;
	private RecyclerView recyclerView;
	private InboxScrollListener scrollListener;
	/**
	 * Wired to this fragment as its refresh listener. The refresh methods and the event handler
	 * switch its spinner and its enabled state.
	 */
	TimeOutAbleSwipeRefreshLayout swipeRefreshLayout;
	LoadingDialog progressDialog;
	private PmLoader pmLoader;
	ActionTaskRunner actionHelper;
	/**
	 * Paging offset for PmLoader. onRefresh resets it to 0, and each finished refresh_home_tab_msg
	 * event advances it by 20, the page size used in finishLoading.
	 */
	int pageOffset = 0;
	/**
	 * The same list instance is handed to NotificationMessageAdapter, so changes here only show
	 * after a notify call. Besides CachedChatRoom rows it may end in a "Loading" string footer,
	 * which is why the click handlers check instanceof.
	 */
	List<Object> items = new ArrayList<>();
	/**
	 * Cleared at the start of every authenticateAndFetch. mark_chatroom_read looks rooms up here
	 * by room id, so a room not yet put back after a clear is not marked read in the list.
	 */
	HashMap<String, CachedChatRoom> roomCache = new HashMap<>();
	/**
	 * Taken from AccountEntryActivity when the fragment is set up, or set by the
	 * update_msg_tab_after_auinfo event. While it is false, onRefresh only stops the spinner and
	 * shows the empty state.
	 */
	boolean canSync = false;
	/**
	 * Set when onRefresh starts a refresh and cleared by the finished refresh_home_tab_msg event.
	 * While it is set, further pulls do not start a second refresh.
	 */
	volatile boolean isRefreshing;
	volatile boolean isSyncing;
	ChatManager chatManager;
	Activity activity;
	View emptyView;
	NotificationMessageAdapter adapter;
	LinearLayoutManager layoutManager;
	InboxHandler handler;
	private boolean initialLoadDone = false;
	/**
	 * Set by disableRefresh so that the next enableRefresh knows to send the layout a fresh
	 * touch-down event.
	 */
	private boolean swipeDisabled = false;
	private String statusText = "";
	/**
	 * authenticateAndFetch does nothing while this is true.
	 */
	boolean isFetchingChats = false;
	/**
	 * Read by onCreateOptionsMenu to drop menu group 4 when the inbox has nothing to show.
	 */
	volatile boolean isEmptyState = false;
	/**
	 * Lets the first onResume fetch chat rooms unconditionally; later resumes fetch only when the
	 * chat refresh time is stale.
	 */
	private boolean isFirstResume = true;
	/**
	 * Holds the message from the last new_chat_message event. It is cleared at each event, so an
	 * event without a message holds none.
	 */
	BMessage pendingMessage = null;
	ForumManager forumManager = new ForumManager();

	public static InboxFragment newInstance() {
		return new InboxFragment();
	}

	// builds the inbox item of a chat room, with a preview of its last message
	CachedChatRoom buildChatRoomItem(BThread thread, BMessage message) {
		CachedChatRoom room = new CachedChatRoom();
		// Message type 2 marks a chat room; onItemClick and onItemLongClick branch on the same
		// values (0 conversation, 1 private message).
		room.setMsgType(2);
		room.setThread(thread);
		room.setUserId("" + UserSession.getInstance().getUserId());
		room.setForumId(thread.getEntityID());
		room.setForumUserId("" + UserSession.getInstance().getUserId());
		room.setMsgId(thread.getEntityID());
		// The thread's deleted flag is carried over only for hide status 2; any other hide status
		// shows the room as not deleted.
		if (thread.getUserHide().intValue() == 2) {
			room.setDeleted(thread.isDeleted());
		} else {
			room.setDeleted(false);
		}
		room.setRoomName(thread.getName());
		room.setRoomLogo(thread.getLogo());
		BLinkData linkData = DaoCore.fetchEntityWithProperties(BLinkData.class,
				new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
				chatManager.getCurrentUser().getId(), thread.getId());
		List<BMessage> messages;
		// For invitegroup rooms with a link record, the message query gets a value from that
		// record instead of 0.
		if (linkData != null && "invitegroup".equals(thread.getType())) {
			messages = BThread.getMessagesForThreadForEntityID(thread.getId(), linkData.d().longValue(), 0);
		} else {
			messages = BThread.getMessagesForThreadForEntityID(thread.getId(), 0L, 0);
		}
		StringBuilder builder = new StringBuilder();
		if (messages.size() > 0) {
			// Index 0 is taken as the newest message. When it is a system message and another
			// exists, the preview uses index 1 instead.
			BMessage lastMessage = messages.get(0);
			// skip a system message at the top when there is an older one
			if (ChatManager.isSystemMessage(lastMessage) && messages.size() > 1) {
				lastMessage = messages.get(1);
			}
			if (!StringUtils.isEmpty(lastMessage.getEntityID())) {
				room.setLastMsgId(lastMessage.getEntityID());
			}
			// Milliseconds are divided by 1000 before being wrapped in Date, so the stored Date
			// holds the second count. For example, getTime 1,500,000 becomes Date(1500).
			room.setTimeStamp(new Date(lastMessage.getDate().getTime() / 1000L));
			// Type 2 messages are previewed with the photo label instead of text. One-to-one rooms
			// show the label alone, and group rooms prefix it with the sender's name.
			if (lastMessage.getType().intValue() == 2) {
				if ("1to1".equals(thread.getType())) {
					builder.append(activity.getString(R.string.chat_photo));
				} else if (lastMessage.getSender() != null && !StringUtils.isEmpty(lastMessage.getSender().getName())) {
					// The regex swaps everything from "tapasr_" to the end of the name for the
					// unregistered label. For example, "tapasr_42" becomes the localized
					// unregistered text.
					builder.append(lastMessage.getSender().getName().replaceAll("tapasr_.*",
							TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
					if (StringUtils.isNotEmpty(lastMessage.getForumUserName())) {
						builder.append(" (");
						builder.append(lastMessage.getForumUserName());
						builder.append(")");
					}
					// In forum rooms the sender name built above is discarded, and only the forum
					// user name, or the unregistered label when it is empty, is kept before the
					// colon.
					if (BlockedRoomCheck.isForumRoom(thread.getEntityID())) {
						builder.setLength(0);
						builder.append(StringUtils.isEmpty(lastMessage.getForumUserName())
								? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)
								: lastMessage.getForumUserName());
					}
					builder.append(":");
					builder.append(activity.getString(R.string.chat_photo));
				} else if (message != null && !StringUtils.isEmpty(message.getSenderName())) {
					builder.append(message.getSenderName().replaceAll("tapasr_.*",
							TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
					if (StringUtils.isNotEmpty(message.getForumUserName())) {
						builder.append(" (");
						builder.append(message.getForumUserName());
						builder.append(")");
					}
					if (BlockedRoomCheck.isForumRoom(thread.getEntityID())) {
						builder.setLength(0);
						builder.append(StringUtils.isEmpty(lastMessage.getForumUserName())
								? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)
								: lastMessage.getForumUserName());
					}
					builder.append(":");
					builder.append(activity.getString(R.string.chat_photo));
				} else {
					builder.append(activity.getString(R.string.chat_photo));
				}
			} else if ("1to1".equals(thread.getType())) {
				builder.append(lastMessage.getText());
			} else if (lastMessage.getSender() != null && !StringUtils.isEmpty(lastMessage.getSender().getName())) {
				builder.append(lastMessage.getSender().getName().replaceAll("tapasr_.*",
						TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
				if (StringUtils.isNotEmpty(lastMessage.getForumUserName())) {
					builder.append(" (");
					builder.append(lastMessage.getForumUserName());
					builder.append(")");
				}
				if (BlockedRoomCheck.isForumRoom(thread.getEntityID())) {
					builder.setLength(0);
					builder.append(StringUtils.isEmpty(lastMessage.getForumUserName())
							? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)
							: lastMessage.getForumUserName());
				}
				builder.append(":");
				builder.append(lastMessage.getText());
			} else if (message != null && !StringUtils.isEmpty(message.getSenderName())) {
				builder.append(message.getSenderName().replaceAll("tapasr_.*",
						TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
				if (StringUtils.isNotEmpty(message.getForumUserName())) {
					builder.append(" (");
					builder.append(message.getForumUserName());
					builder.append(")");
				}
				if (BlockedRoomCheck.isForumRoom(thread.getEntityID())) {
					builder.setLength(0);
					builder.append(StringUtils.isEmpty(lastMessage.getForumUserName())
							? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)
							: lastMessage.getForumUserName());
				}
				builder.append(":");
				builder.append(lastMessage.getText());
			} else {
				builder.append(lastMessage.getText());
			}
		} else {
			// A room with no stored messages gets the localized no-message text as its preview.
			builder.append(activity.getString(R.string.chat_no_msg));
		}
		room.setContent(builder.toString());
		// The room counts as unread when the thread reports at least one unread message,
		// regardless of which message was chosen for the preview.
		room.setUnread(thread.getUnReadMessages().size() > 0);
		room.setHideStatus(thread.getUserHide());
		return room;
	}

	void syncAccounts(ArrayList list) {
		new AccountSyncTask((AccountEntryActivity) activity).update(list);
	}

	private void deleteMessages(String conversation_id, String forumid, int msgType) {
		// Removes the cached row matching the current user, forum, type and id, then reloads the
		// list. Any failure is only printed, and in that case no reload happens.
		try {
			SubforumCache.getMessageDao().queryBuilder().where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
							MessageDao.Properties.ForumId.eq(forumid), MessageDao.Properties.MsgType.eq(msgType),
							MessageDao.Properties.MsgId.eq(conversation_id)).buildDelete()
					.executeDeleteWithoutDetachingEntities();
			loadInbox();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deleteMessages(Object... conversationId) {
		SubforumCache.getMessageDao();
		MessageDao.deleteRooms(conversationId);
	}

	// vertical scroll position of the list in pixels
	int getScrollOffset() {
		// The calculation assumes every row has the first visible row's height. For example,
		// position 3 with 100 px rows and top at -40 gives 3*100+40 = 340. With no child laid out,
		// it returns 0.
		int offset = 0;
		View firstChild = layoutManager.getChildAt(0);
		if (firstChild != null) {
			int firstPosition = layoutManager.findFirstVisibleItemPosition();
			offset = firstPosition * firstChild.getHeight() - firstChild.getTop();
		}
		return offset;
	}

	void showLoadingFooter() {
		try {
			// The footer is added only after a room row, so repeated calls do not stack several
			// "Loading" entries. An empty list gets no footer.
			if (items.size() > 0 && items.get(items.size() - 1) instanceof CachedChatRoom) {
				items.add("Loading");
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		if (getActivity() != null) {
			// Rebuilding the menu lets onCreateOptionsMenu apply the current isEmptyState.
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops queued handler work so nothing posted earlier runs against the destroyed
			// fragment.
			handler.removeCallbacksAndMessages(null);
		}

		if (recyclerView != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void submitLoadTask() {
		// The task is wrapped in a RunnableFuture from the plugin manager's executor and then
		// submitted through that same manager.
		ChatListTask task = new ChatListTask(activity, 2);

		RunnableFuture future = ChatPluginManager.getInstance().getExecutor().newTaskFor(task, null);

		ChatPluginManager.getInstance().submit(future);
	}

	private void refreshIfStale() {
		long currentTs = System.currentTimeMillis();
		long lastTs = PrefsUtil.getPrefs(activity).getLong(PrefsUtil.INBOX_LAST_REFRESH, 0);
		// Stale when no time is stored, when the stored time lies in the future, or when more than
		// 1800 s have passed. For example, a refresh 20 minutes ago is 1200 s, so it is fresh and
		// only authenticateAndFetch runs.
		boolean dataStale = !(lastTs != 0 && lastTs <= currentTs && (currentTs - lastTs) / 1000 <= 30 * 60);

		// onRefresh() calls authenticateAndFetch() inside it
		if (dataStale) {
			this.onRefresh();
		} else {
			authenticateAndFetch();
		}
	}

	private void checkPlayServices() {
		// Does nothing once initialLoadDone is set. When items already exist it returns before
		// setting the flag, so a later call can still trigger the load.
		if (activity != null && !initialLoadDone) {

			if (!PrefsUtil.hasShownPlayServicesDialog(activity) && !ChatManager.getInstance().checkGooglePlayServices(activity, true)) {
				// The preference is written only when the dialog has not been shown yet and the
				// services check fails, so the prompt appears at most once.
				PrefsUtil.getPrefs(activity).edit().putBoolean("showed_google_play_services_dialog", true).apply();
			}

			if (items.size() > 0) {
				return;
			}

			initialLoadDone = true;
			loadInbox();
		}
	}

	final void finishLoading() {
		// A zero result on the first page ends the spinner, and the empty view appears when the
		// list holds nothing. A zero on later pages changes nothing here.
		if (pmLoader.loadPage(pageOffset, 20) == 0) {
			if (pageOffset == 0) {
				swipeRefreshLayout.setRefreshing(false);
				if (items.size() == 0) {
					isEmptyState = true;
					showEmptyView();
				}
			}
		}
	}

	final void loadInbox() {
		Thread thread = new Thread(new InboxLoadRunnable(this));
		thread.start();
	}

	private void authenticateAndFetch() {
		// reset cached rooms
		roomCache.clear();

		if (!isFetchingChats) {
			isFetchingChats = true;

			// if user was already reg & logged in, then dont try to login
			// again (in case of a resume)
			if (chatManager.isConnected() && com.braunster.chatsdk.network.b.a
					.getString("authentication-id", "")
					.equals(String.valueOf(UserSession.getInstance().getUserId()))) {

				// With an existing session, rooms are requested only if the play-services check
				// passes. Otherwise the chat manager is initialised and LoginCallback continues
				// the flow.
				if (chatManager.checkGooglePlayServices(activity, false)) {
					requestChatRooms();
				}

			} else {
				chatManager.init(activity, true, new LoginCallback(this));
			}
		}
	}

	final void requestChatRooms() {
		ChatRoomListProcessor processor = new ChatRoomListProcessor(activity);
		processor.fetchRoomList(UrlBuilder.getRoomListUrl(activity, null), new RoomListCallback(this));
	}

	final void startAccountTask() {
		Thread thread = new Thread(new AccountSyncTask(((AccountEntryActivity) activity)));
		thread.start();
	}

	final void showEmptyView() {
		if (emptyView == null) {
			ViewStub stub = (ViewStub) rootView.findViewById(R.id.no_data_layout);
			try {
				// A ViewStub can be inflated only once, so the inflated view is kept in emptyView.
				// If inflation throws, emptyView stays null and the block below is skipped.
				emptyView = stub.inflate();
			} catch (Exception e) {
			}
		}
		if (emptyView != null) {

			int horizontal_padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
			emptyView.setPadding(horizontal_padding, 0, horizontal_padding, 0);

			emptyView.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) emptyView.findViewById(R.id.message_icon);
			TextView textview = (TextView) emptyView.findViewById(R.id.message_text);

			imageView.setImageResource(R.drawable.empty_inbox);
			textview.setText(R.string.no_pm);

			ThemeUtil.setThemedBackground(emptyView, R.color.background_gray_l, R.color.background_gray_d);
		}

		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public final void enableRefresh() {
		swipeRefreshLayout.setEnabled(true);
		// After a disabled period, a synthetic ACTION_DOWN at 0,0 is fed to the layout. The event
		// is recycled as required for MotionEvent.obtain.
		if (swipeDisabled) {
			swipeDisabled = false;
			long ts = SystemClock.uptimeMillis();
			MotionEvent down = MotionEvent.obtain(ts, ts, MotionEvent.ACTION_DOWN, 0, 0, 0);
			swipeRefreshLayout.onTouchEvent(down);
			down.recycle();
		}
	}

	@Override
	public final void onItemClick(int itemPosition) {
		// Positions outside the list and the "Loading" footer entry are ignored.
		if (items != null && itemPosition >= 0 && itemPosition < items.size()) {
			Object item = items.get(itemPosition);
			if (item instanceof CachedChatRoom) {
				CachedChatRoom room = (CachedChatRoom) item;
				String trackingType;

				// 0: conversation, 1: private message, otherwise chat room
				if (room.getMsgType() == 0) {
					// The new-post mark is cleared and saved before the Conversation is built, so
					// the conversation is always opened with new_post false.
					if (room.hasNewPost()) {
						room.setNewPost(false);
						adapter.notifyDataSetChanged();
						SubforumCache.getMessageDao().insertOrReplace(room);
						startAccountTask();
					}
					Conversation conversation = new Conversation();
					conversation.setConv_id(room.getMsgId());
					conversation.setNew_post(room.hasNewPost());
					conversation.setConv_subject(room.getSubject());
					int forumId = 0;
					try {
						// A forum id that does not parse as an integer falls back to 0.
						forumId = Integer.valueOf(room.getForumId());
					} catch (Exception e) {
					}

					TkConversationActivity.startNeedConfig(activity, conversation, forumId, true);
					trackingType = "msg";

				} else if (room.getMsgType() == 1) {
					if (room.getUnreadCount() != 0) {
						room.setUnreadCount(0);
						adapter.notifyDataSetChanged();
						SubforumCache.getMessageDao().insertOrReplace(room);
						startAccountTask();
					}
					PrivateMessage privateMessage = new PrivateMessage();
					privateMessage.setMsgid(room.getMsgId());
					privateMessage.setMsgState(0);
					privateMessage.setInbox(true);
					privateMessage.setMsgSubject(room.getSubject());
					PMContentActivity.start(activity, privateMessage, forumManager.getForum(activity, room.getForumId()), true);
					trackingType = "msg";

				} else {
					if (room.getThread() == null) {
						Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
						return;
					}

					Intent intent = new Intent(activity, ChatRoomChatActivity.class);
					// The thread is fetched again by entity id so that the intent carries the
					// database copy rather than the one held by the row.
					BThread bThread = (BThread) DaoCore.fetchEntityWithEntityID(BThread.class, room.getThread().getEntityID());
					intent.putExtra("bthread", bThread);
					activity.startActivityForResult(intent, 62056);
					trackingType = "chat";


					// The unread mark is cleared after the chat screen is launched;
					// startAccountTask then runs the account sync again.
					if (room.isUnread()) {
						room.setUnread(false);
						adapter.notifyDataSetChanged();
						SubforumCache.getMessageDao().insertOrReplace(room);
						startAccountTask();
					}
				}

				TapatalkTracker.getInstance().trackEvent("global_inbox_card_clicked", "type", trackingType);
			}
		}
	}

	@Override
	public final void disableRefresh() {
		swipeRefreshLayout.setEnabled(false);
		swipeDisabled = true;
	}

	@Override
	public final void onItemLongClick(int itemPosition) {
		if (items != null && itemPosition >= 0 && itemPosition < items.size()) {
			Object item = items.get(itemPosition);
			if (item instanceof CachedChatRoom) {
				CachedChatRoom room = (CachedChatRoom) item;
				switch (room.getMsgType()) {
					case 0:
					case 1:
						MoreActionAdapter adapter = new MoreActionAdapter(activity, 5, null,
								MoreActionAdapter.CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION);
						adapter.populateActions();
						AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
						// Private messages and conversations get a yes/no delete dialog. Only the
						// title changes between the two types.
						dialog.setPositiveButton(activity.getString(R.string.yes),
								new DeleteConfirmListener(this, room, itemPosition));
						dialog.setNegativeButton(activity.getString(R.string.no), new DeleteCancelListener(this));
						dialog.setTitle(room.getMsgType() == 0 ? activity.getString(R.string.delete_and_unfollow) : activity.getString(R.string.forumnavigateactivity_dlg_item_delete));
						dialog.create().show();
						break;
					case 2:
						final BThread thread = room.getThread();

						AlertDialog.Builder optionDialog = new AlertDialog.Builder(activity);
						optionDialog.setTitle(String.format("%s %s", room.getRoomName(), activity.getString(R.string.chatroom)));
						final ArrayList option = new ArrayList();
						// The first option is mute or unmute depending on the stored per-room
						// flag. Forum rooms then get hide, while other rooms get delete, plus
						// delete-and-leave unless the room is 1to1.
						if (PrefsUtil.getPrefs(activity).getBoolean("mute_room_" + thread.getEntityID(), false)) {
							option.add(activity.getString(R.string.unmute));
						} else {
							option.add(activity.getString(R.string.notification_settings_mute));
						}
						if (BlockedRoomCheck.isForumRoom(thread.getEntityID())) {
							option.add(activity.getString(R.string.hide));
						}

						if (!BlockedRoomCheck.isForumRoom(thread.getEntityID())) {
							option.add(activity.getString(R.string.delete_reason_dialog_title));
						}
						if (!BlockedRoomCheck.isForumRoom(thread.getEntityID()) && !thread.getType().equals("1to1")) {
							option.add(activity.getString(R.string.delete_and_leave));
						}

						// The same option list goes to both the adapter and the listener, because
						// ChatOptionClickListener finds the pick by comparing label text at the
						// chosen index.
						optionDialog.setAdapter(new MenuItemAdapter(this, option),
								new ChatOptionClickListener(this, option, thread, itemPosition));
						optionDialog.create().show();
						break;
				}
			}
		}
	}

	/** Marks every shown row read in the cache. */
	public final void markAllRead() {
		for (Object item : items) {
			if (item instanceof CachedChatRoom) {
				CachedChatRoom room = (CachedChatRoom) item;
				// All three unread markers are cleared, because each row type uses a different
				// one: count for private messages, new-post for conversations and unread for chat
				// rooms.
				room.setUnreadCount(0);
				room.setNewPost(false);
				room.setUnread(false);
				SubforumCache.getMessageDao().insertOrReplace(room);
			}
		}
		adapter.notifyDataSetChanged();
		startAccountTask();
	}

	public final void cancelTasks() {
		if (pmLoader != null) {
			pmLoader.cancel();
		}
		if (actionHelper != null) {
			actionHelper.cancel();
		}
	}

	public final void refreshWithProgress() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The loading dialog is created on first use and reused afterwards.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity, R.string.processing);
		}
		progressDialog.show();
		new Thread(new ProgressLoadRunnable(this)).start();
	}

	public final void scrollToTop() {
		if (recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 66666) {
			refreshWithProgress();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		if (recyclerView != null) {
			// The margin dimension may differ per configuration, so the padding is applied again
			// to both views.
			int horizontal_padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
			recyclerView.setPadding(horizontal_padding, 0, horizontal_padding, 0);
		}

		if (emptyView != null) {
			int horizontal_padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
			emptyView.setPadding(horizontal_padding, 0, horizontal_padding, 0);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (activity != null) {
			// Group 0 is always removed, and group 4 only in the empty state. Nothing is added
			// here.
			menu.removeGroup(0);
			if (isEmptyState) {
				menu.removeGroup(4);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_layout_message, container, false);
		swipeRefreshLayout = (TimeOutAbleSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setupTimeout();
		swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());

		// The adapter and layout manager are attached later in onActivityCreated, once the
		// activity is available.
		recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
		recyclerView.setNestedScrollingEnabled(true);
		scrollListener = new InboxScrollListener(this);
		recyclerView.addOnScrollListener(scrollListener);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity and handler must be set first, because every later step and callback here
		// uses them.
		activity = getActivity();
		handler = new InboxHandler(this);

		if (activity.getIntent().getBooleanExtra("isFromPush", false)) {
			SubforumCache.getInstance().reset();
		}

		chatManager = ChatManager.getInstance();
		// The adapter receives the fragment's own items list, so loaders that update items need
		// only notify it.
		adapter = new NotificationMessageAdapter(activity, items);
		layoutManager = new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		adapter.setItemListener(this);
		pmLoader = new PmLoader(activity);
		actionHelper = new ActionTaskRunner(activity);

		// canSync has to be read before refreshIfStale, because onRefresh stops early while it is
		// false.
		if (activity instanceof AccountEntryActivity)
			canSync = ((AccountEntryActivity) activity).canSyncInbox;


		startAccountTask();
		refreshIfStale();
		// When the tab is not visible yet, setUserVisibleHint calls checkPlayServices later.
		if (this.getUserVisibleHint()) {
			checkPlayServices();
		}
		submitLoadTask();
		recyclerView.setBackgroundColor(ThemeUtil
				.getThemedResource(activity, ActivityCompat.getColor(activity, R.color.gray_e8), ActivityCompat.getColor(activity, R.color.dark_bg_color)));
	}

	@Override
	public void onEvent(EventMessage eventMessage) {
		if (eventMessage != null) {
			switch (eventMessage.getEventName()) {
				//Handle the message sending finish message
				case "com.tapatalk.adkgamerscom|refresh_home_tab_msg":
					boolean isFinished = (boolean) eventMessage.getParams().get("app_home_message_task_finished");
					// An unfinished run on the first page reloads only when the parameters report
					// a non-empty send box. A finished run moves pageOffset forward by 20,
					// re-enables the layout and ends the refresh state.
					if (!isFinished && pageOffset == 0
							&& ((Integer) eventMessage.getParams().get("key_sendbox_list_size_per_forum")).intValue() > 0) {
						loadInbox();
					}

					if (isFinished) {
						StringBuilder message = new StringBuilder();
						message.append("Total finished,before clear,page:").append(pageOffset);

						message.append("Total finished,before clear,list size+").append(items.size());

						pageOffset += 20;
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setEnabled(true);
						isRefreshing = false;
						isSyncing = false;
						loadInbox();
					}
					break;

				// Get user info after get server AuInfor, which will be used for online data sync
				case "com.tapatalk.adkgamerscom|update_msg_tab_after_auinfo":
					// Only the first such event acts: it enables sync and retries the refresh that
					// was blocked while syncing was off.
					if (!canSync) {
						canSync = true;
						refreshIfStale();
					}
					break;

				// Handle delete chat messages
				case "com.tapatalk.adkgamerscom|delete_chatroom":
					HashMap<String, Object> params = eventMessage.getParams();
					// The event carries a String array of room ids, all removed from the cache
					// before the reload.
					String[] logRoomId = (String[]) params.get("threadid");
					deleteMessages((Object[]) logRoomId);
					loadInbox();
					break;

				// Handle load chat message
				case "com.tapatalk.adkgamerscom|load_chatroom_message":
					HashMap<String, Object> stringMap = eventMessage.getParams();
					EventParams paramMap = new EventParams(stringMap);
					String lastBMessageId = paramMap.getString("last_msgid", "");
					String threadEntityId = paramMap.getString("roomid", "");

					BMessage message = null;
					if (!StringUtils.isEmpty(lastBMessageId)) {
						// Nothing happens when the message id is empty or not stored. Otherwise
						// the message gets the thread named by roomid before UpdateMessageTask
						// runs.
						message = DaoCore.fetchEntityWithEntityID(BMessage.class, (Object) lastBMessageId);
					}

					if (message != null) {
						BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, threadEntityId);
						DebugLog.d("chatfirst", thread.getName() + " load message finished");
						message.setThread(thread);
						new UpdateMessageTask(this).execute(message);
					}
					break;

				case "com.tapatalk.adkgamerscom|load_user_last_message":
					HashMap<String, Object> params2 = eventMessage.getParams();
					if (params2.containsKey("bmessage")) {
						BMessage bMessage = (BMessage) params2.get("bmessage");
						new UpdateMessageTask(this).execute(bMessage);
					}

					break;

				case "com.tapatalk.adkgamerscom|load_newchatroom":
					HashMap<String, Object> stringMap2 = eventMessage.getParams();
					EventParams paramMap2 = new EventParams(stringMap2);
					DebugLog.d("firebase", "receive UserDetailsChange() called");
					String newRoomsUpdated = paramMap2.getString("rooms_updated", "");
					String oldRoomsUpdated = ChatManager.getInstance().getCurrentUser().getUserRoomsUpdated();

					// Rooms are requested again only when the rooms_updated value differs from the
					// current user's stored one.
					if (!oldRoomsUpdated.equals(newRoomsUpdated)) {
						requestChatRooms();
					}
					break;

				case "com.tapatalk.adkgamerscom|refresh_chatroom":
					authenticateAndFetch();
					break;

				case "com.tapatalk.adkgamerscom|refresh_hidestatus_chatroom":
					String chatRoom = (String) eventMessage.getParams().get("chat_room_id");
					Integer visibility = (Integer) eventMessage.getParams().get("chat_room_visible_status");
					if (!StringUtils.isEmpty(chatRoom) && visibility != null) {

						try {
							// Looks up the cached chat-room row for the current user with both
							// forum id and message id equal to the room id. The reload runs
							// whether or not a row was found.
							CachedChatRoom cachedChatRoom = (CachedChatRoom) SubforumCache.getMessageDao()
									.queryBuilder().where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
											MessageDao.Properties.ForumId.eq(chatRoom),
											MessageDao.Properties.ForumUserId.eq(UserSession.getInstance().getUserId()),
											MessageDao.Properties.MsgId.eq(chatRoom),
											MessageDao.Properties.MsgType.eq(2)).unique();
							if (cachedChatRoom != null) {
								cachedChatRoom.setHideStatus(visibility);
								SubforumCache.getMessageDao().insertOrReplaceInTx(cachedChatRoom);
							}

							loadInbox();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;

				// Handle update last read status
				case "com.tapatalk.adkgamerscom|mark_chatroom_read":
					String roomid = eventMessage.getString("roomid");
					// Only rooms present in roomCache are marked read in the list, but the account
					// task runs in every case.
					if (roomCache != null && roomCache.containsKey(roomid)) {
						CachedChatRoom room2 = roomCache.get(roomid);
						room2.setUnread(false);
						SubforumCache.getMessageDao().insertOrReplaceInTx(room2);
						adapter.notifyDataSetChanged();
					}

					startAccountTask();

					break;
				// Handle list insert
				case "com.tapatalk.adkgamerscom|new_chat_message":
					HashMap<String, Object> stringMap3 = eventMessage.getParams();
					pendingMessage = null;
					if (stringMap3.containsKey("bmessage")) {
						pendingMessage = (BMessage) stringMap3.get("bmessage");
					}
					// The thread comes from the event's roomid rather than from the message
					// itself.
					BThread thread2 = DaoCore.fetchEntityWithEntityID(BThread.class, (Object) eventMessage.getString("roomid"));
					// An event without a message does nothing. A message with no thread type makes
					// the client fetch the room list for it first.
					if (pendingMessage != null && (pendingMessage.getThread() == null || StringUtils.isEmpty(pendingMessage.getThread().getType()))) {
						ChatRoomListProcessor processor = new ChatRoomListProcessor(activity, TapatalkEngine.CallMethod.SNC);
						processor.fetchRoomList(UrlBuilder.getRoomListUrl(activity, pendingMessage.getEntityID()), new NewMessageRoomsCallback(this));
					} else if (pendingMessage != null) {
						pendingMessage.setThread(thread2);
						new UpdateMessageTask(this).execute(pendingMessage);
					}
					break;

				// Handle delete conversation when a forum is deleted or logged out
				case "com.tapatalk.adkgamerscom|del_or_logout_forum":
					// Acts only when forumid is a String. The forum's chat room is removed by its
					// derived room id, then every cached row of that forum for the current user is
					// removed.
					if (eventMessage.getParams().get("forumid") instanceof String) {
						String forumid = (String) eventMessage.getParams().get("forumid");
						deleteMessages(new Object[]{BlockedRoomCheck.toRoomId(forumid)});

						SubforumCache.getMessageDao().queryBuilder()
								.where(MessageDao.Properties.UserId.eq("" + UserSession.getInstance().getUserId()),
										MessageDao.Properties.ForumId.eq(forumid)).buildDelete()
								.executeDeleteWithoutDetachingEntities();
						loadInbox();
					}
					break;

				case "com.tapatalk.adkgamerscom|leave_delete_conversation":
					String conversationId = (String) eventMessage.getParams().get("conversation_id");
					String forumid2 = (String) eventMessage.getParams().get("forumid");
					// Conversations are stored with type 0 and private messages with type 1,
					// matching the types deleteMessages filters on.
					deleteMessages(conversationId, forumid2, 0);
					break;

				// Handle delete private message
				case "com.tapatalk.adkgamerscom|delete_pm":
					String conversationId2 = (String) eventMessage.getParams().get("pm_id");
					String forumid3 = (String) eventMessage.getParams().get("forumid");
					deleteMessages(conversationId2, forumid3, 1);
					break;

				case "refresh_inbox":
					loadInbox();
					break;

				case "reconnect_firebase":
					requestChatRooms();
					break;
			}
		}
	}


	@Override
	public void onRefresh() {
		// Without sync permission, a stop of the spinner is posted, and the code below then only
		// shows the empty view and stops it again.
		if (!canSync) {
			swipeRefreshLayout.post(new StopRefreshingRunnable(this));
		}

		if (NetworkUtil.isConnected(activity)) {
			if (canSync && !isRefreshing) {
				// The refresh time is stored before fetching, so refreshIfStale treats the data as
				// fresh for the next 30 minutes even if this fetch fails.
				PrefsUtil.getPrefs(activity).edit().putLong(PrefsUtil.INBOX_LAST_REFRESH, System.currentTimeMillis()).apply();
				isRefreshing = true;
				swipeRefreshLayout.post(new StartRefreshingRunnable(this));
				pageOffset = 0;
				finishLoading();
				authenticateAndFetch();

			} else {
				if (items.size() == 0) {
					isEmptyState = true;
					showEmptyView();
				}
				swipeRefreshLayout.setRefreshing(false);
			}
		} else {
			if (items.size() == 0) {
				isEmptyState = true;
				showEmptyView();
			}
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!isFirstResume) {
			long currentTs = System.currentTimeMillis();
			long lastTs = PrefsUtil.getPrefs(activity).getLong(PrefsUtil.CHAT_LAST_REFRESH, 0);
			// Uses the chat refresh key, which is separate from the inbox key used by
			// refreshIfStale. The same 1800 s window applies.
			boolean dataStale = !(lastTs != 0 && lastTs <= currentTs && (currentTs - lastTs) / 1000 <= 30 * 60);

			if (dataStale) {
				isFirstResume = false;
				authenticateAndFetch();
			}
		} else {
			isFirstResume = false;
			authenticateAndFetch();
		}

		// reload messages of the forums queued in the preferences
		if (activity != null) {
			// The queued forum ids are read and then cleared before processing, so each queued id
			// is handled once even if the queue is refilled meanwhile.
			String unsentIds = PrefsUtil.getPrefs(activity).getString(PrefsUtil.PENDING_MESSAGE_FORUMS, "");
			PrefsUtil.getPrefs(activity).edit().putString(PrefsUtil.PENDING_MESSAGE_FORUMS, "").apply();
			String[] unsentArray = unsentIds.split(",");

			RequestQueue taskQueue = new PmRefreshQueue(this);
			for (String forumId : unsentArray) {

				TapatalkForum forum = forumManager.getForum(activity, forumId);

				if (forum != null) {
					ForumStatus status = new ForumStatus(activity);
					status.tapatalkForum = forum;
					// Each known forum gets a first-page MessageTask of 20 entries. start is
					// called after every add, and ids without a forum are skipped.
					taskQueue.add(new MessageTask(status, activity, 0, 20));
					taskQueue.start();
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before the fragment is attached, so the activity reference is refreshed
		// only when one exists. checkPlayServices guards against a null activity itself.
		if (getActivity() != null) {
			activity = getActivity();
		}
		if (isVisibleToUser && activity != null) {
			submitLoadTask();
		}
		checkPlayServices();
	}
}
