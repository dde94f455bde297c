/*
 * Static helpers behind feed cards that open an item, show its more-actions menu, hide a card or
 * open a profile. Each chooses its path from the runtime class of the feed object: Topic,
 * BlogListItem, FeedFollowForumBean or LikePhotoInfoBean. openFeedItem opens the item's screen and
 * then reports the click with the item's feed type and position. Hiding writes a timestamp to
 * shared preferences under a key built from the card kind and an id, then asks a CardHideCallback
 * to drop the row. The nested classes are listeners and callbacks handed to dialogs, ForumFetcher,
 * FollowForumAction and rx, so a card can finish its action after an asynchronous step.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.dialog.MoreActionAdapter;
import com.syledor.tapatalkpro.action.FollowForumAction;
import com.syledor.tapatalkpro.action.ForumFollowAction;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.action.f.SubforumSubscribeAction;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicModeratorActions;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.UiUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.url.ApiUrlHelper;
import com.tapatalk.adkgamerscom.R;

import java.util.Date;

public final class FeedItemActions {
    public static void showForumListDialog(final Activity activity, final Topic topic,
                                           final ForumStatus forumStatus,
                                           final DataChangeListener dataChangeListener) {
        // Topics shown on the home unread or subscribe tabs get the unread-tab channel and all
        // others the normal card channel. The last argument says whether the topic came from a
        // subforum card, and show() displays the dialog straight away.
        new TopicModeratorActions(activity, forumStatus)
                .createMergeDialog(dataChangeListener, topic, topic.isHomeUnreadTab()||topic.isHomeSubscribeTab()?MoreActionAdapter.CHANNEL_FORUM_NORMAL_CARD_UNREAD_TAB: MoreActionAdapter.CHANNEL_FORUM_NORMAL_CARD,topic.isSubForumCard()).show();
    }

    /**
     * 打开topic文本详情页面
     *
     */
    public  static void openTopicPost(final Activity activity, final Topic topic, boolean isOpenNewTab) {
        // The first entry of the reply list is the reply whose post gets opened. The list must
        // hold at least one TopicReplyInfoBean, since get(0) throws on an empty list and the cast
        // fails on any other type.
        TopicReplyInfoBean lastReply = (TopicReplyInfoBean) topic.getReplyList().get(0);
        // A fresh Topic carrying only the id, title, forum id and that reply's post id goes to the
        // opener, so none of the feed topic's other state is passed along. An empty post id
        // selects mode 1, otherwise mode 4, the same pair openFeedItem chooses between.
        Topic t = new Topic();
        t.setId(topic.getId());
        t.setTitle(topic.getTitle());
        t.setTapatalkForumId(topic.getTapatalkForumId());
        t.setPostId(lastReply.getPostId());
        //打开post结尾的
        TopicOpener.openTopic(activity, t, "account", "feed",
                StringUtils.isEmpty(t.getPostId()) ? 1 : 4, isOpenNewTab);
    }

    /**
     * pos is the zero-based list position and is reported to the tracker as pos + 1, with y passed
     * through unchanged. Objects of any other class open nothing and, with type left empty, are
     * not tracked.
     */
    public static void openFeedItem(Activity activity, Object item, int pos, int y, boolean isOpenNewTab){
        String type = "";
        String api;
        if (item instanceof Topic){
            Topic topic = (Topic)item;
            type = topic.getFeedType();
            // && binds tighter than ||, so mode 1 is chosen for a trending topic with both
            // last-reply content and author, or for any topic that is not subscribe_topic and has
            // no post id. Everything else opens in mode 4, such as a subscribe_topic card or a
            // non-trending topic with a post id.
            if ("trending".equalsIgnoreCase(topic.getFeedType())
                    && !StringUtils.isEmpty(topic.getLastReplyShortContent())
                    && !StringUtils.isEmpty(topic.getLastReplyAuthorName())
                    ||!"subscribe_topic".equalsIgnoreCase(topic.getFeedType())
                    && StringUtils.isEmpty(topic.getPostId())){
                TopicOpener.openTopic(activity, topic, "account", "feed", 1, isOpenNewTab);
            }else{
                TopicOpener.openTopic(activity, topic, "account", "feed", 4, isOpenNewTab);
            }
        }else if (item instanceof BlogListItem){
            BlogListItem blogItem = (BlogListItem)item;
            type = blogItem.getFeedType();
            TapatalkForum tapaForum = blogItem.getTapatalkForum();
            // The blog opens even when its forum is null; the log request and the follow
            // bookkeeping below run only when a forum is present.
            blogItem.openBlog(activity, tapaForum, isOpenNewTab);
            if(tapaForum != null) {
                int fid = tapaForum.getId();
                String tid = blogItem.getBlogId();
                // The log request carries the forum id, feed type and blog id as query parameters,
                // goes through ApiUrlHelper.buildUrl and is sent with no callback, so its result
                // is not checked.
                api = "http://apis.feedlog.example/log/log_feed?fid="+ fid +"&type=" + blogItem.getFeedType();
                UrlRequestAction.send(activity, ApiUrlHelper.buildUrl(activity, api
                                + "&tid="+tid), null);
                new ForumFollowAction(activity).onBlogOpened(blogItem,String.valueOf(tapaForum.getId()));
            }
        }else if (item instanceof FeedFollowForumBean){
            FeedFollowForumBean followForumBean = (FeedFollowForumBean)item;
            TapatalkForum tapaForum = followForumBean.getTapatalkForum();
            type = followForumBean.getFeedType();
            // Returning here also skips the click tracking at the end of the method.
            if(tapaForum == null)
                return;
            // follows_forum_feed cards open the forum's home. Any other follow type starts
            // SlidingMenuActivity with the forum's name, URL, id and object, plus shortcut extras
            // that point it at the card's subforum when a subforum id is set.
            if ("follows_forum_feed".equals(followForumBean.getFeedType()))
                tapaForum.openTapatalkForum(activity);
            else {
                if (tapaForum == null) return;
                Intent intent = new Intent();
                if (!StringUtils.isEmpty(followForumBean.getSubforumId())) {
                    intent.putExtra("shortcut", true);
                    intent.putExtra("shortcutID", followForumBean.getSubforumId());
                }
                intent.putExtra("forumName", tapaForum.getName());
                intent.putExtra("shortcutURL", tapaForum.getUrl());
                intent.putExtra("forumId", String.valueOf(tapaForum.getId()));
                intent.putExtra("forum", tapaForum);
                intent.setClass(activity, SlidingMenuActivity.class);
                activity.startActivity(intent);
            }
        }else if (item instanceof LikePhotoInfoBean){
            LikePhotoInfoBean likePhotoInfoBean = (LikePhotoInfoBean)item;
            type = likePhotoInfoBean.getFeedType();
            BThread bThread = DaoCore.a(BThread.class, likePhotoInfoBean.getRoomId());
            // The chat screen receives the BThread looked up for the card's room id, together with
            // the liked message's id and post timestamp as extras.
            Intent intent = new Intent(activity, ChatRoomChatActivity.class);
            intent.putExtra("bthread", bThread);
            intent.putExtra("chatMsgId", likePhotoInfoBean.getMessageId());
            intent.putExtra("chatMsgTime", likePhotoInfoBean.getPostTimeStamp());
            activity.startActivity(intent);
        }

        if(!StringUtils.isEmpty(type)){
            TapatalkTracker.getInstance().trackFeedItemClick(type, pos + 1, y,"Post", TapatalkTracker.TrackerType.ALL);
        }
    }

    /**
     * Fills a FeedCardActions menu for the object. Blog items and topics without a TapatalkForum
     * get nothing, topics also pass whether they are forum-feed topics, and objects of other
     * classes are ignored.
     */
    public static void showFeedItemMenu(Activity activity, Object obj, DataChangeListener dataChangeListener){
        FeedCardActions feedCardActions = new FeedCardActions(activity);
        if (obj instanceof FeedFollowForumBean){
            feedCardActions.setFollowForum((FeedFollowForumBean) obj, dataChangeListener);
        }else if (obj instanceof BlogListItem){
            BlogListItem item = (BlogListItem)obj;
            if (item != null && item.getTapatalkForum() != null)
                feedCardActions.setBlogItem((BlogListItem) obj, dataChangeListener);
        }else if (obj instanceof LikePhotoInfoBean){
            LikePhotoInfoBean likePhotoInfoBean = (LikePhotoInfoBean)obj;
            if (likePhotoInfoBean != null)
                feedCardActions.setLikePhoto(likePhotoInfoBean, dataChangeListener);
        }else if (obj instanceof Topic){
            Topic topic = (Topic)obj;
            if (topic != null && topic.getTapatalkForum() != null)
                feedCardActions.setTopic(topic, dataChangeListener, topic.isForumFeedTopic());
        }
    }

    /**
     * 打开 forum profile
     *
     * @param username
     * @param uid
     * @param iconUrl
     * @param forumStatus
     */
    public static void openForumProfile(Activity activity, String username, String iconUrl, String uid,
                                         TapatalkForum forumStatus) {
        // Arguments come in the order username, icon URL, user id. The TapatalkForum parameter
        // supplies both the forum id the builder is keyed on and the forum it carries, and the
        // profile is marked as opened from the feed.
        OpenForumProfileBuilder builder = new OpenForumProfileBuilder(
                activity, forumStatus.getId());
        builder.setIconUrl(iconUrl).setUsername(username)
                .setUserId(uid).setFromFeed(true).setForum(forumStatus);
        builder.open();

    }

    public static void confirmHideFeedItem(final Context context, final CardActionName actionName, final int pos,
                                           final String cardId, final CardHideCallback cardHideCallback){
        // The editor is created before the dialog, but nothing is written unless the user
        // confirms; cancelling only dismisses.
        final SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle(R.string.showless);
        builderSingle.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // Follow-forum, recommend and vertical cards store a formatted date string under
                // cardId plus a suffix; for example, card 42 as a recommend card gets key 42re.
                // The member card uses one fixed key regardless of cardId, and both personalize
                // cards store epoch milliseconds as a long. Any other action name writes nothing
                // but still reaches the toast and the row removal.
                switch (actionName){
                    case CARD_FOLLOWFORUM:
                        editor.putString(cardId+"ff", StringUtils.formatDate(new Date()));
                        break;
                    case CARD_RECOMMEND:
                        editor.putString(cardId+"re", StringUtils.formatDate(new Date()));
                        break;
                    case CARD_RECOMMEND_VERTICAL:
                        editor.putString(cardId+"vertical", StringUtils.formatDate(new Date()));
                        break;
                    case CARD_MEMBER:
                        editor.putString("feed_card_member_good", StringUtils.formatDate(new Date()));
                        break;
                    case FeedPersonalizeTapatalkCard_MoreAction:
                    case ForumFeedPersonalizeTapatalkCard_MoreAction:
                        // read back by the home feed (no card id) and by the forum's feed for 30 days
                        editor.putLong("show_feed_personalize_tapatalk_card" + cardId, System.currentTimeMillis());
                        break;
                }
                // commit() writes synchronously before the toast and removal, whereas
                // HideCardClickListener uses apply().
                editor.commit();
                UiUtils.showCenteredToast(context, context.getString(R.string.hidden) + cardId, Toast.LENGTH_LONG);
                // A null callback is allowed, in which case the row is left in the list.
                if (cardHideCallback != null)
                    cardHideCallback.removeItemAt(pos);
            }
        });

        builderSingle.setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderSingle.create().show();
    }

    /**
     * Only follow-forum and like-photo beans carry an author id; for other objects, or an id of
     * zero or below, no profile opens.
     */
    public static void openUserProfile(final Context context, Object obj){
        int userId = 0;
        if (obj instanceof FeedFollowForumBean){
            userId = ((FeedFollowForumBean) obj).getAuid();
        }else if (obj instanceof LikePhotoInfoBean){
            userId = ((LikePhotoInfoBean)obj).getAuid();
        }

        if (userId > 0)
            PublicProfilesActivity.start(context, String.valueOf(userId), "feed");
    }
    /**
     * Positive button of a forum card's show-less dialog: the card is removed and stays hidden for
     * 30 days under its kind's key and the forum id (the keys the feed checks).
     */
    public static final class HideCardClickListener implements DialogInterface.OnClickListener {
        private final CardActionName actionName;
        private final SharedPreferences.Editor editor;
        private final String forumId;
        private final Context context;
        private final CardHideCallback callback;
        private final int position;

        public HideCardClickListener(CardActionName actionName, SharedPreferences.Editor editor, String forumId,
                                     Context context, CardHideCallback callback, int position) {
            this.actionName = actionName;
            this.editor = editor;
            this.forumId = forumId;
            this.context = context;
            this.callback = callback;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Action names other than the three below leave key null, so nothing is stored, but
            // the row is still removed.
            String key = null;
            switch (actionName) {
                case TrendingCard_Feed_ForumTrending:
                    key = "show_feed_forum_trending_card" + forumId;
                    break;
                case TrendingCard_Feed_NewArticles:
                    key = "show_feed_new_articles_card" + forumId;
                    break;
                case FeedSubForumCard_MoreAction:
                    key = "show_main_feed_subforum_card" + forumId;
                    break;
                default:
                    break;
            }
            if (key != null) {
                // The key is the card kind's prefix plus the forum id, and the value is the
                // current time in milliseconds; for example, forum 123's trending card becomes
                // show_feed_forum_trending_card123. apply() writes it in the background.
                editor.putLong(key, System.currentTimeMillis()).apply();
            }
            // callback is used without a null check here, so it must be supplied.
            callback.removeItemAt(position);
        }
    }

    /** Negative button of a card dialog. */
    public static final class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** Opens a topic card's forum once it has been fetched by id. */
    public static final class OpenTopicForumCallback implements ForumFetcher.ForumFetcherCallback {
        private final Activity activity;

        public OpenTopicForumCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFetched(TapatalkForum forum) {
            // A null result means no forum was fetched, and nothing opens.
            if (forum != null) {
                forum.openTapatalkForum(activity);
            }
        }
    }

    /** Opens a blog card's forum once it has been fetched by id. */
    public static final class OpenBlogForumCallback implements ForumFetcher.ForumFetcherCallback {
        private final Activity activity;

        public OpenBlogForumCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFetched(TapatalkForum forum) {
            if (forum != null) {
                forum.openTapatalkForum(activity);
            }
        }
    }

    /** Refreshes the feed list once a forum has been followed from a card. */
    public static final class FollowForumSubscriber extends rx.Subscriber<Boolean> {
        private final DataChangeListener listener;

        public FollowForumSubscriber(DataChangeListener listener) {
            this.listener = listener;
        }

        /**
         * Completion and errors are ignored, so a failed follow leaves the list as it is.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Boolean followed) {
            // Every emitted value, true or false, makes the listener refresh its data.
            listener.onDataChanged();
        }
    }

    /** Follows the subforum of a follows_subforum_feed card once its forum is ready. */
    public static final class FollowSubforumCallback implements FollowForumAction.Callback {
        private final TapatalkForum forum;
        private final FeedFollowForumBean followForumBean;
        private final Activity activity;

        public FollowSubforumCallback(TapatalkForum forum, FeedFollowForumBean followForumBean, Activity activity) {
            this.forum = forum;
            this.followForumBean = followForumBean;
            this.activity = activity;
        }

        @Override
        public void callback(TapatalkForum readyForum) {
            // The subforum to subscribe is built from the card's subforum id and name and tagged
            // with the id of the forum given to the constructor. That same forum is what
            // SubforumSubscribeAction receives.
            Subforum subforum = new Subforum();
            subforum.setSubforumId(followForumBean.getSubforumId());
            subforum.setName(followForumBean.getSubforumName());
            subforum.setTapatalkForumId(String.valueOf(forum.getId()));
            new SubforumSubscribeAction(activity).subscribe(forum, subforum);
        }
    }
}
