/*
 * Supplies the rows of a more-actions menu for a topic card, where each row is an action key drawn
 * as a themed icon and label. The actions list starts empty and is filled by populateActions,
 * which picks keys by the channel given to the constructor, and by addNotificationActions. Callers
 * set allowSubscribe and fill the list before it is shown. When a row is clicked, getAction turns
 * its position back into the key so the caller can act on it.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class MoreActionAdapter extends BaseAdapter {
    
    private Activity activity;
    /**
     * Both constructors set MODE_ACTION, so every mode check in this class passes.
     */
    private int mode = MODE_ACTION;
    /**
     * Action keys in display order. Both populate methods only append, so a key added by each
     * appears twice.
     */
    private ArrayList<String> actions = new ArrayList<String>();
    private Topic topic;
    private String channel;
    /**
     * Defaults to true. When false, populateActions leaves subscribe, unsubscribe and mark-read
     * off forum cards, so set it before populating.
     */
    private boolean allowSubscribe = true;
    private TapatalkForum forum;
    

    /**
     * Stores the activity, which is used for inflating rows and reading strings, and the topic and
     * channel that decide what populateActions adds.
     */
    public MoreActionAdapter(
            Activity ctx, int initMode, Topic topic, String channel) {
        this.activity = ctx;
        this.mode = MODE_ACTION;
        this.topic = topic;
        this.channel = channel;
    }


    public MoreActionAdapter(Activity activity, int mode, Topic topic, TapatalkForum tapatalkForum, String channel) {
        this.activity = activity;
        this.mode = MODE_ACTION;
        this.topic = topic;
        this.channel = channel;
        this.forum = tapatalkForum;
    }


    private static final int MODE_ACTION = 5;
   /**
    * Action keys stored in the list and returned by getAction; getView matches them with
    * equalsIgnoreCase.
    */
   public static String SUBSCRIBE = "subscirbe";
   public static String UNSUBSCRIBE = "unsubscribe";
   public static String SHARE = "share";
   public static String MARK_READ = "markread";
   public static String JUMP_TO_ORIGINAL_POST = "jumpto_originalpost";
   public static String JUMP_TO_FIRST_UNREAD = "jumpto_firstunread";
   public static String JUMP_TO_MOST_RECENT = "jumpto_mostrecent";
   public static String LIKE = "like";
   public static String MODIFY = "modify";
   public static String REPLY = "reply";
   public static String CHANGE_NOTIFICATION = "change_notification";
   public static String UNDO_IGNORE = "undo_ignore";
   public static String MUTE = "mute";
   public static String UNMUTE = "unmute";
   public static String HIDE = "Hide";

   public static String MODERATE = "moderate";
   public static String DISLIKE = "dislike";
   public static String UNLIKE = "unlike";

   /**
    * Channel keys for where the menu is opened; populateActions compares them with exact equals,
    * and a null or unknown channel matches none of them.
    */
   public static String CHANNEL_USER_FEED_CARD = "channel_userfeedcard";


    public static String CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION = "channle_notificationtabsubscription";


    public static String CHANNEL_FORUM_NORMAL_CARD = "channel_forumnormalcard";
    public static String CHANNEL_FORUM_NORMAL_CARD_UNREAD_TAB = "channel_forumnormalcard_unreadtab";
    public static String CHANNEL_FORUM_NORMAL_CARD_SUBSCRIBE_TAB = "channel_forumnormalcard_subscribe_tab";


    public static String CHANNEL_FEED_SETTING_IGNORE_DISCUSSION = "channel_feedsetting_ignorediscussion";
    public static String BLOG_LIST_FRAGMENT = "blog_list_frag";


    /**
     * Throws IndexOutOfBoundsException for a position outside the list; the null return is reached
     * only when mode is not MODE_ACTION.
     */
    public final String getAction(int position) {
        if (mode == MODE_ACTION) 
            return actions.get(position);
	    return null;
    }
    
    /**
     * Appends without clearing the list first, so calling this twice doubles every entry.
     */
    public final void populateActions() {
        // The user feed card channel adds no actions.
        if (CHANNEL_USER_FEED_CARD.equals(channel)) {
            StringUtils.logActionDone();
        } else if (CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION.equals(channel)) {
            actions.add(UNSUBSCRIBE);
        } else if (CHANNEL_FORUM_NORMAL_CARD.equals(channel)
                || CHANNEL_FORUM_NORMAL_CARD_UNREAD_TAB.equals(channel)
                    || CHANNEL_FORUM_NORMAL_CARD_SUBSCRIBE_TAB.equals(channel)) {
            // Moderate is offered if the topic grants any one of six moderator permissions.
            if (topic.isCanApprove() || topic.isCanBan() || topic.isCanClose() || topic.isCanDelete() || topic.isCanStick() || topic.isCanMove())
                actions.add(MODERATE);
            StringUtils.logAction();
            // Example: allowSubscribe true, a subscribed non-announcement topic with new posts, no
            // moderator rights, opened outside ThreadActivity gives unsubscribe, markread, share,
            // then the three jump entries.
            if (StringUtils.isTrue(allowSubscribe) && !topic.isAnn()) {
                if (topic.isSubscribe()) {
                    actions.add(UNSUBSCRIBE);
                } else {
                    actions.add(SUBSCRIBE);
                }
            }
            // Mark read needs allowSubscribe and new posts but skips the announcement check
            // applied to subscribe.
            if (allowSubscribe && topic.getNewPost())
                actions.add(MARK_READ);
            // Share is left out when the host activity is already the thread screen.
            if (!(activity instanceof ThreadActivity))
                actions.add(SHARE);
            StringUtils.logAction();
            // The three jump entries always close the forum-card list, and getView places a
            // divider just before the first of them.
            actions.add(JUMP_TO_ORIGINAL_POST);
            actions.add(JUMP_TO_FIRST_UNREAD);
            actions.add(JUMP_TO_MOST_RECENT);
        } else if (CHANNEL_FEED_SETTING_IGNORE_DISCUSSION.equals(channel)) {
            actions.add(UNDO_IGNORE);
        } else if (BLOG_LIST_FRAGMENT.equals(channel)) {
            actions.add(SHARE);
        }
    }
    
    /**
     * Adds unsubscribe for every notification type except chat_summary, including a null type. The
     * list is appended to, so the order of calls relative to populateActions decides the position.
     */
    public final void addNotificationActions(NotificationData notification) {

        if (!"chat_summary".equals(notification.getNotificationType())) {
            actions.add(UNSUBSCRIBE);
            StringUtils.logAction();
        } else {
            StringUtils.logAction();
        }
    }
    
    public final void setAllowSubscribe (boolean allowSubscribe) {
        this.allowSubscribe = allowSubscribe;
    }

    @Override
	public int getCount() {
        // Shows no rows unless the mode is MODE_ACTION.
        if (mode == MODE_ACTION) {
            return actions.size();
        }
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getAction(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        MoreActionViewHolder holder;
        // A recycled row already carries its holder in the tag set below; only a null convertView
        // causes a new inflate.
        if (convertView != null) {
            holder = (MoreActionViewHolder) convertView.getTag();
        } else {
            convertView = 
                LayoutInflater.from(activity).inflate(
                        R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            holder = new MoreActionViewHolder(this, convertView);
            convertView.setTag(holder);
        }
        // Reads through the holder's adapter, which is this adapter because each holder is created
        // with this.
        String action = holder.adapter.actions.get(position);
        if (holder.adapter.mode == MODE_ACTION) {

            MoreActionAdapter adapter = holder.adapter;
            TextView itemName = holder.name;
            ImageView itemIcon = holder.icon;
            String name = "";
            // A key with no matching branch below keeps an empty label and icon 0, and
            // setImageResource(0) shows no image.
            int icon = 0;
           if (SUBSCRIBE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.compose_follow);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_follow, R.drawable.bubble_follow_dark);
            } else if (UNSUBSCRIBE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.feedcard_dialog_unfollow);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_unfollow, R.drawable.bubble_unfollow_dark);
            } else if (UNLIKE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.QuickAction_unLike);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.longpress_dislikeicon, R.drawable.longpress_dislikeicon_dark);
            } else if (LIKE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.QuickAction_Like);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.longpress_likeicon, R.drawable.longpress_likeicon_dark);
            } else if (MODERATE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_moderate);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
            } else if (SHARE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.action_share);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.carddialog_share, R.drawable.carddialog_share_dark);
            } else if (JUMP_TO_ORIGINAL_POST.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.jump_unread_oldest_post);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_original_post, R.drawable.bubble_original_post_dark);
            } else if (JUMP_TO_FIRST_UNREAD.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.jump_unread_first_unread);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_first_unread, R.drawable.bubble_first_unread_dark);
            } else if (JUMP_TO_MOST_RECENT.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.jump_unread_latest_post);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_resent_post, R.drawable.bubble_resent_post_dark);
            } else if (DISLIKE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.feedcard_dialog_ignore_this_post);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.longpress_dislikeicon, R.drawable.longpress_dislikeicon_dark);
            } else if (MODIFY.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.QuickAction_Modify);

                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
            } else if (MARK_READ.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.mark_read);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.carddialog_markread, R.drawable.carddialog_markread_dark);
            } else if (REPLY.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.QuickAction_Reply);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.longpress_replyicon, R.drawable.longpress_replyicon_dark);
            } else if (CHANGE_NOTIFICATION.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.change_subscribe_mode);
                // The same drawable is passed for both themes, so this icon does not change with
                // the theme.
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_change_notification, R.drawable.bubble_change_notification);
            } else if (UNDO_IGNORE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.delete_reason_dialog_title);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
            } else if (MUTE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.notification_settings_mute);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_mute, R.drawable.bubble_mute_dark);
            } else if (UNMUTE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.unmute);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_unmute, R.drawable.bubble_unmute_dark);
            }  else if (HIDE.equalsIgnoreCase(action)) {
                name = adapter.activity.getString(R.string.hide);
                icon = ThemeUtil.getThemedResource(adapter.activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
            }
            itemName.setText(name);
            itemIcon.setImageResource(icon);
            // Shows the divider on the row just before JUMP_TO_ORIGINAL_POST. Example: for [share,
            // jumpto_originalpost, ...], at position 0 the next key matches, so row 0 gets the
            // divider. The size check keeps the last row from reading past the end.
            if (position + 1 < holder.adapter.actions.size() && holder.adapter.actions.get(position + 1) != null && JUMP_TO_ORIGINAL_POST.equalsIgnoreCase(holder.adapter.actions.get(position + 1))) {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
	}
    
	 
}
