/*
 * Builds the display text, icons and click actions for rows in a notification list, for four row
 * kinds: new-topic rows, message rows, single-event rows and grouped rows. Each public bind method
 * takes a view holder and a NotificationData and sets every view the row uses. A method builds the
 * styled HTML text once, stores it on the data with setContentSpanned, and reuses it on later
 * binds. Shared helpers set the user names, avatars, time label and background. Clicks on avatars,
 * forum icons and display items go to the private open methods, which start the matching screen.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.activity.forum.forumuserlist.ForumUserListActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

public final class NotificationBinder {

    /**
     * Activity used for layout inflation, string and color lookups, theme checks and starting
     * screens; every helper reads it, so it must be set by the constructor before any bind call.
     */
    BaseActivity context;
    NotificationAdapter listener;

    public NotificationBinder(BaseActivity c) {
        this.context = c;
    }

    private void bindDisplayItems(NotificationSubscriptionViewHolder holder, final NotificationData data) {
        // Holders are recycled, so rows added by an earlier bind are cleared before any new ones
        // are added.
        holder.displayItemLayout.removeAllViews();
        // A blog group with exactly one item shows that item's title as the row title in
        // bindGroupNotification, so no extra item rows are added for it; every other non-empty
        // list gets item rows.
        if (!StringUtils.isEmpty(data.getDisplayItemList())
                && (!"blog".equals(data.getNotificationType()) || data.getDisplayItemList().size() != 1)) {
            // show at most five display items
            for (int i = 0; i < data.getDisplayItemList().size() && i < 5; i++) {
                final SubforumDisplayItemBean bean = data.getDisplayItemList().get(i);
                // Inflated with attachToRoot false so the item gets the container's layout params
                // but is only added by the addView call below.
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.notification_subscription_displayitem_layout, holder.displayItemLayout, false);
                ((TextView) view.findViewById(R.id.displayitem_title)).setText(bean.getTopicTitle());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is read at click time from the captured data, so blog items
                        // open as blogs and all other types open as topics.
                        if ("blog".equals(data.getNotificationType())) {
                            openBlog(data, bean);
                        } else {
                            openTopic(data, bean);
                        }
                    }
                });
                holder.displayItemLayout.addView(view);
            }
        }
    }

    private void bindAvatar(RoundedImageView avatar, final NotificationData data, final int pos) {
        String avatarUrl = "";
        avatar.setOval(true);
        avatar.setCornerRadius(R.dimen.dimen_48);
        // More than one user shows the group icon instead of any one person's avatar; an empty
        // list falls through with an empty URL, so the themed default avatar is shown.
        if (data.getUserList().size() > 1) {
            avatar.setImageResource(ThemeSettings.isLightTheme(context) ? R.drawable.convchatgroupicon : R.drawable.convchatgroupicon_dark);
        } else {
            String url = data.getUserList().size() > 0 ? data.getUserList().get(0).getUserAvatarUrl() : avatarUrl;
            ImageLoader.loadImage(context, url, avatar, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click always goes through openUserProfile with an empty source, so avatar
                // taps follow the same routing rules as that method.
                openUserProfile(data, pos, "");
            }
        });
    }

    /**
     * Without a forum, every type except "follow" goes to the generic notification handler. The
     * other branches read the user list, and with an empty list nothing opens. A single user with
     * a positive auid opens the public profile. Otherwise the forum profile is opened, which calls
     * getTapatalkForum().getId(). For a "follow" with no forum, the generic handler is used instead.
     */
    private void openUserProfile(NotificationData data, int pos, String source) {
        NotificationActionHelper helper = new NotificationActionHelper(context);
        if (data.getTapatalkForum() == null && !"follow".equals(data.getNotificationType())) {
            helper.openNotification(data);
        } else if (!StringUtils.isEmpty(data.getUserList())) {
            if (data.getUserList().size() > 1) {
                ForumUserListActivity.openUserList(context, data);
            } else {
                UserInfo info = data.getUserList().get(0);
                // The auid check comes before the forum check, so a single user with a positive
                // auid opens the public profile even when the notification has no forum.
                if (info.getUserAuid() > 0) {
                    PublicProfilesActivity.start(context, String.valueOf(info.getUserAuid()), "data_from_notification_metab");
                } else if (data.getTapatalkForum() == null) {
                    helper.openNotification(data);
                } else {
                    new OpenForumProfileBuilder(context, data.getTapatalkForum().getId()).setUsername(info.getUsername())
                            .setUserId(info.getUserid()).setForum(data.getTapatalkForum()).setFromNotification(true).open();
                }
            }
        }
    }

    private void openTopic(NotificationData data, SubforumDisplayItemBean bean) {
        // Only id, title and forum id are set; TopicOpener gets no other topic fields from this
        // path.
        Topic topic = new Topic();
        topic.setId(bean.getTopicId());
        topic.setTitle(bean.getTopicTitle());
        topic.setTapatalkForumId(data.getForumId());
        TopicOpener.open(context, topic, "notification_tab", "feed", 1);
    }

    private void openBlog(NotificationData data, SubforumDisplayItemBean bean) {
        BlogListItem item = new BlogListItem();
        item.setTapatalkForumId(data.getForumId());
        item.setBlogId(bean.getTopicId());
        item.setBlogTitle(bean.getTopicTitle());
        // The avatar is optional: with a null or empty user list the blog item opens without one.
        if (data.getUserList() != null && data.getUserList().size() > 0) {
            item.setAvatar(data.getUserList().get(0).getUserAvatarUrl());
        }
        item.openBlog(context, data.getTapatalkForum(), true);
    }

    public final void setListener(NotificationAdapter notificationAdapter) {
        listener = notificationAdapter;
    }

    private String formatUsername(String name) {
            // Wraps the whole string in one username-colored span; buildUserNames passes two
            // joined names here, so the comma between them is colored too.
            return ThemeUtil.wrapColor(name, ThemeUtil.getUsernameColor((Context) context), true);
    }

    /**
     * Returns an HTML fragment, or an empty string when the list is null or empty. Names: "Ann"
     * for one user; "Ann and Bob" for two; "Ann, Bob and Cy" for three; "Ann, Bob and others" for
     * four or more. The joining words are gray and have spaces on both sides.
     */
    private String buildUserNames(NotificationData data) {
        String userNames = "";
        if (data.getUserList() != null && data.getUserList().size() != 0) {
            int userNumber = data.getUserList().size();
            // Both joining strings are built on every call, even when only one of them is used, so
            // a change to their color or spacing changes every branch that uses them.
            String and = ThemeUtil.colorHtml(context, " " + context.getString(R.string.and) + " ", R.color.text_gray_73, R.color.text_gray_88, false);
            String andOthers = ThemeUtil.colorHtml(context, " " + (context.getString(R.string.notificationsub_andothers)) + " ", R.color.text_gray_73, R.color.text_gray_88, false);
            if (userNumber == 1) {
                userNames = formatUsername(data.getUserList().get(0).getUsername());
            } else if (userNumber == 2) {
                userNames = formatUsername(data.getUserList().get(0).getUsername()) + and + formatUsername((data.getUserList().get(1).getUsername()));
            } else if (userNumber == 3) {
                userNames = formatUsername(data.getUserList().get(0).getUsername() + ", " + data.getUserList().get(1).getUsername()) + and + formatUsername((data.getUserList().get(2).getUsername()));
            } else {
                userNames = formatUsername(data.getUserList().get(0).getUsername() + ", " + data.getUserList().get(1).getUsername()) + andOthers;
            }
        }
        return userNames;
    }

    private void setItemBackground(View layout, boolean isNewItem) {
        if (isNewItem) {
            // Rows marked new get a highlighted background, and other rows get the plain one; each
            // has a light-theme and a dark-theme color. Both branches set a background, so a
            // recycled row never keeps an old highlight.
            layout.setBackgroundResource(ThemeUtil.getThemedResource(context, R.color.background_orange_fd, R.color.background_black_22262a));
        } else {
            layout.setBackgroundResource(ThemeUtil.getThemedResource(context, R.color.text_white, R.color.black_2c2e));
        }
    }

    /**
     * The user setting picks between full and short time text; the same seconds value goes to both
     * formatters.
     */
    private void setTime(TextView timeText, int seconds) {
        if(AppSettings.isShowFullTime(context)){
            timeText.setText(StringUtils.formatFullTime(context, seconds));
        }else{
            timeText.setText(StringUtils.formatTime(context, seconds));
        }
    }

    /**
     * Fills a new-topic row: the text reads "<names> started a new topic <title>". The icon slot
     * shows the first user's avatar, not a forum icon.
     */
    public final void bindNewTopic(NotificationViewHolder holder, NotificationData data) {
        String after = context.getString(R.string.notificaton_started_a_new_topic);
        // The cached text is only built when none is stored, so changing the data's title or users
        // after the first bind does not change the row unless the cached text is cleared.
        if(data.getContentSpanned() == null){
            data.setContentSpanned(Html.fromHtml(buildUserNames(data) + after
                    +ThemeUtil.colorHtml(context, data.getTitle(), R.color.all_black, R.color.all_white, true)));
        }
        holder.title.setText(data.getContentSpanned());
        // The unread tag is always hidden here; its color is still set, so the view has the theme
        // color if another path shows it.
        holder.unreadTag.setVisibility(View.GONE);
        holder.unreadTag.setBackgroundColor(ThemeUtil.getThemeColor(context));
        // A "follows_tt_topic" row shows the Tapatalk label in place of a subforum name.
        if ("follows_tt_topic".equals(data.getNotificationType())) {
            holder.forumName.setText(R.string.tapatalk);
        }else {
            holder.forumName.setText(data.getSubForumName());
        }
        ImageLoader.loadImage(context, data.getUserList().get(0).getUserAvatarUrl(), holder.forumIcon, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        setTime(holder.time, data.getTime());
        setItemBackground(holder.itemView, data.isNewItem());
        // The unread icon is updated on every row, because holders are recycled.
        if(!data.isMuteStatus()) {
            holder.mutePoint.setVisibility(View.GONE);
            holder.muteIcon.setVisibility(View.GONE);
        }else{
            holder.mutePoint.setVisibility(View.VISIBLE);
            holder.muteIcon.setVisibility(View.VISIBLE);
        }
        if(data.isUnread()){
            holder.unreadIcon.setVisibility(View.VISIBLE);
        }else{
            holder.unreadIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a message row: "<names> sent you a message <content>", with a red dot, an avatar that
     * opens a profile, the forum name and the time.
     */
    public final void bindMessage(NotificationMessageViewHolder holder, NotificationData data, int pos) {
        String after = " "+context.getString(R.string.sent_you_a_message)+" ";
        TextView title = holder.content;
        if(data.getContentSpanned() == null){
            data.setContentSpanned(Html.fromHtml(buildUserNames(data) + ThemeUtil.colorHtml(context, after, R.color.text_gray_73, R.color.text_gray_88, false)
                    + ThemeUtil.colorHtml(context, data.getContent(), R.color.all_black, R.color.all_white, true)));
        }
        title.setText(data.getContentSpanned());
        ImageView unreadLayout = holder.chatRedDot;
        int unreads = data.getGroup();
        // The red dot needs both flags: an unread item with a group count of 0 still hides it.
        if (data.isUnread() && unreads > 0) {
            unreadLayout.setVisibility(View.VISIBLE);
        } else {
            unreadLayout.setVisibility(View.GONE);
        }
        bindAvatar(holder.userIcon, data, pos);
        holder.forumName.setText(data.getForumName());
        setTime(holder.time, data.getTime());
        setItemBackground(holder.itemView, data.isNewItem());
        // Forum name visibility is set both ways on each bind, because a recycled holder may keep
        // a hidden name from a "ttchat" row.
        if("ttchat".equals(data.getNotificationType())){
            holder.forumName.setVisibility(View.GONE);
        }else{
            holder.forumName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a single-event row. "edit_profile" and "activation" use a fixed icon and plain text
     * and skip the cached HTML. Every other type shows the avatar and text built as prefix +
     * before + after, where after is always the title in strong color.
     */
    public final void bindSimpleNotification(NotificationPostStatusViewHolder holder, NotificationData data, int pos) {
        // Hidden first because only "chat_like" rows with a photo show it again, and recycled
        // holders may still show it.
        holder.likedPhoto.setVisibility(View.GONE);
        String forumName;
        String before;
        String after;
        forumName = data.getForumName();
        // The dot separator is shown and hidden with the forum name, so a row without a forum name
        // has no leftover dot.
        if(!StringUtils.isEmpty(forumName)) {
            holder.forumName.setVisibility(View.VISIBLE);
            holder.point.setVisibility(View.VISIBLE);
            holder.forumName.setText(data.getForumName());

        }else{
            holder.forumName.setVisibility(View.GONE);
            holder.point.setVisibility(View.GONE);
        }
        setTime(holder.time, data.getTime());
        if ("edit_profile".equals(data.getNotificationType())) {
            holder.userIcon.setImageResource(R.drawable.editprofilepushicon);
            holder.content.setText(context.getString(R.string.notification_editprofile));
        } else if("activation".equals(data.getNotificationType())) {
            holder.userIcon.setImageResource(R.drawable.emailactivation_icon);
            holder.content.setText(data.getMsg());
        }else{
            bindAvatar(holder.userIcon, data, pos);
            String userName = "";
            // The first user's name is used as the actor for generic types; with an empty list it
            // stays empty and the text starts with the action.
            if (data.getUserList().size() > 0) {
                userName = data.getUserList().get(0).getUsername();
            }
            if(data.getContentSpanned() == null){
                String prefix = "";
                before = null;
                after = ThemeUtil.colorHtml(context, data.getTitle(), R.color.all_black, R.color.all_white, true);
                // "mypost" and "mytopic"/"my_tt_topic" leave the prefix empty and use a gray label
                // as before. "mypm" uses a gray label as prefix and the sender name as before.
                // Every other type uses the actor's name as prefix and a gray action phrase as
                // before.
                if ("mypost".equals(data.getNotificationType())) {
                    before = ThemeUtil.colorHtml(context,context.getString(R.string.notification_mypost)+ " ", R.color.text_gray_73, R.color.text_gray_cc, false);
                } else if ("mytopic".equals(data.getNotificationType())||"my_tt_topic".equals(data.getNotificationType())) {
                    before = ThemeUtil.colorHtml(context,context.getString(R.string.notification_mytopic)+ " ", R.color.text_gray_73, R.color.text_gray_cc, false);
                } else if ("mypm".equals(data.getNotificationType())) {
                    prefix = ThemeUtil.colorHtml(context,context.getString(R.string.notification_mypm)+ " ", R.color.text_gray_73, R.color.text_gray_cc, false);
                    // This branch reads data.getUserName() rather than the first entry of the user
                    // list used by the other branches.
                    before = ThemeUtil.wrapColor(data.getUserName(), ThemeUtil.getUsernameColor((Context) context), true)+ " ";
                } else {
                    prefix = ThemeUtil.wrapColor(userName, ThemeUtil.getUsernameColor((Context) context), true);
                    String notificationType = data.getNotificationType();
                    // Types with no matching branch keep this single space, so the text becomes
                    // "<name> <title>" with no action words.
                    String action = " ";
                    if (notificationType.equals("quote")) {
                        action = context.getResources().getString(R.string.notificationme_quotedyoupost);
                    } else if (notificationType.equals("like")) {
                        action = context.getResources().getString(R.string.notificationme_likeyourpost);
                    } else if (notificationType.equals("thank")) {
                        action = context.getResources().getString(R.string.notificationme_thankedyourpost);
                    } else if (notificationType.equals("tag")) {
                        action = context.getResources().getString(R.string.notificationme_mentionedyou);
                    } else if (notificationType.equals("sub")) {
                        action = context.getResources().getString(R.string.ics_feed_notification_subscribe);
                    } else if (notificationType.equals("newtopic")) {
                        action = context.getResources().getString(R.string.ics_feed_notification_new_thread);
                    } else if (notificationType.equals("pm")) {
                        action = context.getResources().getString(R.string.ics_feed_notification_pm);
                    } else if (notificationType.equals("conv")) {
                        action = context.getResources().getString(R.string.ics_feed_notification_conversation);
                    } else if (notificationType.equals("edit_profile")) {
                        action = context.getResources().getString(R.string.ics_feed_notifiaction_edit_profile);
                    } else if (notificationType.equals("follow")) {
                        action = context.getResources().getString(R.string.ics_feed_notifiaction_follow);
                    } else if (notificationType.equals("chat_promote")) {
                        // The thread's getNotChangeName flag picks between two phrasings;
                        // "chat_invite" below uses the same choice.
                        action = data.getbThread().getNotChangeName()
                                ? " " + context.getResources().getString(R.string.set_you_moderator1)
                                : " " + context.getResources().getString(R.string.set_you_moderator2);
                    } else if (notificationType.equals("chat_invite")) {
                        action = data.getbThread().getNotChangeName()
                                ? " " + context.getResources().getString(R.string.add_you_group1)
                                : " " + context.getResources().getString(R.string.add_you_group2);
                    } else if (notificationType.equals("chat_like")) {
                        // Message type 2 selects the photo wording; any other value uses the
                        // post-like wording. The same test shows the thumbnail below.
                        action = data.getChatMsgType() == 2
                                ? " " + context.getResources().getString(R.string.like_your_photo) + " "
                                : " " + context.getResources().getString(R.string.notificationme_likeyourpost) + " ";
                    } else if ("chat_mention".equals(notificationType)) {
                        action = " " + context.getResources().getString(R.string.chat_mention) + " ";
                    } else if ("chat_mention".equals(notificationType)) {
                        action = " " + context.getResources().getString(R.string.chat_mention) + " ";
                    } else if (notificationType.equals("chat_summary")) {
                        action = " " + context.getResources().getString(R.string.notificationsub_newmessages) + " ";
                    } else if (notificationType.equals("conv_invite")) {
                        action = context.getResources().getString(R.string.pm_notification_invite);
                    }
                    before = ThemeUtil.colorHtml(context, action, R.color.text_gray_73, R.color.text_gray_cc, false);
                }
                // All three parts are joined and parsed as HTML once, then stored on the data for
                // later binds.
                data.setContentSpanned(Html.fromHtml(prefix + before +after));
            }
            holder.content.setText(data.getContentSpanned());
            if("chat_like".equals(data.getNotificationType())){
                if(data.getChatMsgType() == 2){
                    holder.likedPhoto.setVisibility(View.VISIBLE);
                }else{
                    holder.likedPhoto.setVisibility(View.GONE);
                }
                // The thumbnail is requested for every "chat_like" row, even when the view is
                // hidden because the message type is not 2.
                ImageLoader.loadImage(context, data.getChatThumbnail(),holder.likedPhoto);
            }
        }

        setItemBackground(holder.itemView,data.isNewItem());;
        // Set in both branches so a recycled holder never keeps an unread icon from another row.
        if(data.isUnread()){
            holder.unreadIcon.setVisibility(View.VISIBLE);
        }else{
            holder.unreadIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Fills a grouped row. Blog and new-topic groups show a count phrase plus the subforum name,
     * or just the title for a single-item blog. "chat_summary" and every other type show "<count
     * phrase> <names> in <title>". The forum label, forum icon, up to five author avatars plus an
     * overflow badge, mute marks, display items and the unread icon follow.
     */
    public final void bindGroupNotification(NotificationSubscriptionViewHolder holder, final NotificationData data, int pos) {
        String after;
        if ("blog".equals(data.getNotificationType()) || "newtopic".equals(data.getNotificationType())) {
            // Reached for "newtopic", or for "blog" unless the list holds exactly one item. A blog
            // group with one item goes to the else branch and shows its title alone.
            if (!"blog".equals(data.getNotificationType()) || data.getDisplayItemList().size() != 1) {
                // Counts above 1 use the formatted plural string, for example group 3 gives the
                // plural text filled with 3. A count of 1 or less puts the number in front of the
                // singular string, so group 1 gives "1" followed by that string.
                if (data.getGroup() > 1) {
                    if ("blog".equals(data.getNotificationType())) {
                        after = context.getString(R.string.notificationsub_newblog_posts, data.getGroup());
                    } else {
                        after = context.getString(R.string.notificationsub_newtopics, data.getGroup());
                    }

                } else {
                    if ("blog".equals(data.getNotificationType())) {
                        after = data.getGroup() + context.getString(R.string.notificationsub_newblog_post);
                    } else {
                        after = data.getGroup() + context.getString(R.string.notificationsub_newtopic);
                    }
                }
                if(data.getContentSpanned() == null){
                    data.setContentSpanned(Html.fromHtml(ThemeUtil.colorHtml(context, after, R.color.text_gray_73, R.color.text_gray_88, false)
                            + ThemeUtil.colorHtml(context, data.getSubForumName(), R.color.all_black, R.color.all_white, true)));
                }
                holder.title.setText(data.getContentSpanned());
            } else {
                String title = data.getTitle();
                if(data.getContentSpanned() == null){
                    data.setContentSpanned(Html.fromHtml(ThemeUtil.colorHtml(context, title, R.color.all_black, R.color.all_white, true)));
                }
                holder.title.setText(data.getContentSpanned());
            }
        } else {
            if ("chat_summary".equals(data.getNotificationType())) {
                // The message count is passed as a format argument; the names come after the count
                // phrase and before "in <title>".
                String str = context.getString(R.string.notificationsub_newmessages, data.getGroup());
                if(data.getContentSpanned() == null){
                    data.setContentSpanned(Html.fromHtml(ThemeUtil.colorHtml(context, str + " ", R.color.text_gray_73, R.color.text_gray_88, false)
                            + buildUserNames(data)
                            + ThemeUtil.colorHtml(context, " " + context.getString(R.string.in) + " ", R.color.text_gray_73, R.color.text_gray_88, false)
                            + ThemeUtil.colorHtml(context, data.getTitle(), R.color.all_black, R.color.all_white, true)));
                }
                holder.title.setText(data.getContentSpanned());
            } else {
                String before;
                // "sub", "follows_topic" and "follows_tt_topic" count unread topics; all other
                // grouped types count new messages. The singular strings always get 1 as the
                // argument, whatever the group count is.
                if (data.getGroup() > 1) {
                    if ("sub".equals(data.getNotificationType()) || "follows_topic".equals(data.getNotificationType()) || "follows_tt_topic".equals(data.getNotificationType())) {
                        before = context.getString(R.string.notificationsub_unreadtopics, data.getGroup());
                    } else {
                        before = context.getString(R.string.notificationmsg_newmsgs, data.getGroup());
                    }
                } else {
                    if ("sub".equals(data.getNotificationType()) || "follows_topic".equals(data.getNotificationType())|| "follows_tt_topic".equals(data.getNotificationType())) {
                        before = context.getString(R.string.notificationsub_unreadtopic, 1);
                    } else {
                        before = context.getString(R.string.notificationmsg_newmsg, 1);
                    }
                }
                if(data.getContentSpanned() == null){
                    data.setContentSpanned(Html.fromHtml(ThemeUtil.colorHtml(context, before + " ", R.color.text_gray_73, R.color.text_gray_cc, false)
                            + buildUserNames(data)
                            + ThemeUtil.colorHtml(context," " + context.getString(R.string.in) + " ", R.color.text_gray_73, R.color.text_gray_cc, false)
                            + ThemeUtil.colorHtml(context, data.getTitle(), R.color.all_black, R.color.all_white, true)));
                }
                holder.title.setText(data.getContentSpanned());
            }

        }


        holder.unreadTag.setVisibility(View.GONE);
        holder.unreadTag.setBackgroundColor(ThemeUtil.getThemeColor(context));
        // A blog group with more than one post hides both the forum name and the dot.
        if ("blog".equals(data.getNotificationType()) && data.getGroup() > 1) {
            holder.point.setVisibility(View.GONE);
            holder.forumName.setVisibility(View.GONE);
        } else {
            holder.point.setVisibility(View.VISIBLE);
            holder.forumName.setVisibility(View.VISIBLE);
            // The label order matters: "chat_summary" always shows the chat label; then a group
            // above 1, "sub" or "blog" shows the forum name; only single non-sub rows show the
            // subforum name, or the Tapatalk label for "follows_tt_topic".
            if ("chat_summary".equals(data.getNotificationType())) {
                holder.forumName.setText(context.getString(R.string.chat));
            } else if (data.getGroup() > 1 || "sub".equals(data.getNotificationType()) || "blog".equals(data.getNotificationType())) {
                holder.forumName.setText(data.getForumName());
            } else {
                if ("follows_tt_topic".equals(data.getNotificationType())) {
                    holder.forumName.setText(R.string.tapatalk);
                }else {
                    holder.forumName.setText(data.getSubForumName());
                }
            }
        }

        ImageLoader.loadImage(context, data.getForumIconUrl(), holder.forumIcon, ThemeSettings.isLightTheme(context) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);

        // Only rows with a forum get a click listener on the forum icon, which passes the
        // notification to the generic handler.
        if (data.getTapatalkForum() != null) {
            holder.forumIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new NotificationActionHelper(context).openNotification(data);
                }
            });
        }

        setTime(holder.time, data.getTime());
        setItemBackground(holder.itemView,data.isNewItem());

        // New-topic and blog groups have no author strip; for other types every avatar slot and
        // the counter are hidden first, so slots left over from a larger group on a recycled
        // holder do not stay visible.
        if ("newtopic".equals(data.getNotificationType())||"blog".equals(data.getNotificationType())) {
            holder.userInfo.setVisibility(View.GONE);
        } else {
            holder.userInfo.setVisibility(View.VISIBLE);
            holder.userIcon1.setVisibility(View.GONE);
            holder.userIcon2.setVisibility(View.GONE);
            holder.userIcon3.setVisibility(View.GONE);
            holder.userIcon4.setVisibility(View.GONE);
            holder.userIcon5.setVisibility(View.GONE);
            holder.userIcon6.setVisibility(View.GONE);
            holder.userNumber.setVisibility(View.GONE);
            if (data.getUserList() != null && data.getUserList().size() != 0) {
                // Each slot i (1 to 5) is shown only when the list has more than i-1 entries. For
                // example, three users fill slots 1 to 3 and leave 4 and 5 hidden.
                if (data.getUserList().size() > 0) {
                    holder.userIcon1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, data.getUserList().get(0).getUserAvatarUrl(), holder.userIcon1, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }

                if (data.getUserList().size() > 1) {
                    holder.userIcon2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, data.getUserList().get(1).getUserAvatarUrl(), holder.userIcon2, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }

                if (data.getUserList().size() > 2) {
                    holder.userIcon3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, data.getUserList().get(2).getUserAvatarUrl(), holder.userIcon3, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }

                if (data.getUserList().size() > 3) {
                    holder.userIcon4.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, data.getUserList().get(3).getUserAvatarUrl(), holder.userIcon4, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }

                if (data.getUserList().size() > 4) {
                    holder.userIcon5.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, data.getUserList().get(4).getUserAvatarUrl(), holder.userIcon5, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }

                // authors beyond the five shown are counted, capped at +99
                if (data.getUserList().size() > 4 && data.getAuthorCount() > 5) {
                    holder.userIcon6.setVisibility(View.VISIBLE);
                    holder.userNumber.setVisibility(View.VISIBLE);
                    holder.userIcon6.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.usericonbg, R.drawable.usericonbg_dark));
                    holder.userNumber.setText(data.getAuthorCount() - 5 > 99 ? "+99" : "+" + (data.getAuthorCount() - 5));
                }
            }
        }

        if ("chat_summary".equals(data.getNotificationType())) {
            // For chat summaries the mute flag is recomputed on each bind from the chat
            // notification setting and written back to the data, before the mute marks below read
            // it.
            data.setMuteStatus(!ThemeSettings.isChatNotificationEnabled(context));
        }
        if(!data.isMuteStatus()) {
            holder.mutePoint.setVisibility(View.GONE);
            holder.muteIcon.setVisibility(View.GONE);
        }else{
            holder.mutePoint.setVisibility(View.VISIBLE);
            holder.muteIcon.setVisibility(View.VISIBLE);
        }
        // Display items are bound after the header so the item list matches the single-blog check
        // made above.
        bindDisplayItems(holder, data);
        if(data.isUnread()){
            holder.unreadIcon.setVisibility(View.VISIBLE);
        }else{
            holder.unreadIcon.setVisibility(View.GONE);
        }
    }

}
