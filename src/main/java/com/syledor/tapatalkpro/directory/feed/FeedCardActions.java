/*
 * Shows the "more actions" dialog for one feed card and carries out the row the user picks. A
 * setter (setTopic, setBlogItem, setFollowForum or setLikePhoto) copies the card's ids, feed type,
 * user and title into fields and then opens the dialog. The dialog's adapter turns each row into
 * an action string, and dispatchAction switches on that string. Unfollow and share actions need
 * the forum's status: if no forum object is known it is first fetched by id, then its status is
 * loaded. The nested listener classes call back into the same instance and read or write its
 * forum, topic and progressDialog fields. Cards are removed through the shared DataChangeListener,
 * and when that listener is also a CardHideCallback, pruneFeedList edits its item list in place.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.action.FollowForumAction;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.TagAction;
import com.syledor.tapatalkpro.action.TagUnfollowAction;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.action.f.SubforumSubscribeAction;
import com.syledor.tapatalkpro.action.topic.TopicSubscribeAction;
import com.syledor.tapatalkpro.action.social.SimpleFollowAction;
import com.syledor.tapatalkpro.action.social.SimpleFollowCallback;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.HideFeedCardBean;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.ProfileDataLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.ForumSettingsHelper;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.url.ApiUrlHelper;
import com.syledor.tools.url.UrlBuilder;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class FeedCardActions {
    boolean enabled;
    /**
     * Forum name used in the dialog title when no forum object is set; it must be set before a
     * setter runs, because every setter that opens the dialog builds the title at once.
     */
    private String fallbackName;
    /**
     * When this is "ignore", showMoreDialog skips building the adapter's action list and shows the
     * ignore title instead of the card title.
     */
    String action;
    Activity activity;
    TapatalkForum forum;
    String forumId;
    /**
     * Card list listener passed in by each setter; removals and refreshes go through it, and
     * several paths also use it as a CardHideCallback.
     */
    DataChangeListener dataSource;
    /**
     * Copied from the card by the setter; it picks the dialog title, is handed to the adapter, and
     * selects the matching rule in removeMatchingItem.
     */
    String feedType;
    Topic topic;
    BlogListItem blogItem;
    FeedFollowForumBean followForum;
    LikePhotoInfoBean likePhoto;
    /**
     * In setTopic this becomes the list returned by topic.getReplyList(), so the ignore_reply_user
     * choices remove entries from that same list object.
     */
    ArrayList<TopicReplyInfoBean> replyList;
    boolean replyMode;

    private String blogTitle;
    private String content;
    private String userName;
    private String feedId;
    String userId;
    /**
     * Numeric user key of the card. It stays 0 when a topic's author id cannot be parsed, and 0
     * never matches in removeMatchingItem.
     */
    int auid;
    String subforumId;
    String tag;
    private String tagDisplay;
    /**
     * Created only by the share path of dispatchAction; the share callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Starts the ids, names and feed type as empty strings and the reply list as empty; tag stays
     * null until a setter fills it.
     */
    public FeedCardActions(Activity activity) {
        this.action = "";
        this.enabled = false;
        this.forumId = "";
        this.subforumId = "";
        this.userId = "";
        this.feedType = "";
        this.tagDisplay = "";
        this.blogTitle = "";
        this.content = "";
        this.userName = "";
        this.feedId = "";
        this.replyMode = false;
        this.replyList = new ArrayList<TopicReplyInfoBean>();
        this.fallbackName = "";
        this.activity = activity;
        this.action = "";
        this.enabled = StringUtils.isFeatureEnabled();
    }

    /**
     * With a forum given here, every setter keeps it and reads the card's own forum only when this
     * one is null.
     */
    public FeedCardActions(Activity activity, TapatalkForum tapatalkForum) {
        this.action = "";
        this.enabled = false;
        this.forumId = "";
        this.subforumId = "";
        this.userId = "";
        this.feedType = "";
        this.tagDisplay = "";
        this.blogTitle = "";
        this.content = "";
        this.userName = "";
        this.feedId = "";
        this.replyMode = false;
        this.replyList = new ArrayList<TopicReplyInfoBean>();
        this.fallbackName = "";
        this.activity = activity;
        this.action = "";
        this.enabled = StringUtils.isFeatureEnabled();
        this.forum = tapatalkForum;
    }

    /**
     * Hands the current field values to a FeedMoreActionAdapter, picks a title by feedType and
     * shows a list dialog whose row clicks go to dispatchAction. For example, feedType "blog" with
     * forum name Gamers gives the blog title string formatted with "\"Gamers\"".
     */
    private void showMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        FeedMoreActionAdapter feedMoreActionAdapter = new FeedMoreActionAdapter(this.activity);
        feedMoreActionAdapter.setFeedType(this.feedType);
        feedMoreActionAdapter.setExtraData(this.userName);
        feedMoreActionAdapter.setTagName(this.tagDisplay);
        feedMoreActionAdapter.setBlogId(this.tag);
        feedMoreActionAdapter.setForumId(this.forumId);
        feedMoreActionAdapter.setTopicReplyInfos(this.replyList);
        feedMoreActionAdapter.setUserId(this.auid);
        // In ignore mode the full action list is not built; what the adapter lists then is up to
        // the adapter and the values set above.
        if ("ignore".equals(this.action)) {
            StringUtils.isFeatureEnabled();
        } else {
            feedMoreActionAdapter.buildActionList();
        }
        // Uses the forum object's name when one is known, otherwise fallbackName (empty unless
        // setFallbackName was called).
        String forumName = (this.forum != null) ? this.forum.getName() : this.fallbackName;
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_dialog_title_textview, null);
        TextView textView = (TextView)inflate.findViewById(R.id.feedcard_dialog_title);
        String s;
        if ("blog".equals(this.feedType)) {
            s = this.activity.getString(R.string.blog_card_moredialog_title, new Object[] { "\"" + forumName + "\"" });
        }
        else if ("follows_tt_topic".equals(this.feedType) || "follows_feed".equals(this.feedType) || "follows_forum_feed".equals(this.feedType) || "follows_subforum_feed".equals(this.feedType) || "like_post".equals(this.feedType) || "thank_post".equals(this.feedType) || "follows_like_chat_photo".equals(this.feedType) || "like_blog".equals(this.feedType)) {
            s = this.activity.getString(R.string.user_topic_card_moredialog_title, new Object[] { "\"" + this.userName + "\"" });
        }
        else if ("trending".equals(this.feedType)) {
            s = this.activity.getString(R.string.trending_card_moredialog_title, new Object[] { "\"" + forumName + "\"" });
        }
        else if ("subscribe_topic".equals(this.feedType)) {
            s = this.activity.getString(R.string.subscribe_card_moredialog_title, new Object[] { this.blogTitle, "\"" + forumName + "\"" });
        }
        else if ("forum_new_discussion".equals(this.feedType) || "subscribe_forum".equals(this.feedType) || "forum_new_reply".equals(this.feedType)) {
            // These subforum types take the subforum name from this.topic, so they rely on
            // setTopic having filled it.
            s = this.activity.getString(R.string.subscribe_card_moredialog_title, new Object[] { "\"" + this.topic.getSubforumName() + "\"", "\"" + forumName + "\"" });
        }
        else {
            // Any other feed type shows blogTitle unquoted: the topic title, blog title, forum
            // name or chat room name, depending on which setter ran.
            s = this.blogTitle;
        }
        // Ignore mode overrides whichever title the feed type chose above.
        String title = "ignore".equals(this.action) ? this.activity.getString(R.string.feedcard_dialog_ignore_title) : s;
        textView.setText(title);
        builder.setCustomTitle(inflate);
        // MoreActionClickListener turns the clicked row index into the adapter's action string and
        // passes it to dispatchAction.
        builder.setAdapter(feedMoreActionAdapter, new MoreActionClickListener(this, feedMoreActionAdapter));
        builder.create().show();
    }

    /**
     * Second step of sharing a topic: loads the forum's status, and ShareForumStatusListener then
     * shares this.topic. A missing forum or topic returns before anything is loaded.
     */
    void runForumCheck(final TapatalkForum tapatalkForum) {
        if (tapatalkForum == null || this.topic == null) {
            return;
        }
        new FollowForumAction(this.activity, tapatalkForum).loadForumStatus(true, new ShareForumStatusListener(this));
    }

    /**
     * Loads the forum's status and lets UnfollowForumStatusListener pick the unsubscribe or
     * unfollow call from the action string s; any other string does nothing once the status
     * arrives.
     */
    void runForumAction(final TapatalkForum tapatalkForum, final String s) {
        new FollowForumAction(this.activity, tapatalkForum).loadForumStatus(true, new UnfollowForumStatusListener(this, s));
    }

    /**
     * Asks the ignore_user endpoint to ignore the author of one reply, adding each parameter only
     * when it has a value. For example, forum id "12", empty user id and au id 0 add only
     * "&fid=12". The request is sent without a callback, and the list is refreshed at once without
     * waiting for the reply.
     */
    private void ignoreReplyUser(final TopicReplyInfoBean topicReplyInfoBean) {
        final Activity fragmentActivity = this.activity;
        final String tapatalkForumId = this.topic.getTapatalkForumId();
        final String userId = topicReplyInfoBean.getUserId();
        final int auId = topicReplyInfoBean.getAuId();
        String url = ApiUrlHelper.buildUrl(fragmentActivity, "http://api.feedservice.example/api/ignore_user");
        if (!StringUtils.isEmpty((CharSequence)tapatalkForumId)) {
            url = url + "&fid=" + tapatalkForumId;
        }
        if (!StringUtils.isEmpty((CharSequence)userId)) {
            url = url + "&uid=" + userId;
        }
        // Only positive au ids are sent; 0 is treated as not set.
        if (auId > 0) {
            url = url + "&target_au_id=" + auId;
        }
        UrlRequestAction.send(this.activity, url, null);
        this.dataSource.onDataChanged();
    }

    /**
     * Unsubscribes from the topic's subforum, identified only by the topic's forum id. The id is
     * then also removed from the forum's locally held subscribed list and the forum is saved
     * through ForumManager, without waiting for the server. this.forum is non-null here because
     * runAction reaches this only after a forum is known or fetched.
     */
    void unsubscribeSubforum(final ForumStatus forumStatus) {
        SubforumSubscribeAction subforumAction = new SubforumSubscribeAction(this.activity);
        Subforum subforum = new Subforum();
        subforum.setSubforumId(this.topic.getForumId());
        subforumAction.unsubscribe(forumStatus, subforum);
        this.forum.getSubscribedSubforums().remove(subforum.getSubforumId());
        ForumManager.updateForum(this.forum);
    }

    void unsubscribeTopic(final ForumStatus forumStatus) {
        new TopicSubscribeAction(this.activity).unsubscribe(forumStatus, this.topic);
    }

    /**
     * Sends the follow-user URL built from the status's forum id, userId and auid, with a callback
     * that does nothing. If the listener is a CardHideCallback its list is saved and redrawn right
     * away; the matching cards were already pruned by dispatchAction.
     */
    void unfollowUser(final ForumStatus forumStatus) {
        UrlRequestAction.send(this.activity, UrlBuilder.buildFollowUserUrl(this.activity, forumStatus.getForumId(), this.userId, String.valueOf(this.auid)), new UnfollowUserResponseCallback(this));
        if (this.dataSource != null && this.dataSource instanceof CardHideCallback) {
            ((CardHideCallback) this.dataSource).saveAndNotify();
        }
    }

    /**
     * Carries out one action string from the more dialog; strings with no case are ignored.
     */
    void dispatchAction(final String s) {
        switch (s) {
            case "share": {
                // Blog cards are shared straight from the blog item with the forum's CMS url, with
                // no spinner; without both a blog item and a forum nothing happens.
                if ("blog".equals(this.feedType) || "tag_blog".equals(this.feedType) || "seemore_blog".equals(this.feedType)) {
                    if (this.blogItem != null && this.forum != null) {
                        String cmsUrl = "";
                        if (this.forum != null) {
                            cmsUrl = this.forum.getCms_url();
                        }
                        ShareHelper.shareBlog(this.activity, this.blogItem, this.forumId, cmsUrl, StringUtils.isBrandedApp());
                        break;
                    }
                    break;
                }
                else {
                    // Topic cards show a spinner, then share through the known forum, or fetch the
                    // forum by id first. With no forum and an empty forum id the spinner is
                    // dismissed and nothing is shared.
                    TapatalkTracker.getInstance();
                    TapatalkTracker.trackEvent("Share", TapatalkTracker.TrackerType.ALL);
                    (this.progressDialog = new ProgressDialog(this.activity)).setProgressStyle(0);
                    this.progressDialog.setMessage(this.activity.getResources().getString(R.string.loading));
                    this.progressDialog.show();
                    if (this.forum != null) {
                        this.runForumCheck(this.forum);
                        break;
                    }
                    if (StringUtils.isEmpty((CharSequence)this.forumId)) {
                        this.progressDialog.dismiss();
                        break;
                    }
                    new ForumFetcher(this.activity).fetchForum(this.forumId, new ShareForumFetchCallback(this));
                    break;
                }
            }
            // Starts the unsubscribe (which may first fetch the forum), removes this topic's card
            // from the list and saves it at once, then asks the feed service to delete the topic's
            // feed entries. For example, forum id "12" and topic id "345" append
            // "&fid=12&tid=345".
            case "un_subscribe_topic": {
                this.runAction(s);
                ((CardHideCallback) this.dataSource).getItems().remove(this.topic);
                ((CardHideCallback) this.dataSource).saveAndNotify();

                String tapatalkForumId = this.topic.getTapatalkForumId();
                String id = this.topic.getId();
                String url = ApiUrlHelper.buildUrl(this.activity, "http://api.feedservice.example/api/feed/deleteByTopic") + "&fid=" + tapatalkForumId;
                url += "&tid=" + id;
                new HttpRequest(this.activity).get(url, new DeleteTopicFeedResponseCallback(this));
                break;
            }
            case "un_subscribe_subforum":
                if (!StringUtils.isEmpty((CharSequence)this.subforumId)) {
                    // runAction starts the subforum unsubscribe, and pruneFeedList then drops
                    // cards whose subforum id matches when the feed type is subscribe_forum.
                    this.runAction(s);
                    this.pruneFeedList();
                    break;
                }
                // Without a subforum id there is nothing to unsubscribe from; tell the user instead
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(this.activity.getString(R.string.feedcard_dialog_nosubforumid_message));
                builder.setPositiveButton(this.activity.getString(R.string.agree), new NoSubforumAgreeListener(this));
                builder.create().show();
                break;
            // runAction routes to unfollowUser, or to the chat-photo follow call for
            // follows_like_chat_photo cards; pruneFeedList then drops every card with the same
            // auid for the user-based feed types.
            case "un_follow_user":
                this.runAction(s);
                this.pruneFeedList();
                break;
            case "un_subscribe_trending":
                // Local settings for the forum's trending feed are all set together (unsubscribed,
                // not subscribed, notifications off) before the push-settings URL with the fixed
                // arguments shown is sent and the forum's trending cards are pruned.
                ForumSettingsHelper.setTrendingUnsubscribed(this.activity, this.topic.getTapatalkForumId(), true);
                ForumSettingsHelper.setTrendingSubscribed(this.activity, this.topic.getTapatalkForumId(), false);
                ForumSettingsHelper.setTrendingNotification(this.activity, this.topic.getTapatalkForumId(), false);
                String settingsUrl = UrlBuilder.getForumPushSettingUrl(this.activity, this.topic.getTapatalkForumId(), -1, 0, 0, -1);
                UrlRequestAction.send(this.activity, settingsUrl, null);
                this.pruneFeedList();
                break;
            case "un_subscribe_tags":
                // The tag is unfollowed on the server and removed from the local profile; pruning
                // then drops cards with the same tag when the feed type is "tag".
                new TagUnfollowAction(this.activity).unfollow(this.topic.getTag());
                ProfileDataLoader.removeTag(this.activity, this.topic.getTag());
                this.pruneFeedList();
                break;
            case "ignore": {
                // Forum-follow and chat-photo cards are hidden directly when their bean is
                // present; every other type reopens the dialog in ignore mode.
                if ("follows_forum_feed".equals(this.feedType) || "follows_subforum_feed".equals(this.feedType)) {
                    if (this.followForum != null) {
                        this.hideFeedItem(this.followForum);
                        break;
                    }
                    break;
                }
                else if ("follows_like_chat_photo".equals(this.feedType) || "follows_chat_photo".equals(this.feedType)) {
                    if (this.likePhoto != null) {
                        this.hideFeedItem(this.likePhoto);
                        break;
                    }
                    break;
                }
                else {
                    // Reopen the dialog for the same topic, listing the ignore choices
                    final FeedCardActions ignore = new FeedCardActions(this.activity);
                    ignore.action = "ignore";
                    ignore.setTopic(this.topic, this.dataSource, this.replyMode);
                    break;
                }
            }
            case "ignore_discussion":
            case "ignore_tags":
            case "ignore_this_post":
                // The three ignore choices share one path: both feed flags are set on the topic,
                // then it is handed with the activity and listener to itemLongClickAction with the
                // fixed code 7.
                this.topic.setFeedTopic(true);
                this.topic.setUserFeedTopic(true);
                this.topic.itemLongClickAction(this.activity, null, this.topic, this.dataSource, 7);
                break;
            case "ignore_this_blog":
                // Without a blog item nothing is removed; with one, the card is removed through
                // dataSource.removeItem.
                if (this.blogItem != null) {
                    final HideFeedCardBean hideFeedCardBean = new HideFeedCardBean();
                    hideFeedCardBean.setTitle(this.blogItem.getBlogTitle());
                    hideFeedCardBean.setContent(this.blogItem.getContent());
                    hideFeedCardBean.setTapatalkForumId(this.blogItem.getTapatalkForumId());
                    hideFeedCardBean.setUserId(this.blogItem.getUserId());
                    hideFeedCardBean.setBlogId(this.blogItem.getBlogId());
                    hideFeedCardBean.setFeedType("blog");
                    hideFeedCardBean.setHideType(2);
                    StringUtils.isBrandedApp();
                    this.dataSource.removeItem(this.blogItem);
                    break;
                }
                break;
            case "feed_settings":
                // Opens AdvanceSettingActivity on the site_feedsettings channel. Tag cards pass
                // the InterestTag and isInterest true; other cards pass the forum and isInterest
                // false, and open nothing when no forum is known.
                if ("tag_blog".equals(this.feedType)) {
                    final String tag = this.tag;
                    final InterestTag interestTag = InterestTag.getTag(this.activity, tag);
                    final Intent intent = new Intent(this.activity, AdvanceSettingActivity.class);
                    intent.putExtra("channel", "site_feedsettings");
                    intent.putExtra("interest", interestTag);
                    intent.putExtra("isInterest", true);
                    this.activity.startActivity(intent);
                    break;
                }
                if ("blog".equals(this.feedType)) {
                    if (this.forum != null) {
                        final Intent intent = new Intent(this.activity, AdvanceSettingActivity.class);
                        intent.putExtra("channel", "site_feedsettings");
                        intent.putExtra("tapatalkforum", this.forum);
                        intent.putExtra("isInterest", false);
                        this.activity.startActivity(intent);
                        break;
                    }
                    break;
                }
                else {
                    if ("tag".equals(this.feedType)) {
                        // For plain tag cards the tag is read from this.topic, so this branch
                        // relies on setTopic.
                        final String topicTag = this.topic.getTag();
                        final InterestTag interestTag = InterestTag.getTag(this.activity, topicTag);
                        final Intent intent = new Intent(this.activity, AdvanceSettingActivity.class);
                        intent.putExtra("channel", "site_feedsettings");
                        intent.putExtra("interest", interestTag);
                        intent.putExtra("isInterest", true);
                        this.activity.startActivity(intent);
                        break;
                    }
                    if (this.forum != null) {
                        final Intent intent = new Intent(this.activity, AdvanceSettingActivity.class);
                        intent.putExtra("channel", "site_feedsettings");
                        intent.putExtra("tapatalkforum", this.forum);
                        intent.putExtra("isInterest", false);
                        this.activity.startActivity(intent);
                        break;
                    }
                    break;
                }
            case "hide_tag":
                // The tag is first updated on the server with the encoded name and the fixed
                // values shown. If it is stored locally, it is then marked hidden from the feed
                // and saved as a one-item list; otherwise only the server call and pruning happen.
                new TagAction(this.activity).updateTag(StringUtils.encode(this.topic.getTag()), 0, 0);
                final InterestTag hiddenTag = ProfileDataLoader.getInterestTag(this.activity, this.topic.getTag());
                if (hiddenTag != null) {
                    hiddenTag.setIsShowInFeed(false);
                    final ArrayList<InterestTag> list = new ArrayList<>();
                    list.add(hiddenTag);
                    ForumSettingsHelper.saveInterestTags(this.activity, list);
                }
                this.pruneFeedList();
                break;
            case "ignore_reply_user1":
                // The size checks keep each index in range. Removing a reply shifts the later ones
                // down: with replies [A, B, C], ignore_reply_user2 removes B and leaves [A, C], so
                // a later ignore_reply_user3 on the same list finds only two entries and does
                // nothing.
                if (this.replyList != null && this.replyList.size() > 0) {
                    this.ignoreReplyUser(this.replyList.remove(0));
                    break;
                }
                break;
            case "ignore_reply_user2":
                if (this.replyList != null && this.replyList.size() > 1) {
                    this.ignoreReplyUser(this.replyList.remove(1));
                    break;
                }
                break;
            case "ignore_reply_user3":
                if (this.replyList != null && this.replyList.size() > 2) {
                    this.ignoreReplyUser(this.replyList.remove(2));
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only takes effect on the dialog title if called before the setter that opens the dialog.
     */
    public final void setFallbackName(String fallbackName) {
        this.fallbackName = fallbackName;
    }

    /**
     * Fills every field from a blog card and opens the dialog; blogItem must not be null. The
     * card's forum is used only when none was given to the constructor.
     */
    public final void setBlogItem(BlogListItem blogItem, DataChangeListener blogItemListener) {
        this.blogItem = blogItem;
        this.dataSource = blogItemListener;
        if (this.forum == null) {
            this.forum = blogItem.getTapatalkForum();
        }
        this.forumId = blogItem.getTapatalkForumId();
        this.auid = blogItem.getAuid();
        this.userId = blogItem.getUserId();
        this.feedType = this.blogItem.getFeedType();
        this.tag = this.blogItem.getTag();
        this.tagDisplay = this.blogItem.getTagDisplay();
        // The other user name is preferred, and getUserName is used only when it is empty.
        if (!StringUtils.isEmpty((CharSequence)this.blogItem.getTtUserName())) {
            this.userName = this.blogItem.getTtUserName();
        }
        else {
            this.userName = this.blogItem.getUserName();
        }
        this.blogTitle = this.blogItem.getBlogTitle();
        this.content = this.blogItem.getContent();
        this.showMoreDialog();
    }

    /**
     * Takes the forum from the constructor or the bean. If neither has one, only followForum and
     * dataSource are set and no dialog opens. The user id comes from the forum object, not the
     * bean.
     */
    public final void setFollowForum(final FeedFollowForumBean followForum, final DataChangeListener dataSource) {
        this.followForum = followForum;
        this.dataSource = dataSource;
        if (this.forum == null) {
            this.forum = followForum.getTapatalkForum();
        }
        if (this.forum != null) {
            this.forumId = String.valueOf(this.forum.getId());
            this.auid = followForum.getAuid();
            this.userId = this.forum.getUserId();
            this.feedType = followForum.getFeedType();
            this.subforumId = followForum.getSubforumId();
            this.userName = followForum.getTtUserName();
            this.blogTitle = this.forum.getName();
            this.feedId = followForum.getFeedId();
            this.showMoreDialog();
        }
    }

    /**
     * Chat-photo cards carry no forum or forum id, so runAction sends them down the
     * follows_like_chat_photo branch; the chat room name becomes the fallback title.
     */
    public final void setLikePhoto(final LikePhotoInfoBean likePhoto, final DataChangeListener dataSource) {
        this.likePhoto = likePhoto;
        this.dataSource = dataSource;
        this.userName = likePhoto.getTtUserName();
        this.feedType = this.likePhoto.getFeedType();
        this.blogTitle = this.likePhoto.getChatRoomName();
        this.feedId = this.likePhoto.getFeedId();
        this.auid = this.likePhoto.getAuid();
        this.showMoreDialog();
    }

    /**
     * Fills every field from a topic card and opens the dialog; the reply list and replyMode are
     * kept for the ignore_reply_user choices and the ignore-mode dialog.
     */
    public final void setTopic(final Topic topic, final DataChangeListener dataSource, final boolean replyMode) {
        this.dataSource = dataSource;
        if (this.forum == null) {
            this.forum = topic.getTapatalkForum();
        }
        this.topic = topic;
        this.forumId = this.topic.getTapatalkForumId();
        // A null or non-numeric author id makes valueOf throw; the exception is swallowed and auid
        // keeps its earlier value, 0 on a new instance.
        try {
            this.auid = Integer.valueOf(this.topic.getAuthorId());
        }
        catch (Exception ex) {}
        this.feedType = this.topic.getFeedType();
        this.subforumId = this.topic.getForumId();
        this.tag = this.topic.getTag();
        this.tagDisplay = this.topic.getTagDisplay();
        this.blogTitle = this.topic.getTitle();
        this.content = this.topic.getShortContent();
        this.replyList = this.topic.getReplyList();
        this.replyMode = replyMode;
        // Like and thank cards name the user who reacted, taken from getTtAuid and the display
        // name, rather than the topic author.
        if ("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())) {
            this.userId = "" + topic.getTtAuid();
            this.userName = this.topic.getDisplayUsername();
        }
        else if ("follows_tt_topic".equals(topic.getFeedType()) || "follows_feed".equals(topic.getFeedType())) {
            // For follow cards shown as a reply, the first reply's user is the one named;
            // otherwise, or with no replies, it is the topic author.
            if (FeedListAdapter.isReplyType(topic.getCardType()) && topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                this.userId = ((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserId();
                this.userName = ((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserName();
            }
            else {
                this.userId = topic.getAuthorId();
                this.userName = topic.getAuthorName();
            }
        }
        else {
            this.userId = topic.getAuthorId();
            this.userName = topic.getAuthorName();
        }
        this.showMoreDialog();
    }

    // Removes every card that matches the current card's user, subforum, forum or tag
    final void pruneFeedList() {
        // Only a CardHideCallback exposes the item list, so any other listener leaves the list
        // unchanged.
        if (!(this.dataSource instanceof CardHideCallback)) {
            return;
        }
        ArrayList<Object> listItems = ((CardHideCallback)this.dataSource).getItems();
        if (listItems == null || listItems.size() == 0) {
            return;
        }
        // Loops over a copy because removeMatchingItem removes from the live list, and removing
        // from the list being iterated would throw ConcurrentModificationException.
        ArrayList<Object> listItemsCopy = new ArrayList<>();
        listItemsCopy.addAll(listItems);

        for(Object itemObj : listItemsCopy) {
            if (itemObj instanceof Topic) {
                Topic topic = (Topic) itemObj;
                String authorIdString = topic.getAuthorId();
                // Topics with an empty author id are skipped for every rule, including the
                // subforum, forum and tag matches.
                if (StringUtils.isEmpty((CharSequence)authorIdString)) {
                    continue;
                }
                // A non-numeric author id is passed as 0, which never matches a user, but the
                // topic can still match by subforum, forum or tag.
                int authorIdInt = 0;
                try {
                    authorIdInt = Integer.valueOf(authorIdString).intValue();
                }
                catch (NumberFormatException ex) {}
                removeMatchingItem(listItems, itemObj, authorIdInt, topic.getForumId(), topic.getTapatalkForumId(), topic.getTag());
            } else if (itemObj instanceof FeedFollowForumBean) {
                FeedFollowForumBean ff = (FeedFollowForumBean) itemObj;
                TapatalkForum forum = ff.getTapatalkForum();
                // Forum-follow cards without a forum cannot be compared and stay in the list.
                if (forum == null) continue;

                removeMatchingItem(listItems, itemObj, ff.getAuid(), ff.getSubforumId(), String.valueOf(forum.getId()), "");
            } else if (itemObj instanceof LikePhotoInfoBean) {
                LikePhotoInfoBean likePhotoInfoBean = (LikePhotoInfoBean) itemObj;
                // Photo cards are compared only by auid; empty strings stand in for their
                // subforum, forum and tag.
                removeMatchingItem(listItems, itemObj, likePhotoInfoBean.getAuid(), "", "", "");
            }
        }
        ((CardHideCallback)this.dataSource).notifyDataSetChanged();
        // Once five or fewer items remain, NavigationUtil.onFeedListShrunk is called.
        if (listItems.size() <= 5) {
            NavigationUtil.onFeedListShrunk();
        }
    }

    /**
     * Removes the card object through the listener; it is found by the object passed in, not by
     * feedId.
     */
    private void hideFeedItem(Object o) {
        HideFeedCardBean hideFeedCardBean = new HideFeedCardBean();
        hideFeedCardBean.setFeedId(this.feedId);
        hideFeedCardBean.setHideType(2);
        StringUtils.isBrandedApp();
        this.dataSource.removeItem(o);
    }

    /**
     * The rule is chosen by this card's feedType, not by the candidate's type, and compares the
     * candidate's values with this card's fields. For example, feedType like_post with auid 42
     * removes a topic whose author id is "42". Feed types not listed, such as blog, remove
     * nothing.
     */
    private void removeMatchingItem(ArrayList<Object> arrayList, Object o, int authorId, String subforumId, String topicForumId, String topicTag) {
        switch (feedType) {
            case "follows_feed":
            case "follows_feed_crossed":
            case "like_post":
            case "like_blog":
            case "thank_post":
            case "follows_forum_feed":
            case "follows_subforum_feed":
            case "follows_tt_topic":
            case "follows_like_chat_photo": {
                // A zero id is excluded so that items without a readable user never match a card
                // whose auid is also 0.
                if (authorId != 0 && this.auid == authorId) {
                    arrayList.remove(o);
                }
                break;
            }
            case "subscribe_forum": {
                if (this.subforumId.equals(subforumId)) {
                    arrayList.remove(o);
                }
                break;
            }
            case "trending": {
                if (this.forumId.equals(topicForumId)) {
                    arrayList.remove(o);
                }
                break;
            }
            case "tag": {
                if (this.tag.equals(topicTag)) {
                    arrayList.remove(o);
                }
                break;
            }
        }
    }

    /**
     * Chat-photo cards go to SimpleFollowAction with only the auid, and the list refreshes on
     * success. Other cards use the known forum, or fetch it by forumId first; a fetch that returns
     * no forum ends the action silently.
     */
    final void runAction(final String s) {
        if ("follows_like_chat_photo".equals(this.feedType)) {
            new SimpleFollowAction(this.activity).followUser("", "", String.valueOf(this.auid), new ChatPhotoUnfollowCallback(this));
        }
        else if (this.forum != null) {
            this.runForumAction(this.forum, s);
        }
        else {
            new ForumFetcher(this.activity).fetchForum(this.forumId, new UnfollowForumFetchCallback(this, s));
        }
    }

    /**
     * A choice in a card's more dialog: the chosen action is carried out.
     */
    static final class MoreActionClickListener implements DialogInterface.OnClickListener {
        final FeedCardActions actions;
        final FeedMoreActionAdapter adapter;

        MoreActionClickListener(FeedCardActions actions, FeedMoreActionAdapter adapter) {
            this.actions = actions;
            this.adapter = adapter;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The row index is turned into an action string by the adapter that built the rows.
            this.actions.dispatchAction(this.adapter.getAction(which));
        }
    }

    /**
     * Share of a topic card whose forum had to be fetched by id: shares once the forum is known.
     */
    static final class ShareForumFetchCallback implements ForumFetcher.ForumFetcherCallback {
        final FeedCardActions actions;

        ShareForumFetchCallback(FeedCardActions actions) {
            this.actions = actions;
        }

        @Override
        public final void onFetched(TapatalkForum forum) {
            // A failed fetch only removes the spinner; nothing is shared.
            if (forum == null) {
                this.actions.progressDialog.dismiss();
                return;
            }
            // Kept on the instance so later actions from this dialog reuse the fetched forum.
            this.actions.forum = forum;
            this.actions.runForumCheck(forum);
        }
    }

    /**
     * Share of a topic card once its forum's status is loaded: the topic's link goes to the share
     * sheet.
     */
    static final class ShareForumStatusListener implements OnForumStatusLoadListener {
        final FeedCardActions actions;

        ShareForumStatusListener(FeedCardActions actions) {
            this.actions = actions;
        }

        @Override
        public final void onSuccess(ForumStatus forumStatus) {
            // Guarded because progressDialog exists only after the share path created it.
            if (this.actions.progressDialog != null) {
                this.actions.progressDialog.dismiss();
            }
            // The link is built from the forum status's url and the topic's post id; the two flags
            // are passed as false.
            ShareHelper.shareTopic(this.actions.activity, forumStatus, forumStatus.getUrl(), this.actions.topic,
                    this.actions.topic.getPostId(), false, false);
        }
    }

    /**
     * "Agree" of the no-subforum notice: closes it.
     */
    static final class NoSubforumAgreeListener implements DialogInterface.OnClickListener {
        final FeedCardActions actions;

        NoSubforumAgreeListener(FeedCardActions actions) {
            this.actions = actions;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * An unfollow chosen from a card, once its forum's status is loaded: topic, subforum or user.
     */
    static final class UnfollowForumStatusListener implements OnForumStatusLoadListener {
        final FeedCardActions actions;
        final String action;

        UnfollowForumStatusListener(FeedCardActions actions, String action) {
            this.actions = actions;
            this.action = action;
        }

        @Override
        public final void onSuccess(ForumStatus forumStatus) {
            // Action strings other than these three end here without any call.
            switch (this.action) {
                case "un_subscribe_topic":
                    this.actions.unsubscribeTopic(forumStatus);
                    break;
                case "un_subscribe_subforum":
                    this.actions.unsubscribeSubforum(forumStatus);
                    break;
                case "un_follow_user":
                    this.actions.unfollowUser(forumStatus);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An unfollow chosen from a card whose forum had to be fetched by id: runs once it is known.
     */
    static final class UnfollowForumFetchCallback implements ForumFetcher.ForumFetcherCallback {
        final FeedCardActions actions;
        final String action;

        UnfollowForumFetchCallback(FeedCardActions actions, String action) {
            this.actions = actions;
            this.action = action;
        }

        @Override
        public final void onFetched(TapatalkForum forum) {
            // A null forum means the fetch failed, and the action is dropped with no message.
            if (forum != null) {
                this.actions.forum = forum;
                this.actions.runForumAction(forum, this.action);
            }
        }
    }

    /**
     * The reply to unfollowing the user of a liked-photo card: the list is shown again.
     */
    static final class ChatPhotoUnfollowCallback implements SimpleFollowCallback {
        final FeedCardActions actions;

        ChatPhotoUnfollowCallback(FeedCardActions actions) {
            this.actions = actions;
        }

        @Override
        public final void onFollowResult(boolean success, String message) {
            // On failure the list is left as it was.
            if (success && this.actions.dataSource != null) {
                this.actions.dataSource.onDataChanged();
            }
        }
    }

    /**
     * The reply to unfollowing a card's user: the card list was already updated, so nothing is left to do.
     */
    static final class UnfollowUserResponseCallback extends ResponseCallback {
        final FeedCardActions actions;

        UnfollowUserResponseCallback(FeedCardActions actions) {
            this.actions = actions;
        }

        /**
         * The response is not read.
         */
        @Override
        public final void onResponse(Object response) {
        }
    }

    /**
     * The reply to deleting an unfollowed topic's feed entries: the card list was already updated, so nothing is left to do.
     */
    static final class DeleteTopicFeedResponseCallback extends ResponseCallback {
        final FeedCardActions actions;

        DeleteTopicFeedResponseCallback(FeedCardActions actions) {
            this.actions = actions;
        }

        /**
         * The response is not read; the card was already removed before the request was sent.
         */
        @Override
        public final void onResponse(Object response) {
        }
    }
}
