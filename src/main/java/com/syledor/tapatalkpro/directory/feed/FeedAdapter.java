/*
 * Binds the feed's blog, confirm, top-users and recommended-forums cards to their holders and
 * reacts to clicks on them. The bind methods fill the views and attach small static listener
 * classes that point back to this adapter. Through it they reach the activity, to start screens,
 * show dialogs and write shared preferences, and the CardHideCallback, to remove or hide cards.
 * Closing or dismissing a card stores the current time under a preference key and, for top-users
 * cards, deletes cached data. The blog click path in onClick finds the item by adapter position in
 * the items list, which is created empty if none was supplied.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.directory.ConfirmEmailAction;
import com.syledor.tapatalkpro.action.social.SimpleFollowAction;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.CacheStore;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class FeedAdapter {
    Activity activity;
    /**
     * Takes remove and hide requests for cards. Only the three-argument constructor sets it.
     * dismissRecommendUserCard and the forums show-less confirm call it without a null check, so
     * they need an adapter built with a listener.
     */
    CardHideCallback listener;
    private ForumStatus forumStatus;
    /**
     * The feed items, indexed by the adapter position that onClick receives. Read them through
     * getItems, which turns a null list into an empty one.
     */
    private List<Object> items;
    private ArrayList<Object> pendingCards = new ArrayList();
    private boolean lightTheme;

    public FeedAdapter(Activity activity) {
        this.activity = activity;
        this.lightTheme = ThemeSettings.isLightTheme(this.activity);
    }

    public FeedAdapter(Activity activity, List items, CardHideCallback listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.lightTheme = ThemeSettings.isLightTheme(this.activity);
    }

    /**
     * Creates the list on first access. With an empty list, any get(position) in onClick throws
     * IndexOutOfBoundsException.
     */
    private List<Object> getItems() {
        if (this.items == null) {
            this.items = new ArrayList();
        }

        return this.items;
    }

    // Forgets the recommended-users card of the model's forum and removes the card from the list.
    static void dismissRecommendUserCard(FeedAdapter adapter, FeedRecommendDataModel model, TopUsersCardHolder viewHolder) {
        if (model != null) {
            String forumId = model.getForumID();
            // The key is the prefix followed by the forum id, so each forum keeps its own close
            // time. For example, forum id 42 writes show_feed_recommend_user_card42 with the
            // current milliseconds. A null id concatenates as the text null.
            PrefsUtil.getPrefs(adapter.activity).edit()
                    .putLong("show_feed_recommend_user_card" + forumId, System.currentTimeMillis()).apply();
            // An empty id deletes the app-level entry of this cache name. Any other id deletes the
            // entry scoped to that forum under the same name.
            CacheStore.deleteCache(adapter.activity,
                    StringUtils.isEmpty(forumId)
                    ? CacheStore.getKey(adapter.activity, "feedlist_recommend_user_data_cache_key660")
                    : CacheStore.getForumKey(adapter.activity, forumId, "feedlist_recommend_user_data_cache_key660"));
        }
        // This runs even when model is null, so the card always leaves the list. The position is
        // read now, at click time, so items removed above the card since binding are taken into
        // account.
        adapter.listener.removeItemAt(viewHolder.getAdapterPosition());
    }

    // Hides the given confirm card and remembers when it was closed.
    static void closeConfirmCard(FeedAdapter adapter, String cardType) {
        if (adapter.listener != null) {
            // The same key is passed for every card type.
            adapter.listener.hideItem((Object) "confirm_profile_info");
        }
        // Each card type has its own show flag and close time. Any cardType other than
        // registration or confirm_email, including confirm_profile and null, writes the profile
        // keys.
        SharedPreferences.Editor editor = PrefsUtil.getPrefs(adapter.activity).edit();
        if ("registration".equals(cardType)) {
            editor.putBoolean("show_feed_signup_card", false);
            editor.putLong("signup_card_close_time", System.currentTimeMillis());
        } else if ("confirm_email".equals(cardType)) {
            editor.putBoolean("show_feed_confirm_email_card", false);
            editor.putLong("confirm_email_card_close_time", System.currentTimeMillis());
        } else {
            editor.putBoolean("show_feed_confirm_profile_card", false);
            editor.putLong("confirm_profile_card_close_time", System.currentTimeMillis());
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * Asks for confirmation before a confirm card is closed. Only Yes reaches closeConfirmCard,
     * and Cancel just closes the dialog. Which preferences are written depends on cardType alone.
     */
    static void showShowLessDialog(FeedAdapter adapter, String cardType, int position, String label) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle(R.string.showless);
        builder.setPositiveButton(R.string.yes, new ConfirmCardShowLessConfirmListener(adapter, cardType, position, null));
        builder.setNegativeButton(R.string.cancel, new ConfirmCardShowLessCancelListener(adapter));
        builder.create().show();
    }

    /**
     * Called by BlogCardViewHolder with the holder's current adapter position. blogItem is set
     * only when the item at that position is a BlogListItem. The view id then picks the action.
     */
    final void onClick(View v, int position) {
        BlogListItem blogItem = null;
        Object object = getItems().get(position);
        if (object instanceof BlogListItem) {
            blogItem = (BlogListItem) getItems().get(position);
        }

        // The switch has no default, so clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.moreaction_icon:
                FeedCardActions feedCardActions = new FeedCardActions(this.activity);
                // FeedCardActions receives the item only when the item carries a forum.
                if (blogItem != null && blogItem.getTapatalkForum() != null) {
                    feedCardActions.setBlogItem(blogItem, this.listener);
                }
                break;
            case R.id.forum_or_user_info_layout:
                // Forum cards (neither like_blog nor a forum feed topic) open the forum. like_blog
                // cards and forum feed topics open the author instead.
                if (!"like_blog".equals(blogItem.getFeedType()) && !blogItem.isForumFeedTopic()) {
                    if (!blogItem.isSearchTagCard()) {
                        TapatalkTracker.getInstance();
                        // The page number assumes 20 items per page. For example, position 45
                        // gives 45 / 20 + 1 = 3. Search tag cards are not tracked.
                        TapatalkTracker.trackCardClick("Blog", blogItem.getCardPosition(), position / 20 + 1, "ForumLogoName", TapatalkTracker.TrackerType.ALL);
                    }

                    // A forum object already on the item opens directly. Otherwise, if there is a
                    // forum id, the forum is fetched and OpenFetchedForumCallback opens it. With
                    // neither, the click has no effect.
                    if (blogItem.getTapatalkForum() != null) {
                        blogItem.getTapatalkForum().openTapatalkForum(this.activity);
                    } else if (!StringUtils.isEmpty(blogItem.getTapatalkForumId())) {
                        (new ForumFetcher(this.activity)).fetchForum(blogItem.getTapatalkForumId(), new OpenFetchedForumCallback(this));
                    }
                } else if (blogItem.getAuid() > 0) {
                    // A positive auid opens the app-wide public profile. Otherwise, if there is a
                    // forum, the forum's own profile page is opened by user name and id in a new
                    // task.
                    PublicProfilesActivity.start(this.activity, String.valueOf(blogItem.getAuid()), "data_from_feed_card");
                } else if (blogItem.getTapatalkForum() != null) {
                    (new OpenForumProfileBuilder(this.activity, blogItem.getTapatalkForum().getId())).setUsername(blogItem.getUserName()).setUserId(blogItem.getUserId()).setForum(blogItem.getTapatalkForum()).setNewTask(true).open();
                }
        }
    }

    public final void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * Holders are recycled, so the divider and the click state of the icon and name are reset
     * before anything else. Each later section sets visibility explicitly so nothing from the
     * previously bound item remains.
     */
    public final void bindBlogCard(BlogCardViewHolder holder, BlogListItem blogListItem) {
        holder.bottomDivider.setVisibility(View.VISIBLE);
        holder.forumOrUserIcon.setOnClickListener(null);
        holder.forumOrUserIcon.setClickable(false);
        holder.forumOrUserName.setOnClickListener(null);
        holder.forumOrUserName.setClickable(false);
        String iconUrl;
        int placeHolderImage;
        // Forum cards show the forum logo with the forum corner radius, and the forum name in
        // theme gray. The else branch shows the author instead.
        if (!"like_blog".equals(blogListItem.getFeedType()) && !blogListItem.isForumFeedTopic()) {
            holder.forumOrUserIcon.setCornerRadius(R.dimen.cardview_forumicon_radius);
            iconUrl = blogListItem.getForumLogo();
            placeHolderImage = ThemeSettings.isLightTheme(this.activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
            ImageLoader.loadImage(this.activity, iconUrl, holder.forumOrUserIcon, placeHolderImage);
            if (ThemeSettings.isLightTheme(this.activity)) {
                holder.forumOrUserName.setTextColor(this.activity.getResources().getColor(R.color.text_gray_6e));
            } else {
                holder.forumOrUserName.setTextColor(this.activity.getResources().getColor(R.color.text_gray_cc));
            }

            holder.forumOrUserName.setText(blogListItem.getForumName());
        } else {
            if (blogListItem.isForumFeedTopic()) {
                // Only forum feed topics follow the show-avatar setting.
                if (ThemeSettings.isShowAvatar(this.activity)) {
                    holder.forumOrUserIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.forumOrUserIcon.setVisibility(View.GONE);
                }
            }

            holder.forumOrUserIcon.setCornerRadius(R.dimen.cardview_usericon_radius);
            ThemeUtil.styleUserName((Context) this.activity, (TextView) holder.forumOrUserName);
            String userName;
            // A positive auid means the author has an app account. The account's avatar and name
            // are shown, and both get listeners that open the profile. Otherwise the forum-level
            // avatar and user name are used.
            if (blogListItem.getAuid() > 0) {
                iconUrl = blogListItem.getTtUserAvatar();
                userName = blogListItem.getTtUserName();
                ImageView imageView = holder.forumOrUserIcon;
                TextView textView = holder.forumOrUserName;
                int auid = blogListItem.getAuid();
                String ttUserAvatar = blogListItem.getTtUserAvatar();
                String ttUserName = blogListItem.getTtUserName();
                ImageLoader.loadImage(this.activity, ttUserAvatar, imageView, ThemeSettings.isLightTheme(this.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                textView.setText(ttUserName);
                if (auid > 0) {
                    // This check is always true here because auid > 0 was already tested above. On
                    // a recycled holder, listeners set earlier are cleared at the start of this
                    // method.
                    imageView.setOnClickListener(new AuthorAvatarClickListener(this, auid));
                    textView.setOnClickListener(new AuthorNameClickListener(this, auid));
                }
            } else {
                iconUrl = blogListItem.getAvatar();
                userName = blogListItem.getUserName();
            }

            new UserInfo().initUserInfo(blogListItem.getUserName(), blogListItem.getUserId(), blogListItem.getAvatar(), blogListItem.getAuid());
            placeHolderImage = ThemeSettings.isLightTheme(this.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
            ImageLoader.loadImage(this.activity, iconUrl, holder.forumOrUserIcon, placeHolderImage);
            holder.forumOrUserName.setText(userName);
        }

        // The defaults for the tag strip. tag_blog adds the tag text after the second dot, with
        // the interest icon. like_blog puts the forum name there and hides the first dot and the
        // tag icon. Any other type keeps the blog icon and hides the subforum part.
        holder.cardTagIcon.setVisibility(View.VISIBLE);
        holder.point.setVisibility(View.VISIBLE);
        holder.subforumPoint.setVisibility(View.GONE);
        holder.subforumName.setVisibility(View.GONE);
        if ("tag_blog".equals(blogListItem.getFeedType())) {
            holder.subforumPoint.setVisibility(View.VISIBLE);
            holder.subforumName.setVisibility(View.VISIBLE);
            holder.subforumName.setText(blogListItem.getTagDisplay());
            holder.cardTagIcon.setImageResource(ThemeUtil.getThemedResource(this.activity, R.drawable.cardview_interesticon, R.drawable.cardview_interesticon_dark));
        } else if ("like_blog".equals(blogListItem.getFeedType())) {
            holder.subforumPoint.setVisibility(View.VISIBLE);
            holder.subforumName.setVisibility(View.VISIBLE);
            holder.subforumName.setText(blogListItem.getForumName());
            holder.point.setVisibility(View.GONE);
            holder.cardTagIcon.setVisibility(View.GONE);
        } else {
            holder.cardTagIcon.setImageResource(ThemeUtil.getThemedResource(this.activity, R.drawable.cardview_blogicon, R.drawable.cardview_blogicon_dark));
        }

        boolean forumFeedTopic = blogListItem.isForumFeedTopic();
        ImageView imageView = holder.photo;
        // A null or empty preview image hides the photo. Other cards always show a preview that is
        // present. Forum feed topics depend on the network type: 1 needs show-image, while 0 and 2
        // need both show-image and load-on-mobile. For any other value neither branch runs.
        if (blogListItem.getPreviewImage() != null && !blogListItem.getPreviewImage().equals("")) {
            if (!forumFeedTopic) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(blogListItem.getPreviewImage(), imageView);
            } else {
                int networkType = NetworkUtil.getNetworkType(this.activity);
                if (networkType != 0 && networkType != 2) {
                    if (networkType == 1) {
                        if (ThemeSettings.isShowImage(this.activity)) {
                            imageView.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(blogListItem.getPreviewImage(), imageView);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                } else if (ThemeSettings.isShowImage(this.activity) && DisplaySettings.isLoadImageOnMobile(this.activity)) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(blogListItem.getPreviewImage(), imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        holder.title.setText(blogListItem.getBlogTitle());
        String timeText;
        // The timestamp is a string. Empty text, or the literal text null, shows no time.
        // Integer.parseInt throws NumberFormatException on non-numeric text and limits the value
        // to the int range before it is widened to long.
        if (!StringUtils.isEmpty(blogListItem.getTimeStamp()) && !blogListItem.getTimeStamp().equals("null")) {
            timeText = AppSettings.isShowFullTime(this.activity) ? StringUtils.formatFullTime((Context) this.activity, (long) Integer.parseInt(blogListItem.getTimeStamp())) : StringUtils.formatTime((Context) this.activity, (long) Integer.parseInt(blogListItem.getTimeStamp()));
        } else {
            timeText = "";
        }

        holder.time.setText(timeText);
        // Forum feed topics hide the preview text when short content is turned off. Every other
        // card always shows it, colored for the current theme.
        if (blogListItem.isForumFeedTopic() && !ThemeSettings.isShowShortContent(this.activity)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            if (ThemeSettings.isLightTheme(this.activity)) {
                holder.content.setTextColor(this.activity.getResources().getColor(R.color.text_gray_6e));
            } else {
                holder.content.setTextColor(this.activity.getResources().getColor(R.color.text_gray_cc));
            }

            holder.content.setText(blogListItem.getPreview());
        }

        // Blog cards always get no margin and never show the card-type dot and icon.
        StringUtils.setCardMargin(this.activity, holder.cardView, CardPositionStatus.no_margin);
        holder.feedCardTypePoint.setVisibility(View.GONE);
        holder.feedCardTypeIcon.setVisibility(View.GONE);
    }

    /**
     * Picks the image and texts by cardType. An unknown type leaves the texts from the previous
     * bind, though both listeners are still replaced. A null cardType throws NullPointerException
     * in the string switch.
     */
    public final void bindConfirmCard(ConfirmCardViewHolder holder, String cardType) {
        switch (cardType) {
            case "confirm_profile":
                holder.backgroundImage.setImageResource(R.drawable.feed_review_bg);
                holder.titleText.setText(activity.getString(R.string.feedconfirmcard_review_title));
                holder.contentText.setText(activity.getString(R.string.feedconfirmcard_review_content));
                holder.buttonText.setText(activity.getString(R.string.review).toUpperCase());
                break;
            case "confirm_email":
                holder.backgroundImage.setImageResource(R.drawable.feed_confirm_bg);
                holder.titleText.setText(activity.getString(R.string.feedconfirmcard_confirm_title));
                // The content string is formatted with the email of the current session.
                holder.contentText.setText(activity.getString(R.string.feedconfirmcard_confirm_content, UserSession.getInstance().getEmail()));
                holder.buttonText.setText(activity.getString(R.string.confirm).toUpperCase());
                break;
            case "registration":
                holder.backgroundImage.setImageResource(R.drawable.feed_signup_bg);
                holder.titleText.setText(activity.getString(R.string.feedconfirmcard_signup_title));
                holder.contentText.setText(activity.getString(R.string.feedconfirmcard_signup_content));
                holder.buttonText.setText(activity.getString(R.string.onboarding_signup).toUpperCase());
                break;
        }

        // New listeners capture cardType each time, so a recycled holder acts on the card it now
        // shows.
        holder.buttonText.setOnClickListener(new ConfirmCardButtonClickListener(this, cardType));
        holder.closeButton.setOnClickListener(new ConfirmCardCloseClickListener(this, cardType, holder));
    }

    /**
     * Binds a top-users card: its title, its users (avatar opens the profile, the button follows
     * the user) and its more icon (dismiss for a forum's card, show less for the global one).
     */
    public final void bindTopUsers(final TopUsersCardHolder holder, ArrayList users, FeedRecommendDataModel model) {
        holder.bindTitle(model);
        holder.setUsers(users);
        // The row listener reads card.users at click time, so it follows whatever list setUsers
        // last installed.
        holder.onRecyclerViewChildClickListener = new TopUserRowClickListener(this);
        // getForumID is called without a null check, so model must be non-null. Both kinds of
        // listener end in dismissRecommendUserCard, so the global card and forum cards are
        // recorded the same way. Only the dialog differs.
        holder.getMoreIcon().setOnClickListener("global".equals(model.getForumID())
                ? new TopUsersShowLessClickListener(this, model, holder) : new TopUsersMoreClickListener(this, model, holder));
    }

    /** Binds a recommended-forums card: its title, its forums and its show-less icon. */
    public final void bindRecommendForums(RecommendForumsCardHolder holder, ArrayList forums, FeedRecommendDataModel model) {
        holder.setTitle(model);
        holder.setForums(forums);
        // A single dialog serves every forums card. Its confirm step writes one timestamp that is
        // not tied to any forum id.
        holder.getMoreIcon().setOnClickListener(new RecommendForumsShowLessClickListener(this, model, holder));
    }

    /**
     * Opens the forum of a blog card once it has been fetched by id.
     */
    static final class OpenFetchedForumCallback implements ForumFetcher.ForumFetcherCallback {
        final FeedAdapter adapter;

        OpenFetchedForumCallback(FeedAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onFetched(TapatalkForum forum) {
            // A fetch reported as null is ignored, so the original click then has no visible
            // effect.
            if (forum != null) {
                forum.openTapatalkForum(this.adapter.activity);
            }
        }
    }

    /**
     * Shows the dismiss dialog of a top-users card for a specific forum.
     */
    static final class TopUsersMoreClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        final FeedRecommendDataModel model;
        final TopUsersCardHolder viewHolder;

        TopUsersMoreClickListener(FeedAdapter adapter, FeedRecommendDataModel feedRecommendDataModel, TopUsersCardHolder viewHolder) {
            this.adapter = adapter;
            this.model = feedRecommendDataModel;
            this.viewHolder = viewHolder;
        }

        @Override
        public final void onClick(View view) {
            // A custom title view lets the title hold the forum name. It is inflated without a
            // parent because the dialog hosts it.
            View titleView = LayoutInflater.from(this.adapter.activity).inflate(R.layout.feedcard_dialog_title_textview, null);
            TextView titleTextView = (TextView) titleView.findViewById(R.id.feedcard_dialog_title);
            String forumName = this.model.getForumName();
            // A named forum gets a Dismiss button and a title built from its quoted name. For
            // example, forum Cars passes "Cars" as the format argument. Without a name, the dialog
            // falls back to the show-less title with Yes.
            boolean hasForumName = !StringUtils.isEmpty(forumName);
            int positiveText;
            if (hasForumName) {
                positiveText = R.string.dismiss;
            } else {
                positiveText = R.string.yes;
            }

            CharSequence title;
            if (hasForumName) {
                title = this.adapter.activity.getString(R.string.leftright_card_moredialog_title, new Object[]{"\"" + forumName + "\""});
            } else {
                title = this.adapter.activity.getString(R.string.showless);
            }

            titleTextView.setText(title);
            (new AlertDialog.Builder(this.adapter.activity)).setCustomTitle(titleView).setPositiveButton(positiveText, new TopUsersDismissConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new TopUsersDismissCancelListener(this)).create().show();
        }
    }

    /**
     * "Cancel" of the dismiss dialog of a top-users card: closes the dialog.
     */
    static final class TopUsersDismissCancelListener implements DialogInterface.OnClickListener {
        final TopUsersMoreClickListener parent;

        TopUsersDismissCancelListener(TopUsersMoreClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Positive button of the dismiss dialog of a top-users card: the card goes and stays hidden.
     */
    static final class TopUsersDismissConfirmListener implements DialogInterface.OnClickListener {
        final TopUsersMoreClickListener parent;

        TopUsersDismissConfirmListener(TopUsersMoreClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Uses the parent's holder, so the removed position is the one current when the button
            // is pressed.
            FeedAdapter.dismissRecommendUserCard(this.parent.adapter, this.parent.model, this.parent.viewHolder);
        }
    }

    /**
     * A click in a top-users card's row: the avatar opens the user's public profile, the follow
     * button follows the user.
     */
    static final class TopUserRowClickListener implements TopUsersCardHolder.OnRecyclerViewChildClickListener {
        final FeedAdapter adapter;

        TopUserRowClickListener(FeedAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onChildClick(View view, TopUsersCardHolder card, int buttonId, int position) {
            // position indexes card.users, and buttonId chooses the action. A follow is requested
            // only when isFollowing is false. Nothing here updates the user's follow state.
            UserBean user = card.users.get(position);
            if (buttonId == TopUsersCardHolder.BUTTON_ID_AVATAR) {
                PublicProfilesActivity.start(this.adapter.activity, String.valueOf(user.getAuid()), "data_from_feed_card");
            } else if (buttonId == TopUsersCardHolder.BUTTON_ID_FOLLOW && !user.isFollowing()) {
                new SimpleFollowAction(this.adapter.activity).followUser("", "", String.valueOf(user.getAuid()), null);
            }
        }
    }

    /**
     * Opens the show-less dialog of a recommended-forums card.
     */
    static final class RecommendForumsShowLessClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        final FeedRecommendDataModel model;
        final RecommendForumsCardHolder viewHolder;

        RecommendForumsShowLessClickListener(FeedAdapter adapter, FeedRecommendDataModel feedRecommendDataModel, RecommendForumsCardHolder viewHolder) {
            this.adapter = adapter;
            this.model = feedRecommendDataModel;
            this.viewHolder = viewHolder;
        }

        @Override
        public final void onClick(View view) {
            (new AlertDialog.Builder(this.adapter.activity)).setTitle(R.string.showless).setPositiveButton(R.string.yes, new RecommendForumsShowLessConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new RecommendForumsShowLessCancelListener(this)).create().show();
        }
    }

    /**
     * "Cancel" of the show-less dialog of a recommended-forums card: closes the dialog.
     */
    static final class RecommendForumsShowLessCancelListener implements DialogInterface.OnClickListener {
        final RecommendForumsShowLessClickListener parent;

        RecommendForumsShowLessCancelListener(RecommendForumsShowLessClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * "Yes" of the show-less dialog of a recommended-forums card: the card goes and stays hidden for
     * 30 days (the feed reads show_feed_recommend_forums_card).
     */
    static final class RecommendForumsShowLessConfirmListener implements DialogInterface.OnClickListener {
        final RecommendForumsShowLessClickListener parent;

        RecommendForumsShowLessConfirmListener(RecommendForumsShowLessClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // One key for all forums cards, holding the current time in milliseconds.
            PrefsUtil.getPrefs(this.parent.adapter.activity).edit()
                    .putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
            // Needs listener to be set, and removes the card at its position at press time.
            this.parent.adapter.listener.removeItemAt(this.parent.viewHolder.getAdapterPosition());
        }
    }

    /**
     * Runs the action of a confirm card's button, chosen by cardType.
     */
    static final class ConfirmCardButtonClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        final String cardType;

        ConfirmCardButtonClickListener(FeedAdapter feedAdapter, String cardType) {
            this.adapter = feedAdapter;
            this.cardType = cardType;
        }

        @Override
        public final void onClick(View v) {
            Intent intent;
            // A null cardType throws NullPointerException here. Any other unknown type does
            // nothing.
            switch (cardType) {
                case "confirm_profile":
                    intent = new Intent(adapter.activity, ObUploadAvatarActivity.class);
                    // The is_confirm_userinfo extra opens avatar upload in confirm mode.
                    intent.putExtra("is_confirm_userinfo", true);
                    adapter.activity.startActivity(intent);
                    break;
                case "confirm_email":
                    // Sends the email, tells NavigationUtil it was sent, then shows a short toast
                    // naming the session's email.
                    ConfirmEmailAction.sendConfirmEmail(adapter.activity);
                    NavigationUtil.onConfirmEmailSent();
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail()), Toast.LENGTH_SHORT).show();
                    break;
                case "registration":
                    ObJoinActivity.start(adapter.activity, "data_from_entry_profile");
                    break;
            }

        }
    }

    /**
     * Close button of a confirm card: asks whether to show the card less.
     */
    static final class ConfirmCardCloseClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        final String cardType;
        final ConfirmCardViewHolder holder;

        ConfirmCardCloseClickListener(FeedAdapter adapter, String cardType, ConfirmCardViewHolder holder) {
            this.adapter = adapter;
            this.cardType = cardType;
            this.holder = holder;
        }

        @Override
        public final void onClick(View view) {
            // The position is read at click time and passed on with a null label.
            FeedAdapter.showShowLessDialog(this.adapter, this.cardType, this.holder.getAdapterPosition(), null);
        }
    }

    /**
     * Opens the public profile of a blog card's author (avatar).
     */
    static final class AuthorAvatarClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        final int auid;

        AuthorAvatarClickListener(FeedAdapter adapter, int auid) {
            this.adapter = adapter;
            this.auid = auid;
        }

        @Override
        public final void onClick(View view) {
            // auid is the value captured at bind time. bindBlogCard replaces the listener on each
            // bind that has an auid.
            PublicProfilesActivity.start(this.adapter.activity, String.valueOf(this.auid), "data_from_feed_card");
        }
    }

    /**
     * Opens the public profile of a blog card's author (name).
     */
    static final class AuthorNameClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        final int auid;

        AuthorNameClickListener(FeedAdapter adapter, int auid) {
            this.adapter = adapter;
            this.auid = auid;
        }

        @Override
        public final void onClick(View view) {
            PublicProfilesActivity.start(this.adapter.activity, String.valueOf(this.auid), "data_from_feed_card");
        }
    }

    /**
     * "Yes" of the show-less dialog of a confirm card: the card is closed and remembered as closed.
     */
    static final class ConfirmCardShowLessConfirmListener implements DialogInterface.OnClickListener {
        final FeedAdapter adapter;
        final String cardType;
        final int position;
        final String label;

        ConfirmCardShowLessConfirmListener(FeedAdapter adapter, String cardType, int position, String label) {
            this.adapter = adapter;
            this.cardType = cardType;
            this.position = position;
            this.label = label;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Hides the card through the listener only when one is set. The preferences are
            // written even without one.
            FeedAdapter.closeConfirmCard(this.adapter, this.cardType);
        }
    }

    /**
     * "Cancel" of the show-less dialog of a confirm card: closes the dialog.
     */
    static final class ConfirmCardShowLessCancelListener implements DialogInterface.OnClickListener {
        final FeedAdapter parent;

        ConfirmCardShowLessCancelListener(FeedAdapter parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the show-less dialog of the app-wide top-users card.
     */
    static final class TopUsersShowLessClickListener implements View.OnClickListener {
        final FeedAdapter adapter;
        final FeedRecommendDataModel model;
        final TopUsersCardHolder viewHolder;

        TopUsersShowLessClickListener(FeedAdapter adapter, FeedRecommendDataModel feedRecommendDataModel, TopUsersCardHolder viewHolder) {
            this.adapter = adapter;
            this.model = feedRecommendDataModel;
            this.viewHolder = viewHolder;
        }

        @Override
        public final void onClick(View view) {
            (new AlertDialog.Builder(this.adapter.activity)).setTitle(R.string.showless).setPositiveButton(R.string.yes, new TopUsersShowLessConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new TopUsersShowLessCancelListener(this)).create().show();
        }
    }

    /**
     * "Cancel" of the show-less dialog of a top-users card: closes the dialog.
     */
    static final class TopUsersShowLessCancelListener implements DialogInterface.OnClickListener {
        final TopUsersShowLessClickListener parent;

        TopUsersShowLessCancelListener(TopUsersShowLessClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Positive button of the show-less dialog of a top-users card: the card goes and stays hidden.
     */
    static final class TopUsersShowLessConfirmListener implements DialogInterface.OnClickListener {
        final TopUsersShowLessClickListener parent;

        TopUsersShowLessConfirmListener(TopUsersShowLessClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // For this card the forum id is global, so the preference key ends in global. That id
            // is not empty, so the forum-scoped cache for global is deleted.
            FeedAdapter.dismissRecommendUserCard(this.parent.adapter, this.parent.model, this.parent.viewHolder);
        }
    }
}
