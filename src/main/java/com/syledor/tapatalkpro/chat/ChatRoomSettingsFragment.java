/*
 * Shows the settings screen of one chat room: a header with room details, a mute switch and, for
 * forum group chats, role tips and a visibility option, above a list of members kept in `items`.
 * newInstance stores the thread and takes isGroup and groupId from the entity ID. onCreateView
 * creates the list; onActivityCreated builds the header and adapter and starts loadMembers.
 * loadMembers fills `items` in one of two ways: group, invitegroup and blog rooms are fetched page
 * by page from the server, and 1to1 rooms use the users already known for the thread. The list
 * mixes String section titles, BUser members and placeholder BUser rows whose entity ID is
 * "add_people" or "remove_people", and click handlers act on the kind of entry they find. Menu
 * entries open dialogs whose listeners are separate classes that reach back into this fragment's
 * package-private fields.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.account.ChatLoginDialog;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheFileHelper;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomVisibilityRequest;
import com.syledor.tapatalkpro.chat.roommanage.ChatUserActions;
import com.syledor.tapatalkpro.chat.roommanage.PeopleListCallback;
import com.syledor.tapatalkpro.chat.roommanage.ResultCallback;
import com.syledor.tapatalkpro.chat.roommanage.SearchPeopleRequest;
import com.syledor.tapatalkpro.chatroom.ChatThreads;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ChatLauncher;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.PermissionHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.url.UrlBuilder;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.dialog.PhotoSourceDialog;
import com.syledor.tools.net.SafeParser;
import com.syledor.tools.upload.ProgressCallback;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRoomSettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Created in onCreateView; onActivityCreated later gives it its header, adapter and loading
	 * footer.
	 */
	ListView participantsList = null;
	private ActionBar actionBar = null;
	ChatUserStatus userStatus;
	private TextView tipView = null;
	BThread thread;
	private TapaTalkToChatBean chatBean;
	ChatInfoAdapter memberAdapter;
	BaseActivity activity;
	ChatUserActions chatActionApi;
	ChatManager chatManager;
	private RelativeLayout inboxView;
	private String title = null;
	private BUser currentUser;
	private View muteArea;
	/**
	 * Rows of the member list in display order. String entries are section titles; BUser entries
	 * are members or placeholder rows. Click positions are mapped into this list after subtracting
	 * the header count.
	 */
	ArrayList<Object> items = new ArrayList<>();
	/**
	 * Members whose role is above 0. For forum group chats it is rebuilt from a map keyed by forum
	 * user name each time a page is parsed.
	 */
	ArrayList<BUser> moderators = new ArrayList<>();
	/**
	 * True for forum group chats. newInstance sets it from the entity ID prefix, and
	 * onActivityCreated sets it again from BlockedRoomCheck.isForumRoom.
	 */
	boolean isGroup = false;
	private View memberInfoView;
	private View groupDetailSettingView;
	/**
	 * Fourth dash-separated part of a forum group chat entity ID; it stays empty when the ID does
	 * not split into exactly four parts.
	 */
	private String groupId = "";
	private TextView commonTipView;
	/**
	 * The next page to request. loadMembers increments it before the response arrives, so while
	 * the first page is being handled it already reads 2. That is why the callback tests page <=
	 * 2.
	 */
	int page = 1;
	private int pageSize = 10;
	private boolean pendingLoad = false;
	int totalCount = 0;
	/**
	 * Entity IDs of every listed member of an invitegroup room, moderators included. The invite
	 * and remove fragments receive them as the existing members.
	 */
	ArrayList<String> inviteIds = new ArrayList<>();
	/**
	 * Decides whether the 1to1 list gets an Add people row. It defaults to true and is read from
	 * FunctionConfig before the first loadMembers call.
	 */
	private boolean inviteEnabled = true;
	/**
	 * Blocks a second server request for members while one is still running; the response callback
	 * clears it.
	 */
	boolean loadingMembers = false;
	private TextView chatMemberCountView;
	ChatRoomVisibilityRequest chatRequestApi;
	TextView chatNameView;
	TextView optionText;
	/**
	 * Read by updateRoomLogo and LogoChangeCallback when the new room logo is sent and stored.
	 */
	String logoUrl;
	TapaTalkLoading loadingFooter;
	ImageView chatLogoView;
	ProgressDialog loadingDialog;
	private TextView modAdminTipView;
	ProgressCallback photoUploader;
	Uri photoUri;
	private View optionSettingLayout;
	Switch notiSwitch;

	/**
	 * Example: the entity ID "forum-group-chat-123" splits on "-" into four parts, so groupId
	 * becomes "123". An ID with more dashes still marks the room as a group, but leaves groupId
	 * empty.
	 */
	public static ChatRoomSettingsFragment newInstance(BThread thread, ChatUserStatus userStatus) {
		ChatRoomSettingsFragment fragment = new ChatRoomSettingsFragment();
		fragment.thread = thread;
		fragment.userStatus = userStatus;
		if (thread.getEntityID().startsWith("forum-group-chat")) {
			fragment.isGroup = true;
			String[] tem = thread.getEntityID().split("-");
			if(tem.length == 4) {
				fragment.groupId = tem[3];
			}
		}
		return fragment;
	}

	/**
	 * Type 2 opens ChatAddPeopleFragment; any other type opens ChatInviteFragment with that type.
	 * Both replace the content frame and go on the back stack, so Back returns to this screen.
	 * Existing member IDs are passed only when any are known.
	 */
	private void showInviteFragment(int type) {
		FragmentTransaction ft = activity
				.getSupportFragmentManager().beginTransaction();
		if (type == 2) {
			ChatAddPeopleFragment chatAddPeopleFragment = ChatAddPeopleFragment.newInstance(thread);
			if (inviteIds.size() > 0) {
				chatAddPeopleFragment.setExistIds(inviteIds);
			}
			ft.replace(R.id.content_frame, chatAddPeopleFragment);
			ft.addToBackStack("ChatAddPeopleFragment");
		} else {
			ChatInviteFragment chatInviteFragment = ChatInviteFragment.newInstance(thread, type);
			if (inviteIds.size() > 0) {
				chatInviteFragment.setExistIds(inviteIds);
			}
			ft.replace(R.id.content_frame, chatInviteFragment);
			ft.addToBackStack("ChatRoomInvitFragment");
		}
		ft.commit();
	}

	/** Opened from the room menu's Add people: the Add people row is taken once the members are known. */
	private void openAddPeople() {
		// The extra is removed first, so a later reload or a return to this screen does not open
		// the add people screen again.
		if (activity.getIntent().getBooleanExtra("add_people", false)) {
			activity.getIntent().removeExtra("add_people");
			// The invite screen opens only if loadMembers added the Add people row, which happens
			// only for users allowed to add people.
			for (Object item : items) {
				if (item instanceof BUser && "add_people".equals(((BUser) item).getEntityID())) {
					showInviteFragment(2);
				}
			}
		}
	}

	/**
	 * Stores the URI, prepares a ProgressCallback of type 0 for it, then shows a cancelable
	 * indeterminate progress dialog. PhotoUploadTask receives that dialog together with this
	 * fragment.
	 */
	private void uploadPhoto(Uri path) {
		if (StringUtils.isEmpty(path)) {
			return;
		}
		this.photoUri = path;
		if (StringUtils.isEmpty(this.photoUri)) {
			return;
		}
		this.photoUploader = new ProgressCallback(this.activity, this.photoUri);
		this.photoUploader.setType(0);

		String message = this.activity.getResources().getString(R.string.loading);
		ProgressDialog loadingDialog = new ProgressDialog(this.activity);
		loadingDialog.setProgressStyle(0);
		loadingDialog.setMessage(message);
		loadingDialog.setCancelable(true);
		loadingDialog.setIndeterminate(true);
		loadingDialog.show();

		new PhotoUploadTask(this, loadingDialog).execute();
	}
	private void showModAdminTip(View view, String tip) {
        modAdminTipView = (TextView) view.findViewById(R.id.forum_chat_mod_admin_tip);
        modAdminTipView.setVisibility(View.VISIBLE);
        modAdminTipView.setText(tip);
    }

	/**
	 * Page 1 resets the lists. After that, group-type rooms are fetched one page at a time and the
	 * list is assembled in the response callback, while 1to1 rooms are built at once from the
	 * users known locally for the thread.
	 */
	final void loadMembers() {
		if (activity instanceof ChatRoomInfoActivity) {
			((ChatRoomInfoActivity) activity).setNeedRefresh(false);
		}
		if (page == 1) {
			items.clear();
			moderators.clear();
			inviteIds.clear();
		}
		if ("group".equals(thread.getType()) ||
				"invitegroup".equals(thread.getType()) ||
				"blog".equals(thread.getType())) {
			String url = UrlBuilder.getRoomMembersUrl(activity,
					thread.getEntityID(),
					page, pageSize);
			// The page advances before the request and before the loadingMembers check.
			page++;
			if (!loadingMembers) {
				loadingMembers = true;
				SearchPeopleRequest searchPeopleRequest = new SearchPeopleRequest(activity);
				searchPeopleRequest.search(url, new PeopleListCallback() {
					@Override
					public final void onPeopleLoaded(NetworkResponse response) {
						// A null response skips parsing, but the footer is still removed and the
						// list is still republished.
						if (response != null) {
							// forum group chats list each moderator once, keyed by forum user name
							LinkedHashMap<String, BUser> forumNamesToMap = new LinkedHashMap<>();
							try {
								// The response data must hold a "list" array and a "total" count.
								// A JSONException stops parsing at that entry, and the users
								// parsed before it are kept.
								JSONArray jsResult = response.getData().getJSONArray("list");
								totalCount = response.getData().getInt("total");
								for (int i = 0; i < jsResult.length(); i++) {
									JSONObject userObj = (JSONObject) jsResult.get(i);
									BUser user = DaoCore.a(BUser.class, userObj.getString("au_id"));
									user.setPictureThumbnail(userObj.getString("avatar"));
									user.setMessageCount(userObj.getInt("messages"));
									String userName = userObj.getString("username");
									user.setName(userName);
									int role = userObj.getInt("role");
									int vip = userObj.getInt("vip_status");
									// A vip_status above 0 marks the user as VIP; a role above 0
									// puts the user among the moderators.
									if (vip > 0) {
										user.setIsVip(true);
									} else {
										user.setIsVip(false);
									}
									user.setRole(role);
									user.setForumUserName(userObj.optString("fname", ""));
									user.setFuid(userObj.optInt("fuid"));
									BLinkData.a(user, thread, 0L,
											role);
									DaoCore.c(user);
									// In forum group chats only moderators are collected, into the
									// map, and ordinary members are not listed. In other rooms
									// ordinary members are appended to items, and moderators are
									// inserted later under their own title.
									if (role > 0) {
										if (isGroup) {
											forumNamesToMap.put(user.getForumUserName(), user);
										}
										moderators.add(user);
									} else {
										if (!isGroup) {
											items.add(user);
										}
									}
									if ("invitegroup".equals(thread.getType())) {
										inviteIds.add(user.getEntityID());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Because the map is keyed by forum user name, a name seen twice keeps
							// a single entry at its first position, holding the last user parsed.
							if (isGroup) {
								moderators.clear();
								moderators.addAll(forumNamesToMap.values());
							}
						}
						// The loading footer is taken off after every response, successful or not.
						if (participantsList.getFooterViewsCount() > 0) {
							if (loadingFooter != null) {
								participantsList.removeFooterView(loadingFooter);
							}
						}
						// section headers are only added with the first page
						if (page <= 2) {
							// Example: a non-forum room with two moderators on page 1 ends up as
							// [admin title, mod1, mod2, conversation title, members...]. The
							// conversation title therefore lands at index moderators.size() + 1 =
							// 3.
							if (moderators.size() != 0) {
								if (isGroup) {
									items.add(0, activity.getResources().getString(R.string.moderator));
								} else {
									items.add(0, activity.getResources().getString(R.string.chatroom_admin));
								}
								items.addAll(1, moderators);
								if (!isGroup) {
									items.add(moderators.size() + 1, activity.getResources().getString(R.string.conversation_menu));
								}
							} else {
								if (!isGroup) {
									items.add(0, activity.getResources().getString(R.string.conversation_menu));
								}
							}
						}
						// Placeholder rows appear only for room admins (role 2) or user type 9,
						// only on the first page, and only outside forum group chats. With two
						// moderators, Add people goes to index 4 and Remove people to 5, right
						// after the conversation title. With no moderators they go to 1 and 2.
						if ("invitegroup".equals(thread.getType()) || "group".equals(thread.getType())) {
							if (thread.getRole() == 2 || UserSession.getInstance().getUserType() == 9) {
								if (!isGroup && page <= 2) {
									BUser addPeopleUser = new BUser();
									addPeopleUser.setEntityID("add_people");
									addPeopleUser.setName(activity.getString(R.string.add_people));
									if (moderators.size() != 0) {
										items.add(moderators.size() + 2, addPeopleUser);
									} else {
										items.add(1, addPeopleUser);
									}
								}
							}
							if (thread.getRole() == 2 || UserSession.getInstance().getUserType() == 9) {
								if (page <= 2 && !isGroup) {
									BUser removePeopleUser = new BUser();
									removePeopleUser.setEntityID("remove_people");
									removePeopleUser.setName(activity.getString(R.string.remove_people));
									if (moderators.size() != 0) {
										items.add(moderators.size() + 3, removePeopleUser);
									} else {
										items.add(2, removePeopleUser);
									}
								}
							}
						}
						memberAdapter.setItems(items);
						memberAdapter.notifyDataSetChanged();
						loadingMembers = false;
						// Called after the placeholders are inserted, because openAddPeople looks
						// for the Add people row in items.
						openAddPeople();
					}
				});
			}
		} else if ("1to1".equals(thread.getType())) {
			final ArrayList<BUser> threadUsers = ChatManager.getInstance().getThreadUsers(thread.getEntityID());
			// For 1to1 rooms the conversation title goes to index 0 and Add people, if enabled, to
			// index 1; the thread users follow. The page counter is not used here.
			items.add(0, activity.getResources().getString(R.string.conversation_menu));
			if (inviteEnabled) {
				BUser addPeopleUser = new BUser();
				addPeopleUser.setEntityID("add_people");
				addPeopleUser.setName(activity.getString(R.string.add_people));
				items.add(1, addPeopleUser);
			}
			items.addAll(threadUsers);
			openAddPeople();
			// users without a name still have to be loaded
			ArrayList<BUser> needLoad = new ArrayList<>();
			for (BUser user : threadUsers) {
				if (!StringUtils.isEmpty(user.getName())) {
					continue;
				}
				needLoad.add(user);
			}
			// When some users still lack a name, the method returns before the footer is removed
			// and before the adapter gets the items.
			if (needLoad.size() > 0) {
				ChatManager.getInstance().loadUsers(needLoad, new RoomUsersLoadCallback(this));
				return;
			}
			if (participantsList.getFooterViewsCount() > 0) {
				if (loadingFooter != null) {
					participantsList.removeFooterView(loadingFooter);
				}
			}
			memberAdapter.setItems(items);
		}
	}

	/**
	 * Sends an update-room request with code 1 and the current logoUrl. LogoChangeCallback stores
	 * and shows the logo on success.
	 */
	final void updateRoomLogo() {
		String url = UrlBuilder.getUpdateRoomUrl(activity, thread.getEntityID(), 1, logoUrl);
		chatRequestApi.send(url, new LogoChangeCallback(this));
	}

	/**
	 * There are three paths. If the forum status is already known, the forum opens directly. If
	 * the forum is stored locally, it is logged in first through ForumLoginCallback. Otherwise it
	 * is fetched behind a loading dialog and handled by FetchForumCallback.
	 */
	final void openForumChat() {
		TapatalkTracker.getInstance().track();
		int forumId = BlockedRoomCheck.getForumId(thread.getEntityID());
		if (ForumStatusManager.getInstance().getForumStatus(forumId) == null) {
			TapatalkForum forum = new ForumManager().getForum(activity, forumId);
			if (forum == null) {
				// the forum is not stored locally, fetch it first
				if (loadingDialog == null) {
					loadingDialog = new ProgressDialog(activity);
					loadingDialog.setMessage(getResources().getString(R.string.loading));
					loadingDialog.setIndeterminate(true);
					loadingDialog.setCancelable(true);
				}
				if (loadingDialog != null) {
					loadingDialog.show();
				}
				new ForumFetcher(activity).fetchForum(String.valueOf(forumId), new FetchForumCallback(this, forumId));
			} else {
				ForumStatusManager.getInstance().loginForum(activity, forum, new ForumLoginCallback(this, forumId));
			}
		} else {
			ForumStatusManager.getInstance().getForumStatus(forumId).tapatalkForum.openTapatalkForum(activity);
		}
	}

	final void showWhoCanViewDialog() {
		String[] options = {getString(R.string.everyone_can_view), getString(R.string.chatroom_member_only)};
		// preselect the option currently shown, the first one otherwise
		int checkedIndex = 0;
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(optionText.getText())) {
				checkedIndex = i;
				break;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.who_can_view));
		builder.setSingleChoiceItems(options, checkedIndex, new RoomOptionClickListener(this, options));
		builder.setNegativeButton(activity.getString(R.string.cancel), new CancelRoomOptionListener(this));
		builder.create().show();
	}

	final void dismissLoadingDialog() {
		// Skips the dismiss once the fragment is detached from its activity.
		if (loadingDialog != null && !isDetached()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Moves a member after a change: 0 made moderator, 1 moderator removed, 2 removed from the room.
	 */
	public final void updateMemberRole(BUser user, int role) {
		// The user is taken out first, so that cases 0 and 1 can reinsert it at its new position.
		// For case 2 this removal is final.
		items.remove(user);
		switch (role) {
			case 0:
				user.setRole(1);
				// Membership is matched by entity ID, so a different BUser object for the same
				// member counts as already present.
				for (BUser tem : moderators) {
					if (tem != null) {
						if (tem.getEntityID() != null) {
							if (tem.getEntityID().equals(user.getEntityID())) {
								return;
							}
						}
					}
				}
				// The user is added to moderators first, so size == 1 means the first one. This
				// branch inserts the moderator title plus the user at the top.
				moderators.add(user);
				if (moderators.size() == 1) {
					items.add(0, (activity.getResources().getString(R.string.moderator)));
					items.add(1, user);
				} else {
					// Example: a third moderator has moderators.size() == 3, so it goes to index
					// 3, after the title and the two earlier moderators.
					items.add(moderators.size(), user);
				}
				break;
			case 1:
				user.setRole(0);
				moderators.remove(user);
				// Once the last moderator is gone, the title at index 0 is dropped, but only if
				// that entry really is a String.
				if (moderators.size() == 0) {
					if (items.get(0) instanceof String) {
						items.remove(0);
					}
				}
				// Example: with one moderator left, the demoted user is reinserted at index 3, or
				// at index 5 in an invitegroup room.
				if ("invitegroup".equals(thread.getType())) {
					items.add(moderators.size() + 4, user);
				} else {
					items.add(moderators.size() + 2, user);
				}
				break;
			case 2:
				// Only the room member count changes here; the user already left items above.
				thread.setRoomMemberCount(thread.getRoomMemberCount() - 1);
				DaoCore.c(thread);
				break;
		}
		if (memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Supplies the forum status and forum user name needed by the switch-to-private-message menu
	 * entry. Without a bean that entry is never added.
	 */
	public final void setChatBean(TapaTalkToChatBean chatBean) {
		this.chatBean = chatBean;
	}

	/**
	 * Members are appended after every existing row, titles and placeholders included.
	 */
	public final void addMembers(List<BUser> members) {
		items.addAll(members);
		if (memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation, thread and userStatus come back from the keys written in
		// onSaveInstanceState.
		if (null != savedInstanceState) {
			thread = (BThread) savedInstanceState
					.getSerializable("bthread");
			userStatus = (ChatUserStatus) savedInstanceState
					.getSerializable("user_status");
		}
		if (thread != null) {
			isGroup = BlockedRoomCheck.isForumRoom(thread.getEntityID());
		}
		title = getActivity().getResources().getString(R.string.chatroom_settings);
		// The hosting activity must be a BaseActivity, because the support action bar and fragment
		// manager are taken from it.
		activity = (BaseActivity) getActivity();
		actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		chatManager = ChatManager.getInstance();
		thread = DaoCore.a(BThread.class, thread.getEntityID());
		currentUser = chatManager.getCurrentUser();
		memberAdapter = new ChatInfoAdapter(activity, items, thread.getEntityID());
		// Every new view starts member loading again from the first page.
		page = 1;
		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.chat_invit_footview, null);
		groupDetailSettingView = headerView.findViewById(R.id.group_detail_setting);
		memberInfoView = headerView.findViewById(R.id.chat_info_member);
		// Forum group chat header: admins (role 2 or user type 9) get a tip, the disable notice
		// and the visibility option row; moderators (role 1) get their own tip; every forum group
		// chat shows the common tip.
		if (isGroup) {
			if ((thread.getRole() == 2 || UserSession.getInstance().getUserType() == 9)) {
				headerView.findViewById(R.id.forum_chat_disable_tip).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.chat_option_setting_title).setVisibility(View.VISIBLE);
				showModAdminTip(headerView, getString(R.string.forum_chat_admin_tip));
				optionSettingLayout = headerView.findViewById(R.id.chat_option_setting_layout);
				optionSettingLayout.setVisibility(View.VISIBLE);
				optionText = (TextView) headerView.findViewById(R.id.chat_option_text);
				// Room option 0 reads as disabled, 2 as everyone can view, and any other value as
				// members only. A null option leaves the text as the layout set it.
				if (thread.getRoomOption() != null) {
					if(thread.getRoomOption() == 0) {
						optionText.setText(R.string.disabled);
					} else if (thread.getRoomOption() == 2) {
						optionText.setText(R.string.everyone_can_view);
					} else {
						optionText.setText(R.string.chatroom_member_only);
					}
				}
				// The option row is clickable unless the option is 0.
				if (thread.getRoomOption() == null || thread.getRoomOption() != 0) {
					optionSettingLayout.setOnClickListener(new OptionClickListener(this));
				}
			} else if (thread.getRole() == 1) {
				showModAdminTip(headerView, getString(R.string.forum_chat_mod_tip));
			}
			commonTipView = (TextView) headerView.findViewById(R.id.forum_chat_common_tip);
			commonTipView.setVisibility(View.VISIBLE);
		}
		inboxView = (RelativeLayout) headerView
				.findViewById(R.id.show_to_inbox);
		StringUtils.isShowToInboxEnabled();
		// The show-to-inbox row is hidden in every case.
		inboxView.setVisibility(View.GONE);
		// The name, description and logo row appears only in rooms that are neither forum group
		// chats nor 1to1. The description is shown in the count view, which is hidden when the
		// description is empty.
		if (!(isGroup || "1to1".equals(thread.getType()))) {
			memberInfoView.setVisibility(View.VISIBLE);
			groupDetailSettingView.setVisibility(View.VISIBLE);
			chatNameView = (TextView) headerView.findViewById(R.id.chat_name_member);
			chatMemberCountView = (TextView) headerView.findViewById(R.id.chat_num_member);
			chatLogoView = (ImageView) headerView.findViewById(R.id.chat_member_logo);
			chatNameView.setText(thread.getName());
			chatMemberCountView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(thread.getDescription())) {
				chatMemberCountView.setText(thread.getDescription());
			} else {
				chatMemberCountView.setVisibility(View.GONE);
			}
			ImageLoader.loadImage(activity, thread.getLogo(), chatLogoView,
					R.drawable.group_detail_avatar);
			memberInfoView.setOnClickListener(new MemberInfoClickListener(this));
		}
		muteArea = headerView.findViewById(R.id.mute_erea);
		notiSwitch = (Switch) headerView.findViewById(R.id.chat_noti_chectbox);
		// Forum rooms whose notifications are not enabled show the switch as checked. All other
		// rooms read the preference "mute_room_" plus the entity ID, defaulting to unmuted.
		if (BlockedRoomCheck.isForumRoom(thread.getEntityID())
				&& !BlockedRoomCheck.isNotificationEnabled(activity, thread.getEntityID())) {
			notiSwitch.setChecked(true);
		} else {
			boolean isMute = PrefsUtil.getPrefs(activity).getBoolean("mute_room_" + thread.getEntityID(), false);
			notiSwitch.setChecked(isMute);
		}
		if (BlockedRoomCheck.isForumRoom(thread.getEntityID())
				&& BlockedRoomCheck.isNotificationLocked(activity, thread.getEntityID())) {
			notiSwitch.setOnClickListener(null);
			muteArea.setOnClickListener(null);
			notiSwitch.setEnabled(false);
		}
		// Forum group chats without notifications enabled react to clicks; every other room reacts
		// to check changes.
		if (isGroup && !BlockedRoomCheck.isNotificationEnabled(activity, thread.getEntityID())) {
			notiSwitch.setOnClickListener(new NotificationClickListener(this));
		} else {
			notiSwitch.setOnCheckedChangeListener(new NotificationCheckedListener(this));
		}
		// The header is added before setAdapter, which older ListView versions require.
		participantsList.addHeaderView(headerView);
		participantsList.setAdapter(memberAdapter);
		FunctionConfig interceptUtil = FunctionConfig.getFunctionConfig(activity);
		if (interceptUtil != null) {
			inviteEnabled = SafeParser.getBoolean(interceptUtil.getmTTchatInviteNew(), true);
		}
		// items is empty when the fragment is first built. When the view is rebuilt after a return
		// from the back stack, the fragment keeps its items, so the list reloads only if
		// ChatRoomInfoActivity asks for a refresh.
		if (items.size() == 0) {
			loadingFooter = new TapaTalkLoading(activity);
			participantsList.addFooterView(loadingFooter);
			loadMembers();
		} else {
			if (activity instanceof ChatRoomInfoActivity) {
				if (((ChatRoomInfoActivity)activity).needRefresh()) {
					loadingFooter = new TapaTalkLoading(activity);
					participantsList.addFooterView(loadingFooter);
					loadMembers();
				}
			}
		}
		chatRequestApi = new ChatRoomVisibilityRequest(activity);
		chatActionApi = new ChatUserActions(activity);
		participantsList.setOnItemClickListener(this);
		participantsList.setOnItemLongClickListener(this);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. Request 1000 carries a picked Image in the "image"
		// extra; request 1001 means the camera wrote to the cache camera path.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == 1000) {
			Bundle bundle = data.getExtras();
			Image selectedImage = (Image) bundle.get("image");
			if (selectedImage != null) {
				Uri logo = Uri.fromFile(new File(selectedImage.getPath()));
				uploadPhoto(logo);
			}
		}
		if (requestCode == 1001) {
			uploadPhoto(
					Uri.fromFile(
							new File(
									CacheFileHelper.getCameraImagePath(this.activity)
							)
					)
			);
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (participantsList != null) {
			// The horizontal padding is reapplied because the dimension can differ between
			// configurations.
			int padding = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
			participantsList.setPadding(padding, 0, padding, 0);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.chat_invite_layout, null);
		participantsList = (ListView) root.findViewById(R.id.participates_list);
		participantsList.setDivider(null);
		participantsList.setSelector(R.color.transparent);
		participantsList.setOnScrollListener(new ChatRoomScrollListener(this));
		return root;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onEvent(EventMessage event) {
		super.onEvent(event);
		switch (event.getEventName()) {
			// When a login is requested for this room's forum, the thread is passed to
			// ChatThreads.saveThread.
			case "com.tapatalk.adkgamerscom|login_request":
				int forumId = BlockedRoomCheck.getForumId(thread.getEntityID());
				if (event.getInteger("forumid").intValue() == forumId) {
					ChatThreads.saveThread(this.activity, thread);
				}
				break;

		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View arg1, int rawPos, long l) {
		// Example: with one header view, raw position 3 maps to items index 2. Negative positions
		// are the header itself and are ignored, as are section titles.
		int position = rawPos;
		if (participantsList.getHeaderViewsCount() > 0) {
			position = rawPos - participantsList.getHeaderViewsCount();
		}
		if (position < 0 || items.size() == 0 || position >= items.size() || !(items.get(position) instanceof BUser)) {
			return;
		}
		BUser currentUser = (BUser) items.get(position);
		if ("add_people".equals(currentUser.getEntityID())) {
			// Adding people needs a login, so a logged-out user gets the login dialog instead.
			if (UserSession.getInstance().isNotLoggedIn()) {
				new ChatLoginDialog(activity, "data_from_chat").show();
			} else {
				showInviteFragment(2);
			}
			return;
		}
		if ("remove_people".equals(currentUser.getEntityID())) {
			FragmentTransaction ft = activity
				.getSupportFragmentManager().beginTransaction();
			// The remove screen receives the thread looked up by entity ID, together with the
			// known member IDs.
			ChatRemoveUserFragment chatRemoveUserFragment =
					ChatRemoveUserFragment.newInstance(
							DaoCore.a(BThread.class, thread.getEntityID()), inviteIds);
			ft.replace(R.id.content_frame, chatRemoveUserFragment);
			ft.addToBackStack("ChatRemoveUserFragment");
			ft.commit();
			return;
		}
		if ("mod_people".equals(currentUser.getEntityID())) {
			showInviteFragment(5);
			return;
		}
		// In forum group chats a member opens their forum profile, but only if a forum user name
		// is known. In other rooms the member's public profile opens.
		if (isGroup) {
			if (StringUtils.isNotEmpty(currentUser.getForumUserName())) {
				OpenForumProfileBuilder builder = new OpenForumProfileBuilder(activity, BlockedRoomCheck.getForumId(thread.getEntityID()));
				builder.setUsername(currentUser.getForumUserName()).setUserId(String.valueOf(currentUser.getFuid())).open();
			}
		} else {
			PublicProfilesActivity.start(this.activity, ((BUser) this.items.get(position)).getEntityID(), "data_from_caht");
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		// The long press is always consumed. A menu appears only for a real member (not a title)
		// in a non-1to1, non-forum room, when the current user is an admin or user type 9 and the
		// target is not the current user.
		try {
			if (participantsList.getHeaderViewsCount() > 0) {
				position = position - participantsList.getHeaderViewsCount();
			}
			if (position < 0 || position >= items.size() || !(items.get(position) instanceof BUser)) {
				return true;
			}
			BUser user = (BUser) items.get(position);
			if (user.getId() == null) {
				return true;
			}
			if ("1to1".equals(thread.getType()) || isGroup) {
				return true;
			}
			if (thread.getRole() < 2 && UserSession.getInstance().getUserType() != 9) {
				return true;
			}
			if (items.size() == 0 || position >= items.size() || !(items.get(position) instanceof BUser)) {
				return true;
			}
			if (chatManager.getCurrentUser().getEntityID().equals(user.getEntityID())) {
				return true;
			}
			final ArrayList<String> menus = new ArrayList<>();
			// Only members with role 0 get an entry, namely remove from chatroom. For anyone else
			// the dialog opens with an empty list.
			if (user.getRole() == 0) {
				menus.add(activity.getString(R.string.remove_from_chatroom));
			}
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.chat_dialog_list);
			ListView lv = (ListView) dialog
					.findViewById(R.id.chat_dialoglist);
			lv.setSelector(R.color.transparent);
			// The divider drawable follows the light or dark theme setting.
			if (ThemeSettings.isLightTheme(activity)) {
				lv.setDivider(activity.getResources().getDrawable(
						R.drawable.gray_drawable));
			} else {
				lv.setDivider(activity.getResources().getDrawable(
						R.drawable.dark_drawable));
			}
			lv.setDividerHeight(activity.getResources()
					.getDimensionPixelOffset(R.dimen.divider_height));
			dialog.setCancelable(true);

			lv.setAdapter(new ArrayAdapter<>(activity,
					R.layout.tapatalk_simple_list_item_1, menus));
			lv.setOnItemClickListener(new MemberOptionClickListener(this, dialog, menus, user));
			dialog.show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The item IDs match those added in onPrepareOptionsMenu. Cases 14 to 16 and 18 break out
		// of the switch and also reach the super call.
		switch (item.getItemId()) {
			case 11:
				showInviteFragment(2);
				return true;
			case 12:
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity.getResources().getString(R.string.leave_chatroom));
				builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelLeaveListener(this));
				builder.setPositiveButton(activity.getResources().getString(R.string.sure), new LeaveRoomListener(this));
				AlertDialog ad = builder.create();
				ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ad.show();
				return true;
			case 13:
				// Conversations are preferred; private messages are used only when conversations
				// are not supported and PM is enabled.
				if (chatBean != null && chatBean.getForumStatus() != null) {
					if (chatBean.getForumStatus().isSupportConversation()) {
						ChatLauncher.openConversation(activity, chatBean.getForumUserName(), chatBean.getForumStatus());
					} else if (chatBean.getForumStatus().isPmEnable()) {
						ChatLauncher.openPrivateMessage(activity, chatBean.getForumStatus(), chatBean.getForumUserName());
					}
				}
				return true;
			case 14:
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				alertDialogBuilder.setMessage(thread.getName());
				alertDialogBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelDeleteListener(this));
				alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.delete_reason_dialog_title), new DeleteThreadListener(this));
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.show();
				break;
			case 15:
				final AlertDialog.Builder clearMsgBuilder = new AlertDialog.Builder(activity);
				clearMsgBuilder.setMessage(thread.getName());
				clearMsgBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelClearMessagesListener(this));
				clearMsgBuilder.setPositiveButton(activity.getResources().getString(R.string.del_all_msgs), new ClearMessagesListener(this));
				AlertDialog adClear = clearMsgBuilder.create();
				adClear.requestWindowFeature(Window.FEATURE_NO_TITLE);
				adClear.show();
				break;
			case 16:
				final AlertDialog.Builder disassBuilder = new AlertDialog.Builder(activity);
				disassBuilder.setMessage(thread.getName());
				disassBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelDisassociateListener(this));
				disassBuilder.setPositiveButton(activity.getResources().getString(R.string.disassociate), new DisassociateListener(this));
				AlertDialog adDisass = disassBuilder.create();
				adDisass.requestWindowFeature(Window.FEATURE_NO_TITLE);
				adDisass.show();
				break;
			case 17:
				// The photo source dialog opens only when storage permission is already granted;
				// otherwise the item is consumed with no dialog.
				if (StringUtils.checkStoragePermission(activity, this)) {
					PhotoSourceDialog.create(activity, this).show();
					break;
				}
				return true;
			case 18:
				AlertDialog.Builder ab = new AlertDialog.Builder(activity);
				ab.setTitle(activity.getString(R.string.change_group_name));
				LayoutInflater factory = LayoutInflater.from(activity);
				final View inputView = factory.inflate(R.layout.signature_customizeview, null);
				final EditText text = (EditText) inputView.findViewById(R.id.customize);
				text.setText(thread.getName());
				ab.setView(inputView);
				ab.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty name sends nothing, and the dialog just closes.
						if (text.getText().length() > 0) {
							final ProgressDialog pd = new ProgressDialog(activity);
							pd.setProgressStyle(0);
							pd.setMessage(activity.getResources().getString(R.string.loading));
							pd.setCancelable(true);
							pd.setIndeterminate(true);
							pd.show();
							String url = UrlBuilder.getUpdateRoomUrl(activity, thread.getEntityID(), 0, text.getText().toString());
							chatRequestApi.send(url, new ResultCallback() {

								@Override
								public void onResult(boolean success) {
									pd.dismiss();
									// On success the new name is applied to the thread and the
									// header, and room listeners are notified. On failure only a
									// toast is shown.
									if (success) {
										Toast.makeText(activity, R.string.change_name_success, Toast.LENGTH_SHORT).show();
										KeyboardUtil.hideKeyboard(activity, activity.getCurrentFocus());
										thread.setName(text.getText().toString());
										thread.setNotChangeName(false);
										DaoCore.c(thread);
										if (chatNameView != null) {
											chatNameView.setText(thread.getName());
										}
										NavigationUtil.notifyRoomChanged();
									} else {
										Toast.makeText(activity, R.string.change_name_failed, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}
				});
				ab.setNegativeButton(activity.getString(R.string.button_no), new CancelRenameListener(this));
				AlertDialog dialogEdit = ab.create();
				dialogEdit.setOnShowListener(new RenameDialogShowListener(this, text));
				dialogEdit.show();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Group 0 is removed first, so repeated preparation does not add duplicate entries.
		menu.removeGroup(0);
		if (activity != null) {
			if (!isGroup && chatBean !=null && chatBean.getForumStatus() != null) {
				menu.add(0, 13, 1, activity.getString(R.string.switch_pm))
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
			if (!isGroup) {
				menu.add(0, 12, 1, activity.getString(R.string.leave_chatroom))
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
			boolean isAdmin = thread.getRole() >= 2 || UserSession.getInstance().getUserType() == 9;
			if (!isGroup && isAdmin) {
				menu.add(0, 18, 1, activity.getString(R.string.change_group_name))
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				menu.add(0, 17, 1, activity.getString(R.string.change_group_photo))
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
			// Clear all messages is offered only in forum group chats, to role above 1 or user
			// type 9.
			if (!"1to1".equals(thread.getType()) && (thread.getRole() > 1 || UserSession.getInstance().getUserType() == 9) && isGroup) {
				menu.add(0, 15, 1, activity.getString(R.string.del_all_msgs))
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
			if (!isGroup && UserSession.getInstance().getUserType() == 9 && "group".equals(thread.getType())) {
				menu.add(0, 16, 1, activity.getString(R.string.disassociate_room))
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a denial of request 2 is handled, and only when a result is present; it shows the
		// permission explanation dialog.
		if(requestCode == 2 && grantResults.length > 0) {
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
				PermissionHelper permissionHelper = new PermissionHelper(activity, 2);
				permissionHelper.showDeniedDialog();
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onActivityCreated.
		outState.putSerializable("bthread", thread);
		outState.putSerializable("user_status", userStatus);
	}
}
