/*
 * Supplies the rows of a feed card's action list. Callers set the feed type and identifiers, call
 * buildActionList once to fill an ordered list of action keys, and then attach the adapter to a
 * list view. getView maps each key to a string resource label and a light and dark icon pair,
 * resolved through the theme helper. getAction reads back the key at a position. Which keys appear
 * depends on the feed type, on a subforum subscription check, and on the session user id.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class FeedMoreActionAdapter
  extends BaseAdapter
{
  /**
   * Ordered action keys, one per row, filled only by buildActionList; a key's index is both its
   * row position and its item id.
   */
  private ArrayList<String> actions = new ArrayList();
  private Activity activity;
  private String blogId = "";
  private String extraData = "";
  private String feedType = "";
  private ForumManager feedHelper = new ForumManager();
  private String forumId = "";
  private String tagName = "";
  private ArrayList<TopicReplyInfoBean> topicReplyInfos;
  /**
   * Stays 0 unless setUserId is called, and is still compared against the session user id for
   * follows feeds.
   */
  private int userId = 0;
  
  public FeedMoreActionAdapter(Activity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Appends without clearing the list first, so setters must run before it and a second call
   * repeats every entry. Example: feed type "blog" yields share, then ignore_this_blog;
   * "seemore_blog" or any unrecognized type yields only share.
   */
  public final void buildActionList()
  {
    // These four follow feed types return early with unfollow and ignore, so they get no share
    // row.
    if (("follows_subforum_feed".equals(this.feedType)) || ("follows_forum_feed".equals(this.feedType)) || ("follows_like_chat_photo".equals(this.feedType)) || ("follows_chat_photo".equals(this.feedType)))
    {
      this.actions.add("un_follow_user");
      this.actions.add("ignore");
      return;
    }
    // Every other feed type starts with share, so share is their first row.
    this.actions.add("share");
    // The results of the isFeatureEnabled() calls below are not used.
    if ("subscribe_forum".equals(this.feedType))
    {
      StringUtils.isFeatureEnabled();
      // forumId must hold a decimal integer here; the default empty string makes parseInt throw
      // NumberFormatException.
      if (this.feedHelper.isSubforumSubscribed(this.activity, Integer.parseInt(this.forumId))) {
        this.actions.add("un_subscribe_subforum");
      }
    }
    else if ("subscribe_topic".equals(this.feedType))
    {
      StringUtils.isFeatureEnabled();
      // Topic feeds add unsubscribe without the subscription check that subforums go through.
      this.actions.add("un_subscribe_topic");
    }
    else if (("follows_feed".equals(this.feedType)) || ("follows_feed_crossed".equals(this.feedType)) || ("follows_tt_topic".equals(this.feedType)))
    {
      StringUtils.isFeatureEnabled();
      // Only offer to unfollow someone other than the signed-in user
      if (this.userId != UserSession.getInstance().getUserId()) {
        this.actions.add("un_follow_user");
      }
    }
    else if ("blog".equals(this.feedType))
    {
      this.actions.add("ignore_this_blog");
    }
    else if ((!"seemore_blog".equals(this.feedType)) && (!"seemore_trending".equals(this.feedType)))
    {
      StringUtils.isFeatureEnabled();
    }
  }
  
  public final String getAction(int position)
  {
    // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus one.
    return this.actions.get(position);
  }
  
  @Override
  public final int getCount()
  {
    return this.actions.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return getAction(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    // Ids are plain positions, so they are not stable if the list contents change.
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    FeedActionViewHolder holder;
    // A new row is inflated without attaching to parent and tagged with its holder; recycled rows
    // read that tag back, so every row view passed in must come from this adapter.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
      holder = new FeedActionViewHolder(this, convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (FeedActionViewHolder)convertView.getTag();
    }
    // Reads the key through the holder's adapter reference, which is this adapter for rows it
    // inflated.
    String action = holder.adapter.actions.get(position);
    // A switch on a null String throws NullPointerException, so a null key is turned into an empty
    // string and falls to the default case.
    if (action == null) {
      action = "";
    }
    int darkIconRes;
    int iconRes;
    String text;
    // Several keys share the unfollow label and icon. un_subscribe_tags alone appends the tag,
    // e.g. the unfollow label, a space, then tagName.
    switch (action)
    {
    case "un_subscribe_subforum": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
      iconRes = R.drawable.bubble_unfollow;
      darkIconRes = R.drawable.bubble_unfollow_dark;
      break;
    case "un_subscribe_topic": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
      iconRes = R.drawable.bubble_unfollow;
      darkIconRes = R.drawable.bubble_unfollow_dark;
      break;
    case "ignore_discussion": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_discussion);
      iconRes = R.drawable.longpress_dislikeicon;
      darkIconRes = R.drawable.longpress_dislikeicon_dark;
      break;
    case "ignore_tags": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_tags);
      iconRes = R.drawable.longpress_dislikeicon;
      darkIconRes = R.drawable.longpress_dislikeicon_dark;
      break;
    case "un_follow_user": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
      iconRes = R.drawable.bubble_unfollow;
      darkIconRes = R.drawable.bubble_unfollow_dark;
      break;
    case "un_subscribe_blog": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_disable_blog);
      iconRes = R.drawable.bubble_unfollow;
      darkIconRes = R.drawable.bubble_unfollow_dark;
      break;
    case "un_subscribe_tags": 
      // If tagName was set to null, string concatenation renders it as the text null.
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow) + " " + holder.adapter.tagName;
      iconRes = R.drawable.bubble_unfollow;
      darkIconRes = R.drawable.bubble_unfollow_dark;
      break;
    case "ignore_this_blog": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_this_blog);
      iconRes = R.drawable.longpress_dislikeicon;
      darkIconRes = R.drawable.longpress_dislikeicon_dark;
      break;
    case "ignore_this_post": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_this_post);
      iconRes = R.drawable.longpress_dislikeicon;
      darkIconRes = R.drawable.longpress_dislikeicon_dark;
      break;
    case "share": 
      text = holder.adapter.activity.getString(R.string.share);
      iconRes = R.drawable.carddialog_share;
      darkIconRes = R.drawable.carddialog_share_dark;
      break;
    case "un_follow_tag": 
      text = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
      iconRes = R.drawable.bubble_unfollow;
      darkIconRes = R.drawable.bubble_unfollow_dark;
      break;
    case "feed_settings": 
      text = holder.adapter.activity.getString(R.string.favforum_dialog_feed_settings);
      iconRes = R.drawable.ic_menu_feed_settings;
      darkIconRes = R.drawable.ic_menu_feed_settings_dark;
      break;
    case "ignore": 
      text = holder.adapter.activity.getString(R.string.ignore);
      iconRes = R.drawable.longpress_dislikeicon;
      darkIconRes = R.drawable.longpress_dislikeicon_dark;
      break;
    case "hide_tag": 
      text = holder.adapter.activity.getString(R.string.hide);
      iconRes = R.drawable.carddialog_hide;
      darkIconRes = R.drawable.carddialog_hide_dark;
      break;
    case "ignore_reply_user1": 
      text = holder.adapter.activity.getString(R.string.ignore);
      iconRes = R.drawable.bubble_unfollow;
      darkIconRes = R.drawable.bubble_unfollow_dark;
      break;
    case "ignore_reply_user2": 
      text = holder.adapter.activity.getString(R.string.ignore);
      iconRes = R.drawable.bubble_unfollow;
      darkIconRes = R.drawable.bubble_unfollow_dark;
      break;
    case "ignore_reply_user3": 
      text = holder.adapter.activity.getString(R.string.ignore);
      darkIconRes = R.drawable.bubble_unfollow_dark;
      iconRes = R.drawable.bubble_unfollow;
      break;
    // Unrecognized keys get an empty label and resource id 0 for both icon variants.
    default: 
      darkIconRes = 0;
      iconRes = 0;
      text = "";
      break;
    }
    holder.nameView.setText(text);
    // Both icon variants go to the theme helper, and the id it returns is set on the icon.
    holder.iconView.setImageResource(ThemeUtil.getThemedResource(holder.adapter.activity, iconRes, darkIconRes));
    return convertView;
  }
  
  public final void setBlogId(String blogId)
  {
    this.blogId = blogId;
  }
  
  public final void setExtraData(String extraData)
  {
    this.extraData = extraData;
  }
  
  /**
   * Only buildActionList reads this, so changing it afterwards does not change rows already in the
   * list.
   */
  public final void setFeedType(String feedType)
  {
    this.feedType = feedType;
  }
  
  /**
   * Parsed as an integer only when the feed type is subscribe_forum.
   */
  public final void setForumId(String forumId)
  {
    this.forumId = forumId;
  }
  
  /**
   * Read in getView at bind time, so a new value appears the next time an un_subscribe_tags row is
   * bound.
   */
  public final void setTagName(String tagName)
  {
    this.tagName = tagName;
  }
  
  public final void setTopicReplyInfos(ArrayList<TopicReplyInfoBean> topicReplyInfos)
  {
    this.topicReplyInfos = topicReplyInfos;
  }
  
  public final void setUserId(int userId)
  {
    this.userId = userId;
  }
}
