/*
 * Builds and binds one feed card for a topic or a blog item. The constructor inflates ViewStubs
 * chosen by isForumCard and cardType. Forum cards get a header with a forum name; home cards get a
 * header with counters, a prefix, status icons and a mark-read icon. Every card gets a title and
 * content block, topic-list types add a photo, and reply types add a reply block. Which view
 * fields are non-null therefore depends on the constructor arguments. bindTopic and bindBlog use
 * forumName, which only forum cards set. bindTopicCardWithOptions uses the home-card views. Clicks
 * go to FeedCardCallback, and the rendered header title and short content are cached on the Topic
 * or BlogListItem so that later binds reuse them.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.EmojiTagHandler;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import pl.droidsonroids.gif.GifImageView;

public final class FeedCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each stub is inflated once in the constructor; only headerStub and titleStub are inflated
     * for every card type.
     */
    private ViewStub headerStub = null;
    private ViewStub replyStub = null;
    private ViewStub titleStub = null;
    private ViewStub photoStub = null;

    private View contentLayout;
    private RoundedImageView headerIcon;
    private TtfTypeTextView headerName;
    private TextView headerTime;
    private ImageView forumNamePoint;
    private TextView forumName;
    private ImageView moreIcon;
    private ImageView markReadIcon;
    private NewTitleTextView titleView;
    private TextView contentView;
    private View unreadView;
    private GifImageView photoView;
    private RelativeLayout replyLayout;
    private RoundedImageView replyUserIcon;
    private TextView replyUserName, replyContent;

    /**
     * showAvatar and showShortContent are re-read from ThemeSettings on each bind; lightTheme is
     * fixed when the holder is created.
     */
    private boolean showAvatar = true, showShortContent, lightTheme;

    private Context context;

    private ImageView viewPointIcon, replyPointIcon, prefixPointIcon, statusPointIcon;
    private ImageView viewIcon;
    private TextView viewNumber;
    private ImageView replyIcon;
    private TextView replyNumber;
    private TextView prefix;
    private ImageView lockIcon,followIcon,waitIcon, stickIcon;
    private TextView subforumName;

    /**
     * Pixel bounds for preview photos. imageWidth is the screen width minus twice the horizontal
     * margin; for example, a 1080 px screen with a 48 px margin gives 984.
     */
    private int minImageHeight;
    private int maxImageHeight;
    private int imageWidth;

    public FeedCardViewHolder(View v, int cardType, boolean isForumCard, final FeedCardCallback callback) {
        super(v);
        context = v.getContext();
        contentLayout = v.findViewById(R.id.content_lay);
        lightTheme = ThemeSettings.isLightTheme(context);
        minImageHeight = (int) context.getResources().getDimension(R.dimen.trending_topic_image_height);
        maxImageHeight = (int) context.getResources().getDimension(R.dimen.trending_topic_image_max_height);
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        float extra = context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin) * 2;
        imageWidth = (int) (screen - extra);

        // Forum cards never look up markReadIcon, the counters, the prefix or the status icons, so
        // those fields stay null and bindTopicCardWithOptions cannot be used on this holder.
        if (isForumCard) {
            headerStub = (ViewStub) v.findViewById(R.id.card_layout_header_viewstub);
            headerStub.inflate();
            headerIcon = (RoundedImageView) v.findViewById(R.id.card_header_layout_icon);
            headerName = (TtfTypeTextView) v.findViewById(R.id.card_header_layout_name);
            headerTime = (TextView) v.findViewById(R.id.card_header_layout_time);
            forumNamePoint = (ImageView) v.findViewById(R.id.card_header_layout_forumnamepoint);
            forumName = (TextView) v.findViewById(R.id.card_header_layout_forumname);
            moreIcon = (ImageView) v.findViewById(R.id.card_header_layout_moreicon);
        } else {
            headerStub = (ViewStub) v.findViewById(R.id.card_layout_header_homecard_viewstub);
            headerStub.inflate();
            headerIcon = (RoundedImageView) v.findViewById(R.id.home_card_header_layout_icon);
            headerName = (TtfTypeTextView) v.findViewById(R.id.home_card_header_layout_name);
            headerTime = (TextView) v.findViewById(R.id.home_card_header_layout_time);
            moreIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_moreicon);
            markReadIcon = (ImageView) v.findViewById(R.id.markread_icon);
            // The icon is picked once from the theme at construction.
            markReadIcon.setImageResource(lightTheme ? R.drawable.cardview_markicon : R.drawable.cardview_markicon_dark);
            viewPointIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_viewpoint);
            replyPointIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_replypoint);
            prefixPointIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_prefixpoint);
            statusPointIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_statuspoint);
            viewIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_viewicon);
            viewNumber = (TextView) v.findViewById(R.id.home_card_header_layout_viewnumber);
            replyIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_replyicon);
            replyNumber = (TextView) v.findViewById(R.id.home_card_header_layout_reyplynumber);
            prefix = (TextView) v.findViewById(R.id.home_card_header_layout_prefix);
            lockIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_lockicon);
            followIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_followicon);
            waitIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_waiticon);
            stickIcon = (ImageView) v.findViewById(R.id.home_card_header_layout_stickicon);
            subforumName = (TextView) v.findViewById(R.id.home_card_header_layout_subforumname);
        }

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows moves in the adapter;
                // RecyclerView can report NO_POSITION while a layout is pending.
                callback.onMoreClick(v, getAdapterPosition());
            }
        });
        headerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAvatarClick(v, getAdapterPosition(), cardType);
            }
        });

        // Only home-card holders have this icon.
        if (markReadIcon != null) {
            markReadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onMarkReadClick(v, getAdapterPosition());
                }
            });
        }

        titleStub = (ViewStub) v.findViewById(R.id.card_layout_title_content_viewstub);
        titleStub.inflate();
        titleView = (NewTitleTextView) v.findViewById(R.id.card_title_content_layout_titleview);
        contentView = (TextView) v.findViewById(R.id.card_title_content_layout_contentview);
        unreadView = v.findViewById(R.id.card_title_content_layout_unreadview);
        StringUtils.ensureInit();
        unreadView.setBackgroundColor(ThemeUtil.getThemeColor(v.getContext()));

        // Topic-list types get a photo area and two lines of content; all other types get four
        // lines and leave photoView null.
        if (FeedListAdapter.isTopicListType(cardType)) {
            photoStub = (ViewStub) v.findViewById(R.id.card_layout_photo_viewstub);
            photoStub.inflate();
            photoView = (GifImageView) v.findViewById(R.id.card_photo_layout_photoview);
            contentView.setMaxLines(2);
        } else {
            contentView.setMaxLines(4);
        }

        // Reply types get the reply block. A click on it opens the topic just like a click on the
        // whole card, while the reply avatar has its own callback.
        if (FeedListAdapter.isReplyType(cardType)) {
            replyStub = (ViewStub) v.findViewById(R.id.card_layout_reply_viewstub);
            replyStub.inflate();
            replyLayout = (RelativeLayout) v.findViewById(R.id.card_reply_layout);
            replyUserIcon = (RoundedImageView) v.findViewById(R.id.card_reply_layout_usericon);
            replyUserName = (TextView) v.findViewById(R.id.card_reply_layout_username);
            replyContent = (TextView) v.findViewById(R.id.card_reply_layout_content);
            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onTopicClick(FeedCardViewHolder.this);
                }
            });
            replyUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onReplyAvatarClick(FeedCardViewHolder.this);
                }
            });
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTopicClick(FeedCardViewHolder.this);
            }
        });
        connectionType = NetworkUtil.getNetworkType(context);
    }

    /**
     * On the first bind it unescapes &quot;, parses emoji through BBcodeUtil, and writes the
     * result back into the topic as its new short content. It then wraps the text in a font tag
     * with the theme grey and caches the Spanned that Html.fromHtml returns on the topic. Later
     * binds reuse that Spanned, so its color stays the one from the theme at the first bind.
     */
    private void bindShortContent(Topic topic) {
        showShortContent = ThemeSettings.isShowShortContent(context);
        // Content is hidden when the setting is off or the topic has no short content.
        if (showShortContent && !StringUtils.isEmpty(topic.getShortContent())) {
            contentView.setVisibility(View.VISIBLE);
            Spanned textSpanned = topic.getTextSpanned();
            if (textSpanned != null) {
                contentView.setText(textSpanned);
            } else {
                EmojiImageGetter emojiImageGetter = new EmojiImageGetter(context);
                String shortContent = topic.getShortContent().replaceAll("&quot;", "\"");
                shortContent = BBcodeUtil.parseEmojiForFeed(shortContent, topic);
                topic.setShortContent(shortContent);
                shortContent = "<font size = 14 color = #" + (lightTheme ? "6e6e6e" : "cccccc") + ">" + shortContent + "</font>";
                textSpanned = Html.fromHtml(shortContent, emojiImageGetter, new EmojiTagHandler());
                topic.setTextSpanned(textSpanned);
                contentView.setText(textSpanned);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the photo view when there is no preview or no origin URL.
     */
    private void loadPreviewInfo(TopicPreviewInfoBean previewInfo) {
        if (previewInfo != null && !StringUtils.isEmpty(previewInfo.getOriginUrl())) {
            photoView.setVisibility(View.VISIBLE);
            // The height scales with the image's aspect ratio to fit imageWidth and is then
            // clamped. For example, 800x600 at width 984 gives 600*984/800 = 738 px before the
            // clamp to the min and max heights. The multiplication happens before the division, in
            // int arithmetic.
            if (previewInfo.getOriginImgWidth() > 0 && previewInfo.getOriginImgHeight() > 0) {
                int originWidth = previewInfo.getOriginImgWidth();
                int originHeight = previewInfo.getOriginImgHeight();
                int h = originHeight;
                if (imageWidth > 0) {
                    h = originHeight * imageWidth / originWidth;
                }
                if (h < minImageHeight) {
                    h = minImageHeight;
                } else if (h > maxImageHeight) {
                    h = maxImageHeight;
                }
                // The layout params are only changed when the current height differs from the
                // target.
                if (photoView.getHeight() != h) {
                    photoView.getLayoutParams().height = h;
                }
                ImageLoader.loadImage(previewInfo.getOriginUrl(), photoView);
            } else {
                // With unknown image dimensions the photo uses the fixed minimum height.
                loadPreviewImage(previewInfo.getOriginUrl());
            }
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Always makes the photo visible at the minimum height, whatever URL is passed in.
     */
    private void loadPreviewImage(String previewImage) {
        photoView.setVisibility(View.VISIBLE);
        if (photoView.getHeight() != minImageHeight) {
            photoView.getLayoutParams().height = minImageHeight;
        }
        ImageLoader.loadImage(previewImage, photoView);
    }

    /**
     * Only non-home cards with feed type trending, global_trend or blog show the forum logo. Every
     * other case replaces forumIconUrl with avatarUrl and uses a square avatar placeholder. The
     * isFeedCard argument receives the item's isHomeCard value.
     */
    private void loadHeaderIcon(String feedType, String forumIconUrl, String avatarUrl, boolean isFeedCard, String userId, String forumId) {
        boolean isForumAvatar = false;

        if (!isFeedCard && ("trending".equals(feedType)
                || "global_trend".equals(feedType)
                || "blog".equals(feedType))) {
            isForumAvatar = true;
        }
        int defaultImg;
        if (isForumAvatar) {
            defaultImg = lightTheme ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
        } else {
            defaultImg = lightTheme ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark;
            forumIconUrl = avatarUrl;
        }
        // The avatar setting is re-read on each bind; when it is off, the header icon is hidden
        // entirely.
        showAvatar = ThemeSettings.isShowAvatar(context);
        if (showAvatar) {
            headerIcon.setVisibility(View.VISIBLE);
            if (!isFeedCard || showAvatar) {
                // an unparsable forum id falls back to 0
                int forumIdValue = 0;
                try{
                    forumIdValue = Integer.valueOf(forumId);
                }catch (Exception ignored){
                }
                ImageLoader.loadAvatar(forumIdValue, userId, forumIconUrl, headerIcon, defaultImg);
            } else {
                headerIcon.setImageResource(defaultImg);
            }
        } else {
            headerIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Picks whose avatar to show. Like and thank feeds show the following user. Reply-type cards
     * with at least one reply show the first reply's author. All other cards show the topic
     * author.
     */
    private void bindHeaderAvatar(Topic topic) {
        String avatarUrl;
        String avatarUserId;
        if ("like_post".equals(topic.getFeedType())
                || "thank_post".equals(topic.getFeedType())) {
            avatarUrl = topic.getFollowUserAvatar();
            avatarUserId = topic.getFollowUserId();
        } else if (FeedListAdapter.isReplyType(topic.getCardType())
                && topic.getReplyList() != null && topic.getReplyList().size() > 0) {
            avatarUrl = topic.getReplyList().get(0).getUserIconUrl();
            avatarUserId = topic.getReplyList().get(0).getUserId();
        } else {
            avatarUrl = topic.getIconUrl();
            avatarUserId = topic.getAuthorId();
        }
        loadHeaderIcon(topic.getFeedType(), topic.getForumLogoUrl(), avatarUrl,
                topic.isHomeCard(), avatarUserId, topic.getTapatalkForumId());
    }

    private void bindTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The name comes from the same three-way choice as bindHeaderAvatar, and the suffix phrase
     * depends on the feed type. The two parts are colored separately according to the theme.
     */
    private void bindHeaderTitle(Topic topic) {
        String feedType = topic.getFeedType();
        Spanned title = topic.getHeaderTitle();
        // Built only once per topic; a change in feed type or theme after the first bind does not
        // rebuild the cached title.
        if (title == null) {
            String name;
            if ("like_post".equals(topic.getFeedType())
                    || "thank_post".equals(topic.getFeedType())) {
                name = topic.getFollowUserName();
            } else if (FeedListAdapter.isReplyType(topic.getCardType())
                    && topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                name = topic.getReplyList().get(0).getUserName();
            } else {
                name = topic.getDisplayUsername();
            }
            String feed;
            if ("like_blog".equals(feedType)) {
                feed = " " + context.getString(R.string.liked_this_blog);
            } else if ("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())) {
                feed = " " + context.getString(R.string.liked_this_post);
            } else if ("follows_tt_topic".equals(feedType) || "follows_feed".equals(feedType)) {
                if (FeedListAdapter.isReplyType(topic.getCardType())
                        && topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                    // The post_in string is joined directly to the subforum name, with no space
                    // added here.
                    feed = context.getString(R.string.post_in) + topic.getSubforumName();
                } else {
                    feed = " " + context.getString(R.string.started_a_new_topic).toLowerCase();
                }

            } else if ("subscribe_forum".equals(feedType)) {
                feed = context.getString(R.string.post_in) + topic.getSubforumName();
            } else if ("subscribe_topic".equals(feedType)) {
                feed = " " + context.getString(R.string.replied_to_a_post);
            } else {
                feed = "";
            }
            title = Html.fromHtml(ThemeUtil.colorHtml(context, name, R.color.text_black_3b, R.color.text_white, true)
                    + ThemeUtil.colorHtml(context, feed, R.color.text_gray_b4, R.color.grey_cccc, false));
            topic.setHeaderTitle(title);
        }
        headerName.setText(title);
    }

    /**
     * A non-zero numeric timestamp wins; otherwise the last-reply time string is parsed. If
     * neither exists, the empty text still clears whatever a recycled view showed before.
     */
    private void bindTime(Topic topic) {
        String timeText = "";
        if (topic.getTimeStamp() != 0) {
            if (AppSettings.isShowFullTime(context)) {
                timeText = StringUtils.formatFullTime(context, topic.getTimeStamp());
            } else {
                timeText = StringUtils.formatTime(context, topic.getTimeStamp());
            }
        } else if (topic.getLastReplyTime() != null) {
            if (AppSettings.isShowFullTime(context)) {
                timeText = StringUtils.formatFullTime(context, StringUtils.parseTime(topic.getLastReplyTime()));
            } else {
                timeText = StringUtils.formatTime(context, StringUtils.parseTime(topic.getLastReplyTime()));
            }
        }
        headerTime.setText(timeText);
    }

    /**
     * Needs a forum-card holder, because it writes forumName. A positive auid selects the Tapatalk
     * user's avatar and name instead of the forum account's.
     */
    public final void bindBlog(BlogListItem item, int cardType) {
        String avatarUrl = item.getAuid() > 0 ? item.getTtUserAvatar() : item.getAvatar();
        loadHeaderIcon(item.getFeedType(), item.getForumLogo(), avatarUrl,
                item.isHomeCard(), item.getUserId(), item.getTapatalkForumId());

        Spanned title = item.getHeaderTitle();
        if (title == null) {
            String name = item.getAuid() > 0 ? item.getTtUserName() : item.getUserName();
            String feed;
            if ("like_blog".equals(item.getFeedType())) {
                feed = " " + context.getString(R.string.liked_this_article);
            } else if ("seemore_blog".equals(item.getFeedType())) {
                feed = "";
            } else {
                feed = " " + context.getString(R.string.post_a_newarticle);
            }
            // Both theme variants of the suffix use the same gray, unlike in bindHeaderTitle.
            title = Html.fromHtml(ThemeUtil.colorHtml(context, name, R.color.text_black_3b, R.color.text_white, true)
                    + ThemeUtil.colorHtml(context, feed, R.color.text_gray_b4, R.color.text_gray_b4, false));
            item.setHeaderTitle(title);
        }
        headerName.setText(title);

        String time = "";
        // The timestamp arrives as a string and may be the literal "null". Any other non-numeric
        // value would make Integer.parseInt throw.
        if (!StringUtils.isEmpty(item.getTimeStamp()) && !item.getTimeStamp().equals("null")) {
            if (AppSettings.isShowFullTime(context)) {
                time = StringUtils.formatFullTime(context, Integer.parseInt(item.getTimeStamp()));
            } else {
                time = StringUtils.formatTime(context, Integer.parseInt(item.getTimeStamp()));
            }
        }
        headerTime.setText(time);

        forumName.setText(item.getForumName());

        bindTitle(item.getBlogTitle());

        String content = item.getPreview();
        contentView.setText(content);

        // photoView exists only for topic-list types, so the image logic is guarded by the same
        // check used in the constructor.
        if (FeedListAdapter.isTopicListType(cardType)) {
            // If a preview bean is present, it wins over the plain preview image URL.
            if (ThemeSettings.isShowImage(context)) {
                if (item.getPreviewInfoBean() != null) {
                    loadPreviewInfo(item.getPreviewInfoBean());
                } else {
                    loadPreviewImage(item.getPreviewImage());
                }
            } else {
                photoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the forum-card layout: avatar, header title, time, forum name, title, short content,
     * then the optional photo and first reply.
     */
    public final void bindTopic(Topic topic, int cardType) {
        bindHeaderAvatar(topic);
        bindHeaderTitle(topic);
        bindTime(topic);

        // Followed-topic feeds show the subforum on subscription cards and the forum name
        // elsewhere; trending feeds prefix the forum name with the "trending in" text.
        if ("follows_tt_topic".equals(topic.getFeedType()) || "follows_feed".equals(topic.getFeedType())) {
            if (FeedListAdapter.isSubscriptionType(cardType)) {
                forumName.setText(topic.getSubforumName());
            } else {
                forumName.setText(topic.getTapatalkForumName());
            }
        } else if ("trending".equals(topic.getFeedType())) {
            forumName.setText(context.getString(R.string.trending_in) + " " + topic.getTapatalkForumName());
        } else {
            forumName.setText(topic.getTapatalkForumName());
        }


        bindTitle(topic.getTitle());

        bindShortContent(topic);

        if (FeedListAdapter.isTopicListType(cardType)) {
            if (ThemeSettings.isShowImage(context)) {
                if (topic.getPreview() != null) {
                    loadPreviewInfo(topic.getPreview());
                } else {
                    loadPreviewImage(topic.getTopicImgUrl());
                }
            } else {
                photoView.setVisibility(View.GONE);
            }
        }
        // The reply block is filled only for reply types with a non-empty reply list, using the
        // first reply.
        if (FeedListAdapter.isReplyType(cardType)
                && !StringUtils.isEmpty(topic.getReplyList())) {
            TopicReplyInfoBean replyInfo = topic.getReplyList().get(0);
            String fullName, userIcon;
            // Forum-feed topics use the forum display name and icon rather than the general
            // display ones.
            if (topic.isForumFeedTopic()) {
                fullName = replyInfo.getForumDisplayName();
                userIcon = replyInfo.getForumDisplayIcon();
            } else {
                fullName = replyInfo.getDisplayName();
                userIcon = replyInfo.getDispalyIcon();
            }
            replyUserName.setText(fullName);
            ImageLoader.loadImage(context, userIcon, replyUserIcon, lightTheme ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark);
            replyContent.setText(replyInfo.getShortContent());
        }
    }

    private int connectionType;

    /**
     * Same as bindTopicCardWithOptions with firstCard set to false.
     */
    public final void bindTopicCard(Topic topic, int cardType, boolean hideReadPoint) {
        bindTopicCardWithOptions(topic, cardType, false, hideReadPoint);
    }

    /**
     * Fills the home-card layout and needs a holder built with isForumCard false. The first card
     * gets dimen_12 above and below it; every other card gets it only below, so neighbouring cards
     * stay one margin apart.
     */
    public final void bindTopicCardWithOptions(Topic topic, int cardType, boolean firstCard, boolean hideReadPoint) {
        boolean isBold = false;
        if (firstCard) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.dimen_12), 0,
                    (int) context.getResources().getDimension(R.dimen.dimen_12));
            contentLayout.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.dimen_12));
            contentLayout.setLayoutParams(layoutParams);
        }
        bindHeaderAvatar(topic);


        // When hideReadPoint is false, the mark-read icon keeps the visibility it had from the
        // previous bind.
        if (hideReadPoint) {
            if (topic.getNewPost()) {
                markReadIcon.setVisibility(View.VISIBLE);
            } else {
                markReadIcon.setVisibility(View.GONE);
            }
        }

        bindHeaderTitle(topic);
        bindTime(topic);
        bindTitle(topic.getTitle());
        bindShortContent(topic);
        // The unread bar shows only on home cards with new posts that are not post-search results.
        if (topic.isHomeCard() && topic.getNewPost() && !topic.isPostSearchCard()) {
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }

        //prefix
        if (!StringUtils.isEmpty(topic.getPrefix())) {
            // On subfolder cards the separator before the prefix is hidden; the same condition
            // hides subforumName further down.
            if (topic.isSubForumCard()) {
                prefixPointIcon.setVisibility(View.GONE);
            } else {
                prefixPointIcon.setVisibility(View.VISIBLE);
            }
            prefix.setVisibility(View.VISIBLE);
            prefix.setText(topic.getPrefix());
        } else {
            prefixPointIcon.setVisibility(View.GONE);
            prefix.setVisibility(View.GONE);
        }
        //read_count
        if (topic.getViewCount() > 0) {
            viewPointIcon.setVisibility(View.VISIBLE);
            viewIcon.setVisibility(View.VISIBLE);
            viewNumber.setVisibility(View.VISIBLE);
            viewNumber.setText(String.valueOf(topic.getDisplayViewNumber()));
        } else {
            viewPointIcon.setVisibility(View.GONE);
            viewIcon.setVisibility(View.GONE);
            viewNumber.setVisibility(View.GONE);
        }
        //reply_count
        if (topic.getReplyCount() > 0) {
            replyPointIcon.setVisibility(View.VISIBLE);
            replyIcon.setVisibility(View.VISIBLE);
            replyNumber.setVisibility(View.VISIBLE);
            replyNumber.setText(String.valueOf(topic.getDisplayReplyNumber()));
        } else {
            replyPointIcon.setVisibility(View.GONE);
            replyIcon.setVisibility(View.GONE);
            replyNumber.setVisibility(View.GONE);
        }
        //forum name
        if (topic.isSubForumCard()) {
            subforumName.setVisibility(View.GONE);
        } else {
            subforumName.setVisibility(View.VISIBLE);
            subforumName.setText(topic.getSubforumName());
        }

        //icon
        if(topic.isSubscribe()){
            followIcon.setVisibility(View.VISIBLE);
            isBold = true;
        }else {
            followIcon.setVisibility(View.GONE);
        }
        if(topic.isClosed()){
            lockIcon.setVisibility(View.VISIBLE);
            isBold = true;
        }else {
            lockIcon.setVisibility(View.GONE);
        }
        if(!topic.isApproved()){
            waitIcon.setVisibility(View.VISIBLE);
            isBold = true;
        }else {
            waitIcon.setVisibility(View.GONE);
        }
        if(topic.isSticked()){
            stickIcon.setVisibility(View.VISIBLE);
            isBold = true;
        }else {
            stickIcon.setVisibility(View.GONE);
        }
        statusPointIcon.setVisibility(isBold ? View.VISIBLE : View.GONE);
        // Title styling depends on the deleted and new-post flags.
        titleView.setTitleStyle(topic.isDeleted(),topic.getNewPost());

        if (FeedListAdapter.isTopicListType(cardType)) {
            if (ThemeSettings.isShowImage(context)) {
                if (topic.getPreview() != null) {
                    loadPreviewInfo(topic.getPreview());
                } else {
                    loadPreviewImage(topic.getTopicImgUrl());
                }
            } else {
                photoView.setVisibility(View.GONE);
            }
        }

    }

}
