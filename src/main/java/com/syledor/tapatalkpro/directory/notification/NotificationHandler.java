/*
 * Routes taps and option choices on notification cards to the matching screen, setting or server
 * request. onNotificationSelected switches on the item's notification type string and opens a
 * topic, conversation, private message, subforum, blog, profile or chat, or a dialog when the item
 * lacks the forum it needs. createOptionsDialog offers delete, mute, unmute, unsubscribe, turning
 * off forum notifications and leaving the forum. Local state (badge count in preferences, item
 * flags, the adapter's list) changes at once, while server requests run with their responses
 * ignored. The handler shares the adapter, the hosting activity and the selectedUnread flag across
 * calls, and the activity must come from the one-argument constructor.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.dialog.EmailDialogs;
import com.syledor.dialog.MoreActionAdapter;
import com.syledor.tapatalkpro.action.MarkFeedRead;
import com.syledor.tapatalkpro.action.NotificationSettingAction;
import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.action.blog.ConversationAction;
import com.syledor.tapatalkpro.action.f.SubforumSubscribeAction;
import com.syledor.tapatalkpro.action.forumpm.PmDeleteAction;
import com.syledor.tapatalkpro.action.notification.ForumNotificationAction;
import com.syledor.tapatalkpro.action.subscribe.PushMuteAction;
import com.syledor.tapatalkpro.action.subscribe.TopicFollowAction;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.action.topic.TopicSubscribeAction;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ForumUserSettings;
import com.syledor.tapatalkpro.settings.NotificationSettings;
import com.syledor.tapatalkpro.util.DialogHelper;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.ApiUrlHelper;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class NotificationHandler {

    /**
     * List adapter this handler edits. It may be null, and every method except mLoadNext checks
     * for that before touching it.
     */
    NotificationAdapter adapter;
    /**
     * Shared lookup used by mute, unmute and the private message branch; other methods create
     * their own ForumManager.
     */
    ForumManager forumManager = new ForumManager();
    /**
     * Hosting activity; it starts screens, reads preferences and binds the forum status load to
     * its lifecycle. The no-argument constructor leaves it null.
     */
    BaseActivity context;
    /**
     * When set, its tab type overrides the adapter's in openTopic.
     */
    private TabTitleProvider tabTitleProvider;
    /**
     * True from the moment mLoadNext sends a page request until that page arrives; it keeps
     * requests from overlapping.
     */
    private boolean loadingNext;
    /**
     * Unread state of the item last chosen through the general branch of onNotificationSelected,
     * captured before that item is marked read. openTopic reads it to decide whether to open at
     * the notified post.
     */
    private boolean selectedUnread;

    public NotificationHandler() {
    }

    public NotificationHandler(BaseActivity context) {
        this.context = context;
    }

    /**
     * Unsubscribes from the item's subforum. The cached Subforum is used when the cache has one;
     * otherwise a bare Subforum carrying only the id is built, so the unsubscribe request still
     * has an id to send.
     */
    private void unsubscribeSubforum(ForumStatus status, NotificationData item) {
        Subforum subforum = SubforumCache.getInstance().getSubforum(status.getForumId(), item.getSubForumId());
        if (subforum == null) {
            subforum = new Subforum();
            subforum.setSubforumId(item.getSubForumId());
        }
        SubforumSubscribeAction action = new SubforumSubscribeAction(context);
        action.unsubscribe(status, subforum);
        // Repeats the unsubscribe against the item's forum record, so both the status-based and
        // the forum-based overloads receive the change.
        action.unsubscribe(item.getTapatalkForum(), subforum);
        // Tells other screens that the subscription list changed.
        NavigationUtil.refresh();
    }

    /**
     * Turns off push for the whole forum locally first, then sends the same setting to the server
     * with no callback, so the local switch holds even if the request fails.
     */
    private void disableForumNotifications(NotificationData item) {
        NotificationSettings.setForumPushEnabled(context, item.getForumId(), false);
        String url = UrlBuilder.getForumPushSettingUrl(context, item.getForumId(), 0, -1, -1, -1);
        UrlRequestAction.send(context, url, null);
    }

    /**
     * Builds a Topic carrying only the notification's id, unsubscribes it on the forum, then
     * unfollows it through TopicFollowAction keyed by the forum id as a string.
     */
    private void unsubscribeTopic(ForumStatus status, NotificationData item) {
        Topic topic = new Topic();
        topic.setId(item.getId());
        new TopicSubscribeAction(context).unsubscribe(status, topic);
        UserSession session = UserSession.getInstance();
        TopicFollowAction followAction = new TopicFollowAction(context, status);
        // Concatenating with "" turns the forum id into the string that unfollow takes.
        String forumId = "" + status.tapatalkForum.getId();
        new StringBuilder().append(session.getUserId());
        followAction.unfollow(forumId, topic.getId());
    }

    /**
     * Mutes the source of a notification according to its type. Followed-topic types switch off
     * the NT_FOLLOW preference and send 0 to the server. chat_summary turns off the
     * recommended-topic setting and its cached preference. The other types act only when the forum
     * is stored locally: newtopic mutes the subforum (the subscribed object if found, else by id),
     * sub mutes the topic by item id, and blog turns off recommended topics.
     */
    private void muteNotification(NotificationData item) {
        if ("follows_topic".equals(item.getNotificationType())
                || "follows_tt_topic".equals(item.getNotificationType())) {
            PrefsUtil.getPrefs(context).edit().putBoolean("NT_FOLLOW", false).apply();
            String url = UrlBuilder.getPushSettingUrl(context, "NT_FOLLOW", 0);
            UrlRequestAction.send(context, url, null);
        } else if ("chat_summary".equals(item.getNotificationType())) {
            new NotificationSettingAction(context).updateSetting("NotificationRecommendedTopic", 0);
            SharedPreferences.Editor editor = context.getSharedPreferences("pushsetting_remote_cache", 0).edit();
            editor.putBoolean("pushsetting_recommend_topic", false);
            editor.apply();
        } else {
            String forumId = item.getForumId();
            TapatalkForum forum = forumManager.findForum(context, forumId);
            if (forum != null) {
                // Uses the subscribed Subforum when the forum holds one; otherwise it mutes by the
                // notification's subforum id alone.
                if ("newtopic".equals(item.getNotificationType())) {
                    Subforum subforum = forum.getSubscrebeSubForumBySFid(item.getSubForumId());
                    PushMuteAction muteAction = new PushMuteAction(context);
                    if (subforum != null) {
                        muteAction.muteSubforum(forum, subforum);
                    } else {
                        muteAction.muteSubforumById(forum, item.getSubForumId());
                    }
                } else if ("sub".equals(item.getNotificationType())) {
                    new PushMuteAction(context).muteTopic(forum, item.getId());
                } else if ("blog".equals(item.getNotificationType())) {
                    new NotificationSettingAction(context).updateSetting("NotificationRecommendedTopic", 0);
                }
            }
        }
        // The muted flag is set for every type, including a type with no forum found or no
        // matching branch, where no request was made.
        item.setMuteStatus(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the message a notification points to. Only pm and conv act; it runs from
     * refreshForumFromNotification for every type other than newtopic and sub, so any other type
     * does nothing here.
     */
    private void deleteMessage(ForumStatus status, NotificationData item) {
        if ("pm".equals(item.getNotificationType())) {
            new PmDeleteAction(context, status).delete(item.getId(), "", null);
        } else if ("conv".equals(item.getNotificationType())) {
            new ConversationAction(context, status).delete(item.getId());
        }
    }

    /**
     * Mirror of muteNotification that sends 1 or true and calls the unmute methods. When a type is
     * added to one method, the other needs the same branch to keep the two in step.
     */
    private void unmuteNotification(NotificationData item) {
        if ("follows_topic".equals(item.getNotificationType())
                || "follows_tt_topic".equals(item.getNotificationType())) {
            PrefsUtil.getPrefs(context).edit().putBoolean("NT_FOLLOW", true).apply();
            String url = UrlBuilder.getPushSettingUrl(context, "NT_FOLLOW", 1);
            UrlRequestAction.send(context, url, null);
        } else if ("chat_summary".equals(item.getNotificationType())) {
            new NotificationSettingAction(context).updateSetting("NotificationRecommendedTopic", 1);
            SharedPreferences.Editor editor = context.getSharedPreferences("pushsetting_remote_cache", 0).edit();
            editor.putBoolean("pushsetting_recommend_topic", true);
            editor.apply();
        } else {
            String forumId = item.getForumId();
            TapatalkForum forum = forumManager.findForum(context, forumId);
            if (forum != null) {
                if ("newtopic".equals(item.getNotificationType())) {
                    Subforum subforum = forum.getSubscrebeSubForumBySFid(item.getSubForumId());
                    PushMuteAction muteAction = new PushMuteAction(context);
                    if (subforum != null) {
                        muteAction.unmuteSubforum(forum, subforum);
                    } else {
                        muteAction.unmuteSubforumById(forum, item.getSubForumId());
                    }
                } else if ("sub".equals(item.getNotificationType())) {
                    new PushMuteAction(context).unmuteTopic(forum, item.getId());
                } else if ("blog".equals(item.getNotificationType())) {
                    new NotificationSettingAction(context).updateSetting("NotificationRecommendedTopic", 1);
                }
            }
        }
        // Cleared for every type, matching the flag set in muteNotification.
        item.setMuteStatus(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lowers the stored badge count by one, only for unread items and only while the count is
     * above zero. With a count of 3 it becomes 2 and the badge is refreshed; with a count of 0
     * nothing is written.
     */
    private void decrementBadge(NotificationData item) {
        if (item.isUnread()) {
            int badgeNumber = PrefsUtil.getPrefs(context)
                    .getInt("notification_badgenumber", 0);
            if (badgeNumber > 0) {
                PrefsUtil.getPrefs(context).edit()
                        .putInt("notification_badgenumber", badgeNumber - 1)
                        .apply();
                NavigationUtil.refreshBadgeNumber();
            }
        }
    }

    /**
     * Clears the stored user for the item's forum, both the general entry and the one for its site
     * type, when that forum is stored locally. The notification is deleted whether or not the
     * forum was found.
     */
    private void clearForumUserAndDelete(NotificationData item) {
        TapatalkForum forum = new ForumManager().findForum(context, item.getForumId());
        if (forum != null) {
            String userId = forum.getUserId();
            ForumUserSettings.clearUser(context, forum.getId().intValue(), userId);
            ForumUserSettings.clearUserForSite(context, forum.getId().intValue(), userId, forum.getSiteType());
        }
        deleteNotification(item);
    }

    /**
     * Opens the chat thread behind a notification. The group is reset to 0 and the list refreshed
     * before the thread check, so that change stays even when the thread is missing and only the
     * error toast shows.
     */
    private void openChat(NotificationData item) {
        item.setGroup(0);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (item.getbThread() == null) {
            Toast.makeText(context, context.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, ChatRoomChatActivity.class);
            intent.putExtra("chatMsgId", item.getChatMsgId());
            intent.putExtra("bthread", (BThread)DaoCore.a(BThread.class, item.getbThread().getEntityID()));
            context.startActivityForResult(intent, 62056);
        }
    }

    /**
     * Opens the notified topic. The tab type comes from the adapter, with the "forum_notification"
     * tab mapped per item through getTabForData; a tabTitleProvider, when present, replaces both.
     */
    private void openTopic(NotificationData item) {
        Topic topic = new Topic();
        topic.setId(item.getId());
        topic.setTapatalkForum(item.getTapatalkForum());
        topic.setTitle(item.getTitle());
        topic.setTapatalkForumId(item.getForumId());

        String tabType = "";
        if(adapter != null) {
            tabType = adapter.getTabType();
            if("forum_notification".equalsIgnoreCase(tabType)) {
                tabType = NotificationAdapter.getTabForData(item);
            }
        }
        if( tabTitleProvider != null) {
            tabType = tabTitleProvider.getTabType();
        }

        // An item that was unread when chosen, or any item on the "You" tab, opens at its post:
        // the post id is set and mode 4 is used. Otherwise mode 2 opens the topic without a post
        // id.
        if (selectedUnread || "notification_you".equals(tabType)) {
            topic.setPostId(item.getPostId());
            TopicOpener.open(context, topic, "notification_tab", "feed", 4);
        } else {
            TopicOpener.open(context, topic, "notification_tab", "feed", 2);
        }
    }

    /**
     * Handles an intent that opens a notification from outside the list. It does nothing unless
     * hasFeed is true and both the context and the intent are non-null. It writes the badge count
     * minus one (5 becomes 4), clears one first-time flag chosen by the "type" extra, refreshes
     * the badge and marks the "feed_id" extra read on the server.
     */
    public final void handleNotificationIntent(Context actionContext,
                                         Intent actionIntent,
                                         boolean edit_pmItem,
                                         boolean hasFeed) {
        if (hasFeed && actionContext != null && actionIntent != null) {
            String itemType = actionIntent.getStringExtra("type");
            String feedId = actionIntent.getStringExtra("feed_id");
            int badgeNumber = PrefsUtil.getPrefs(actionContext)
                    .getInt("notification_badgenumber", 0);
            SharedPreferences.Editor editor =
                    PrefsUtil.getPrefs(actionContext).edit();
            editor.putInt("notification_badgenumber", badgeNumber - 1);

            // pm and conv leave both first-time flags unchanged; sub and newtopic clear the
            // first-subscription flag; every other type clears the first-enter-forum flag.
            if ("pm".equals(itemType) || "conv".equals(itemType)) {
                // private messages and conversations keep their first-time flags
            } else if ("sub".equals(itemType) || "newtopic".equals(itemType)) {
                editor.putBoolean(PrefsUtil.FIRST_SUB_IN_NOTIFICATION, false);
            } else {
                editor.putBoolean(PrefsUtil.FIRST_ENTERFORUM, false);
            }
            // One apply writes the badge count and the flag together. apply updates the in-memory
            // preferences at once, so the badge refresh on the next line sees the new count.
            editor.apply();
            NavigationUtil.refreshBadgeNumber();
            MarkFeedRead markFeedRead = new MarkFeedRead(actionContext);
            markFeedRead.markRead(feedId);
        }
    }


    /**
     * Backs the UNSUBSCRIBE option. The card is removed, the item's forum is resolved if it is
     * missing, the badge is lowered and the notification is deleted on the server. The forum
     * status then loads in the background, and the type-specific action runs once it arrives.
     */
    public final void refreshForumFromNotification(final NotificationData item) {
        if (adapter != null) {
            // Removed here, so the later deleteNotification finds the item absent and skips its
            // own removal, including its onContentChanged call when the list empties.
            adapter.getItems().remove(item);
            adapter.notifyDataSetChanged();
        }

        if (item.getTapatalkForum() == null &&
                !StringUtils.isEmpty(item.getForumId())) {
            ForumManager fManager = new ForumManager();
            // Integer.parseInt throws NumberFormatException for a non-numeric forum id. The
            // isEmpty check above only rules out an empty one.
            if(fManager.hasForum(context, Integer.parseInt(item.getForumId()))) {
                item.setTapatalkForum(fManager.findForum(context, item.getForumId()));
            }
        }

        decrementBadge(item);
        deleteNotification(item);

        // Second lookup without the hasForum check. If it still finds nothing, the status load
        // below is skipped and only the local removal and the server delete have happened.
        if(item.getTapatalkForum() == null) {
            ForumManager forumManager = new ForumManager();
            item.setTapatalkForum(forumManager.findForum(context, item.getForumId()));
        }

        if (item.getTapatalkForum() != null) {
            // The load runs on the io scheduler and delivers on the main thread, so onNext can
            // touch the UI. bindToLifecycle ties the subscription to the activity, so no result
            // arrives once that lifecycle ends.
            ForumStatusManager.getInstance().loadForumStatus(context, item.getTapatalkForum())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(context.bindToLifecycle())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Failures are swallowed. The card is already gone and the delete request
                        // sent, but no unsubscribe or message delete happens.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ForumStatus forumStatus) {
                            // the forum-side change needs the loaded forum status
                            if ("newtopic".equals(item.getNotificationType())) {
                                unsubscribeSubforum(forumStatus, item);
                            } else if ("sub".equals(item.getNotificationType())) {
                                unsubscribeTopic(forumStatus, item);
                            } else {
                                // Every type other than newtopic and sub arrives here, and
                                // deleteMessage acts only on pm and conv.
                                deleteMessage(forumStatus, item);
                            }
                        }
                    });
        }
    }

    /**
     * Main tap handler. edit_profile, ttchat and activation are handled first and skip the
     * read-marking below. Every other type is marked read locally and on the server, then routed
     * by type; items without a forum are routed only for the forum-independent types listed below,
     * and the rest get an explanatory dialog.
     */
    public final void onNotificationSelected(NotificationData item) {
        if ("edit_profile".equals(item.getNotificationType())) {
            String url = UrlBuilder.getEditProfileUrl(context);
            DialogHelper.openUrl(context, url,
                    context.getString(R.string.edit_profile));
            // The edit-profile card is removed once it is opened.
            if (adapter != null && adapter.getItems().contains(item)) {
                adapter.getItems().remove(item);
                adapter.notifyDataSetChanged();
            }
            // commit writes synchronously, unlike the apply calls used elsewhere in this class.
            PrefsUtil.getPrefs(context).edit()
                    .putBoolean(PrefsUtil.FIRST_EDITPROFILE, false)
                    .commit();
        } else if("ttchat".equals(item.getNotificationType())){
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEventWithProperty("Notifications_Notifications: Card",
                    "CardType",
                    "Chat",
                    TapatalkTracker.TrackerType.ALL);
            openChat(item);
        } else if("activation".equals(item.getNotificationType())){
            if (UserSession.getInstance().isActivated()) {
                EmailDialogs.createActivatedEmailDialog(context).show();
            } else  {
                EmailDialogs.showResendEmailDialog(context, null);
            }
        } else {
            // Must be read before setUnread(false) below clears it; openTopic relies on this
            // value.
            selectedUnread = item.isUnread();
            // Runs before the unread flag is cleared, because decrementBadge only counts items
            // that are still unread.
            decrementBadge(item);

            if (item.isUnread()) {
                item.setShowBadgeNumber(false);
                item.setUnread(false);
                item.setIsNewItem(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                final MarkFeedRead markFeedRead = new MarkFeedRead(context);
                markFeedRead.markRead(item.getFeedId());
            }
            // Covers items that were already read but still marked new; for unread items the flag
            // was cleared in the block above.
            if (item.isNewItem()) {
                item.setIsNewItem(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // follows_topic opens with only the forum id and topic id (mode 1), so it needs no
            // forum object.
            if ("follows_topic".equals(item.getNotificationType())) {
                Topic topic = new Topic();
                topic.setTapatalkForumId(item.getForumId());
                topic.setId(item.getId());
                TopicOpener.open(context, topic, "notification_tab", "feed", 1);
            } else if (item.getTapatalkForum() != null ||
                    "follow".equals(item.getNotificationType()) ||
                    "chat_invite".equals(item.getNotificationType())||
                    "chat_promote".equals(item.getNotificationType())||
                    "chat_mention".equals(item.getNotificationType())||
                    "chat_like".equals(item.getNotificationType()) ||
                    "chat_summary".equals(item.getNotificationType())) {
                // The switch is reached either with a forum or with one of the forum-independent
                // types. conv, pm, mypm, newtopic, blog and the default case are not in that list,
                // so they arrive only when getTapatalkForum() is non-null, which their
                // dereferences depend on.
                switch (item.getNotificationType()) {
                    case "conv":
                    case "conv_invite":

                        // Conversation built from the notification: id as a string, not flagged as
                        // new, and the notification title as subject.
                        Conversation conversation = new Conversation();
                        conversation.setConv_id(item.getId() + "");
                        conversation.setNew_post(false);
                        conversation.setConv_subject(item.getTitle());
                        Intent intent = new Intent();
                        // HashMap is Serializable, so the whole bundle travels as one extra under
                        // "hashmap".
                        HashMap<String, Object> cvsDataBundle = new HashMap<>();
                        cvsDataBundle.put("tapatalkforum", item.getTapatalkForum());
                        cvsDataBundle.put("conversation", conversation);
                        cvsDataBundle.put("conv_id", conversation.getConv_id());
                        cvsDataBundle.put("conv_title", item.getTitle());
                        cvsDataBundle.put("fid", item.getForumId() + "");
                        cvsDataBundle.put("need_get_config", true);
                        intent.putExtra("hashmap", cvsDataBundle);
                        intent.putExtra("viewConvos", true);
                        intent.putExtra("tapatalk_forum_id", item.getTapatalkForum().getId());
                        intent.setClass(context, TkConversationActivity.class);
                        context.startActivity(intent);

                        break;
                    case "pm":
                    case "mypm":
                        // A group count above 1 opens the message list in SlidingMenuActivity,
                        // flagged as coming from a notification group. A count of 0 or 1 opens the
                        // single message.
                        if (item.getGroup() > 1) {
                            Intent pmIntent = new Intent();
                            pmIntent.putExtra("fromNotificationMsg", true);
                            pmIntent.putExtra("forumId", item.getForumId() + "");
                            pmIntent.putExtra("fromNotificationGroup", true);
                            pmIntent.setClass(context, SlidingMenuActivity.class);
                            context.startActivity(pmIntent);
                        } else {
                            // Inbox message built from the notification id and title; its state is
                            // set to 0.
                            PrivateMessage pm = new PrivateMessage();
                            pm.setMsgid(item.getId() + "");
                            pm.setMsgState(0);
                            pm.setInbox(true);
                            pm.setMsgSubject(item.getTitle());

                            Intent pmContentIntent = new Intent();
                            pmContentIntent.setClass(context, PMContentActivity.class);
                            Bundle value = new Bundle();
                            value.putSerializable("pm", pm);

                            // Prefer the locally stored forum object if there is one
                            TapatalkForum forum = forumManager.getForum(context, item.getTapatalkForum().getId().intValue());
                            if (forum != null) {
                                value.putSerializable("tapatalkforum", forum);
                            } else {
                                value.putSerializable("tapatalkforum", item.getTapatalkForum());
                            }

                            pmContentIntent.putExtra("need_get_config", true);
                            // The message is passed both as a top-level extra and inside the
                            // bundle under "pm".
                            pmContentIntent.putExtra("PrivateMessage", pm);
                            pmContentIntent.putExtra("should_show_enter_inbox", true);
                            pmContentIntent.putExtras(value);
                            pmContentIntent.putExtra("notificationType", item.getNotificationType());
                            context.startActivity(pmContentIntent);
                        }
                        break;
                    case "newtopic":
                        // A grouped newtopic item opens its subforum only when SubforumCache holds
                        // it. With no cached subforum the tap opens nothing.
                        if (item.getGroup() > 1) {
                            Subforum subforum = SubforumCache.getInstance()
                                    .getSubforum(item.getTapatalkForum().getId()
                                            .intValue(), item.getSubForumId());
                            if (subforum != null) {
                                android.content.Intent subForumIntent = new android.content.Intent(context, SubForumActivity.class);
                                subForumIntent.putExtra("tapatalkforum", item.getTapatalkForum());
                                subForumIntent.putExtra("tapatalk_forum_id", item.getTapatalkForum().getId());
                                subForumIntent.putExtra("subforum", subforum);
                                context.startActivity(subForumIntent);
                                StringUtils.setOpenAnimation(context);
                            }
                        } else {
                            openTopic(item);
                        }
                        break;
                    // A blog item with exactly one display item opens that blog directly, using
                    // the first listed user's avatar when a user exists. Any other count opens the
                    // forum's home.
                    case "blog": {
                        TapatalkForum forum = item.getTapatalkForum();
                        if (forum == null) {
                            showNotificationDialog(item);
                        } else if (item.getDisplayItemList().size() == 1) {
                            SubforumDisplayItemBean tempSubforumDisplayItemBean = item.getDisplayItemList().get(0);
                            BlogListItem blogListItem = new BlogListItem();
                            blogListItem.setTapatalkForumId(item.getForumId());
                            blogListItem.setBlogId(tempSubforumDisplayItemBean.getTopicId());
                            blogListItem.setBlogTitle(tempSubforumDisplayItemBean.getTopicTitle());
                            if (item.getUserList() != null && item.getUserList().size() > 0) {
                                blogListItem.setAvatar(item.getUserList().get(0).getUserAvatarUrl());
                            }
                            blogListItem.openBlog(context, forum, true);
                        } else {
                            forum.openTapatalkForum(context);
                        }
                    }
                    break;
                    // Needs at least one user; with an empty or null list the tap opens nothing. A
                    // positive account id opens the public profile and needs no forum.
                    case "follow":
                        if (item.getUserList() != null && item.getUserList().size() > 0) {
                            UserInfo tmpUser = item.getUserList().get(0);
                            if (tmpUser.getUserAuid() > 0) {
                                PublicProfilesActivity.start(context,
                                        String.valueOf(tmpUser.getUserAuid()),
                                        "data_from_notification_metab");
                            } else if (item.getTapatalkForum() == null) {
                                showNotificationDialog(item);
                            } else {
                                // Needs a forum. "follow" items without one show the dialog above.
                                new OpenForumProfileBuilder(context, item.getTapatalkForum().getId())
                                        .setUsername(tmpUser.getUsername())
                                        .setUserId(tmpUser.getUserid())
                                        .setForum(item.getTapatalkForum())
                                        .setFromNotification(true).open();
                            }
                        }
                        break;
                    // These go through openChat, which checks for a missing thread and reloads it
                    // before opening.
                    case "chat_invite":
                    case "chat_promote":
                    case "chat_mention":
                        openChat(item);
                        break;
                    // Unlike openChat, chat_like and chat_summary pass the item's BThread as is,
                    // with no null check, and start without a result code.
                    case "chat_like":
                        TapatalkTracker.getInstance();
                        TapatalkTracker.trackEventWithProperty("chat_click_gallery_item",
                                "channel", "You",
                                TapatalkTracker.TrackerType.ALL);
                        Intent intent2 = new Intent(context, ChatRoomChatActivity.class);
                        intent2.putExtra("bthread", item.getbThread());
                        intent2.putExtra("chatMsgId", item.getChatMsgId());
                        intent2.putExtra("chatMsgTime", item.getChatMsgTime());
                        context.startActivity(intent2);
                        break;

                    case "chat_summary":
                        TapatalkTracker.getInstance();
                        TapatalkTracker.trackEvent("chat_summary_clicked", TapatalkTracker.TrackerType.ALL);
                        Intent intent3 = new Intent(context, ChatRoomChatActivity.class);
                        intent3.putExtra("bthread", item.getbThread());
                        context.startActivity(intent3);
                        break;
                    // Any other type with a forum opens its topic.
                    default:
                        openTopic(item);
                        break;
                }
            } else {
                // Reached only when the item has no forum and its type is not a forum-independent
                // one.
                showNotificationDialog(item);
            }
        }
    }

    /**
     * Must run before mLoadNext, which uses the adapter without a null check.
     */
    public final void setAdapter(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The forum notification list's next page: the forum's notifications after the last one in the
     * list, appended. Nothing is asked while a page is on its way.
     */
    public final void mLoadNext() {
        // The last row is read with getItem at size - 1. An empty list gives null, and a last row
        // that is not a NotificationData (such as a non-notification row) also stops the request.
        Object last = adapter.getItems().isEmpty() ? null : adapter.getItem(adapter.getItems().size() - 1);
        if (loadingNext || !(last instanceof NotificationData)) {
            return;
        }
        // Set before the request so repeated scroll callbacks return early until the page arrives.
        loadingNext = true;
        // The next page is keyed by the last item's forum id and feed id, and arriving rows are
        // appended after the existing ones.
        new ForumNotificationAction(context, new ForumNotificationAction.Callback() {
            @Override
            public void onNotificationsLoaded(List<Object> list) {
                loadingNext = false;
                adapter.getItems().addAll(list);
                adapter.notifyDataSetChanged();
            }
        }).fetchNotifications(((NotificationData) last).getForumId(), ((NotificationData) last).getFeedId());
    }

    /**
     * Asks the server to delete the notification and removes the card locally without waiting for
     * the response, which is ignored. When the removal leaves the list empty, onContentChanged
     * runs before the refresh.
     */
    final void deleteNotification(NotificationData item) {
        String s = ApiUrlHelper.buildUrl(context, "http://apis.example/api/notification/tabs/delete");

        String feedId = item.getFeedId();
        // Without a feed id the request is sent with no feed_id parameter.
        if (!StringUtils.isEmpty(feedId)) {
            s = s + "&feed_id=" + feedId;
        }
        new HttpRequest(context).get(s,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                    }
                });
        // The contains check keeps this a no-op locally when a caller has already removed the
        // item.
        if (adapter != null && adapter.getItems().contains(item)) {
            adapter.getItems().remove(item);
            if(adapter.getItems().size() == 0) {
                adapter.onContentChanged();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one of two dialogs. With showDeleteDialog true, it is a yes/no confirmation whose yes
     * deletes the notification. Otherwise it is the action list MoreActionAdapter fills for this
     * item, whose choices dispatch to the private handlers. The title depends on the mode and the
     * notification type.
     */
    public final AlertDialog createOptionsDialog(final NotificationData item, boolean showDeleteDialog) {
        String title = "";
        final MoreActionAdapter adapter1 =
                new MoreActionAdapter(context, 5, null, MoreActionAdapter.CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION);
        adapter1.addNotificationActions(item);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (showDeleteDialog) {
            builder.setPositiveButton(context.getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteNotification(item);
                        }
                    });
            builder.setNegativeButton(context.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            title = context.getString(R.string.notificationtab_deletemessage);
        } else {
            builder.setAdapter(adapter1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The chosen row's action is mapped through MoreAction.of; a value
                            // matching none of the branches below is ignored.
                            MoreAction settings = MoreAction.of(adapter1.getAction(which));
                            if (settings == MoreAction.DELETE) {
                                // DELETE does not delete at once; it reopens this method in
                                // confirmation mode.
                                AlertDialog alertDialog = createOptionsDialog(item, true);
                                alertDialog.show();
                            } else if (settings == MoreAction.MUTE) {
                                muteNotification(item);
                            } else if (settings == MoreAction.UNMUTE) {
                                unmuteNotification(item);
                            } else if (settings == MoreAction.UNSUBSCRIBE) {
                                // UNSUBSCRIBE also removes the card, lowers the badge and deletes
                                // the notification, besides the type-specific unsubscribe.
                                refreshForumFromNotification(item);
                            } else if (settings == MoreAction.TURN_OFF_FORUM_NOTIFICATION) {
                                disableForumNotifications(item);
                            } else if (settings == MoreAction.LEAVE_FORUM) {
                                clearForumUserAndDelete(item);
                            }
                        }
                    });

            if ("newtopic".equals(item.getNotificationType())) {
                title = item.getSubForumName();
            } else if ("sub".equals(item.getNotificationType())) {
                title = item.getTitle();
            } else if ("blog".equals(item.getNotificationType())) {
                title = item.getForumName();
            } else if("follows_tt_topic".equals(item.getNotificationType()) ||
                    "follows_topic".equals(item.getNotificationType())) {
                // With no users the title stays the empty string set at the start.
                if(item.getUserList() != null &&  item.getUserList().size() > 0) {
                    title = item.getUserList().get(0).getUsername();
                }
            } else {
                title = context.getString(R.string.notification_action);
            }
        }

        builder.setTitle(title);
        return builder.create();
    }

    /**
     * Explains why a notification cannot open. A null item shows nothing. pm and chat share one
     * message, conv and newtopic each have their own, and every other type gets the thread
     * message. The single button only dismisses.
     */
    public void showNotificationDialog(NotificationData tempNotificationData) {
        if (tempNotificationData != null) {
            String message;
            String itemType = tempNotificationData.getNotificationType();

            if ("pm".equals(itemType) || "chat".equals(itemType)) {
                message = context.getString(R.string.notificationtab_pmdialogmessage);
            } else if ("conv".equals(itemType)) {
                message = context.getString(R.string.notificationtab_convdialogmessage);
            } else if ("newtopic".equals(itemType)) {
                message = context.getString(R.string.notificationtab_subforumdialogmessage);
            } else {
                message = context.getString(R.string.notificationtab_threaddialogmessage);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(context.getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }
}
