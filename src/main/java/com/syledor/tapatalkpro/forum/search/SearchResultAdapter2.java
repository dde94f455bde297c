/*
 * Backs a list of forum search results, turning each entry of a shared item list into a row view.
 * getView picks the row by the item's runtime type: a NoTopicView builds its own view, an
 * EmptySearchResult shows an empty-search icon, a Topic goes to a TopicItemRenderer that shares
 * the same list, and any other item is treated as a SearchPost card. A SearchPost card shows a
 * title, a time, reply and view counts, and a vertical layout of matching posts. That layout is
 * built once, stored on the SearchPost, and moved into whichever recycled row shows it. Each post
 * line starts with an inline avatar that is swapped in when the poster's icon loads, then a
 * clickable username that opens a profile; tapping the line opens the thread at that post.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syledor.tapatalkpro.AppConfig;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.SearchPost;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.forumcontainer.ItemCallback;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.util.DualPane;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TopicItemRenderer;
import com.syledor.tapatalkpro.view.TouchableSpan;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the list adapter and as the callback target handed to the renderer; of the callback
 * methods, only onDataChanged has an effect here, refreshing the list.
 */
public final class SearchResultAdapter2 extends BaseAdapter implements ItemCallback, DataChangeListener {
    Activity activity;
    /**
     * The same list instance is passed to the TopicItemRenderer, so both read the same items;
     * getCount and getItem index straight into it.
     */
    private List<Object> items;
    private TopicItemRenderer topicItemRenderer;
    /**
     * Forum state handed to the renderer and put into every thread intent opened from a post line.
     */
    ForumStatus forumStatus;
    public int selectedPosition = -1;
    /**
     * When this equals "data_from_thread", Topic rows are flagged as post search cards before
     * rendering.
     */
    private String searchSource;
    public boolean showPostSearchCards = false;
    public boolean loading = false;

    public SearchResultAdapter2(Activity activity, List<Object> items, ForumStatus forumStatus, String searchSource) {
        this.items = items;
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.searchSource = searchSource;
        // The renderer gets the adapter itself as its callback, so its notifications reach the
        // ItemCallback and DataChangeListener methods below.
        topicItemRenderer = new TopicItemRenderer(this.activity, this.items, forumStatus, this);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever items are inserted or removed before
        // it.
        return position;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // getItem is called again for each type check; all branches read the same position.
        if (getItem(position) instanceof NoTopicView) {
            NoTopicView noTopicItem = (NoTopicView) getItem(position);
            // The NoTopicView builds its own row and convertView is ignored, so nothing is
            // recycled for this type.
            view = noTopicItem.getItemView(activity);
        } else if (getItem(position) instanceof EmptySearchResult) {
            EmptyViewHolder holder;
            // BaseAdapter reports a single view type by default, so a recycled view may come from
            // any kind of row; the tag check inflates a fresh layout whenever the tag holds some
            // other holder type.
            if ((convertView != null && !((convertView.getTag() instanceof EmptyViewHolder))) || convertView == null) {
                holder = new EmptyViewHolder(this);
                convertView = LayoutInflater.from(activity).inflate(R.layout.nodata_forlv, null);
                holder.messageIcon = (ImageView) convertView.findViewById(R.id.message_icon);
                convertView.setTag(holder);
            } else {
                holder = (EmptyViewHolder) convertView.getTag();
            }
            // The icon is set on every call, so a row reused from an earlier empty result still
            // shows the empty-search image.
            holder.messageIcon.setImageResource(R.drawable.empty_search);
            view = convertView;
        } else if (getItem(position) instanceof Topic) {
            Topic topic = (Topic) getItem(position);
            // The flag is set on the Topic object itself, so it stays set after this call.
            if ("data_from_thread".equals(searchSource)) {
                topic.setPostSearchCard(true);
            }
            view = topicItemRenderer.getTopicView(convertView, parent, topic, forumStatus);
        } else {
            // Any item that is not one of the three types above is cast to SearchPost; an item of
            // another type throws ClassCastException here.
            SearchPost topic = (SearchPost) getItem(position);
            PostSearchViewHolder holder;
            if ((convertView != null && !((convertView.getTag() instanceof PostSearchViewHolder))) || convertView == null) {
                holder = new PostSearchViewHolder(this);
                convertView = LayoutInflater.from(activity).inflate(R.layout.forum_searh_bypost_layout, parent, false);
                holder.rootView = convertView.findViewById(R.id.forum_search_by_post);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.forum_search_result_content);
                holder.titleView = (TtfTypeTextView) convertView.findViewById(R.id.title);
                holder.timeView = (TtfTypeTextView) convertView.findViewById(R.id.time);
                holder.replyNumberView = (TtfTypeTextView) convertView.findViewById(R.id.reply_number);
                holder.viewNumberView = (TtfTypeTextView) convertView.findViewById(R.id.view_number);
                holder.replyPoint = (ImageView) convertView.findViewById(R.id.reply_point);
                holder.viewPoint = (ImageView) convertView.findViewById(R.id.view_point);
                holder.commonPoint = (ImageView) convertView.findViewById(R.id.common_point);
                convertView.setTag(holder);
            } else {
                holder = (PostSearchViewHolder) convertView.getTag();
                if (holder != null) {
                    // Clears the previous card's posts layout out of the recycled row, which also
                    // detaches it so that card can be reattached to another row later.
                    holder.contentLayout.removeAllViews();
                }
            }
            if (activity != null && holder != null) {
                int topicTime = topic.getTimestamp();
                Date date = topic.getDate();

                // Prefers the numeric timestamp; a zero timestamp falls back to the Date converted
                // with StringUtils.toTimestamp, and with neither the time text stays empty.
                // AppSettings decides between the full and the short format.
                String text = "";
                if (topicTime != 0) {
                    if (AppSettings.isShowFullTime(activity)) {
                        text = StringUtils.formatFullTime(activity, topicTime);
                    } else {
                        text = StringUtils.formatTime(activity, topicTime);
                    }
                } else if (date != null && !date.equals("")) {
                    if (AppSettings.isShowFullTime(activity)) {
                        text = StringUtils.formatFullTime(activity, StringUtils.toTimestamp(date));
                    } else {
                        text = StringUtils.formatTime(activity, StringUtils.toTimestamp(date));
                    }
                }

                holder.timeView.setText(text);
                // A count label and its dot icon are shown only when the count is above zero; the
                // dot uses the light or the dark drawable depending on the current theme.
                if (topic.getReplyCount() > 0) {
                    holder.replyNumberView.setVisibility(View.VISIBLE);
                    holder.replyPoint.setVisibility(View.VISIBLE);
                    if (activity != null) {
                        holder.replyPoint.setImageResource(ThemeUtil.getThemedResource(activity,
                                R.drawable.topic_point, R.drawable.topic_point_dark));
                    }

                } else {
                    holder.replyNumberView.setVisibility(View.GONE);
                    holder.replyPoint.setVisibility(View.GONE);
                }

                if (topic.getViewCount() > 0) {
                    holder.viewNumberView.setVisibility(View.VISIBLE);
                    holder.viewPoint.setVisibility(View.VISIBLE);
                    if (activity != null) {
                        holder.viewPoint.setImageResource(ThemeUtil.getThemedResource(activity,
                                R.drawable.topic_point, R.drawable.topic_point_dark));
                    }
                } else {
                    holder.viewNumberView.setVisibility(View.GONE);
                    holder.viewPoint.setVisibility(View.GONE);
                }

                // The texts are set even when hidden, so a count of 0 still yields "0 " followed
                // by the replies or views string.
                holder.replyNumberView.setText(topic.getReplyCount() + " " + activity.getResources().getString(R.string.replies));
                holder.viewNumberView.setText(topic.getViewCount() + " " + activity.getResources().getString(R.string.views));
                holder.titleView.setText(topic.getTitle());
                // The posts layout is cached on the SearchPost, so the post lines are inflated
                // only the first time that item is shown; later calls skip this block and reuse
                // the existing views and their click handlers.
                if (null == topic.getPostsLayout()) {
                    topic.setPostsLayout(new LinearLayout(activity));
                    topic.getPostsLayout().setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    topic.getPostsLayout().setOrientation(LinearLayout.VERTICAL);
                    if (topic.getPosts() != null && topic.getPosts().size() > 0) {
                        List<Topic> topics = topic.getPosts();
                        for (int i = 0; i < topics.size(); i++) {
                            final Topic postTopic = topics.get(i);
                            View v = LayoutInflater.from(activity).inflate(
                                    R.layout.forum_search_postitem, null, false);
                            RoundedImageView usercon = (RoundedImageView) v
                                    .findViewById(R.id.feedcard_usericon);
                            TtfTypeTextView username = (TtfTypeTextView) v
                                    .findViewById(R.id.feedcard_username);
                            ImageView imageView = (ImageView) v.findViewById(R.id
                                    .iv_diver);
                            // A single post gets three text lines and no divider; with several
                            // posts each gets two lines and only the last hides its divider, so
                            // three posts show dividers under the first two.
                            if (topics.size() <= 1) {
                                imageView.setVisibility(View.GONE);
                                username.setMaxLines(3);
                            } else {
                                if (i == topics.size() - 1) {
                                    imageView.setVisibility(View.GONE);
                                } else {
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                username.setMaxLines(2);
                            }
                            // Loads the poster's icon into the avatar view, with the default
                            // avatar for the current theme as the fallback.
                            ImageLoader.loadImage(activity, postTopic.getIconUrl(), usercon,
                                    ThemeUtil.getThemedResource(activity, R.drawable.default_avatar, R.drawable.default_avatar_dark));

                            // secondHead starts with the four-letter placeholder HEAD, which an
                            // ImageSpan draws as the avatar, followed directly by the username and
                            // then the short content.
                            String secondUsername = postTopic.getUsername() + " ";
                            String secondHead = "HEAD " + postTopic.getUsername() + postTopic.getShortContent();
                            SpannableStringBuilder builder = new SpannableStringBuilder(secondHead);
                            SpannableString secondNameSpan = new SpannableString("HEAD ");
                            usercon.setImageResource(R.drawable.default_avatar);
                            // The inline placeholder is the default avatar drawable, scaled to a
                            // square whose side is the forum_search_result_by_post dimension, then
                            // rounded.
                            Bitmap temp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_avatar);
                            temp = scaleBitmap(temp, activity.getResources().getDimensionPixelSize(R.dimen.forum_search_result_by_post), activity.getResources().getDimensionPixelSize(R.dimen.forum_search_result_by_post));
                            temp = toRoundedCorners(temp, 50);
                            ImageSpan size = new ImageSpan(activity, temp);
                            // The span covers only the four letters of HEAD, so the image replaces
                            // them and the following space remains as a gap before the name.
                            secondNameSpan.setSpan(size, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.replace(0, 4, secondNameSpan);


                            SpannableString secondUser = new SpannableString(secondUsername);
                            // The click span covers the username only, not the space appended to
                            // it.
                            secondUser.setSpan(new TouchableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(activity, ProfilesActivity.class);
                                    intent.putExtra("name", postTopic.getUsername());
                                    // On layouts with twin panes, the profile opens through
                                    // DualPane instead of as a normal activity.
                                    if (activity.getResources().getBoolean(R.bool.ui_twin_panes)) {
                                        DualPane.getInstance().startActivity(activity, intent);
                                    } else {
                                        activity.startActivity(intent);
                                    }
                                }
                            }, 0, 0 + postTopic.getUsername().length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Replaces the username span starting at offset 5: the five-character
                            // "HEAD " placed over "HEAD" above moved the text one to the right, so
                            // this range holds a space and the username, and the content keeps its
                            // first character. For example, username "bob" gives "HEAD bob Hello"
                            // from "HEAD  bobHello".
                            builder.replace(5, 5 + secondUsername.length(), secondUser);
                            // Shows the text with the default avatar first; the loader callbacks
                            // below may later replace the image span.
                            username.setText(builder);

                            if (!StringUtils.isEmpty(postTopic.getIconUrl())) {
                                // Display options are built but not passed to the loader.
                                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
                                // Requests the poster's icon at 60 by 60; the listener edits the
                                // builder and TextView from this pass of the loop, which stay in
                                // use because the line lives in the cached posts layout.
                                TapatalkApp.getInstance().imageLoader.loadImage(postTopic.getIconUrl(),
                                        new ImageSize(60, 60), new ImageLoadingListener() {
                                            @Override
                                            public final void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public final void onLoadingComplete(String imageUri, View view,
                                                                Bitmap loadedImage) {
                                                // A bitmap with zero width or height is skipped,
                                                // which also keeps scaleBitmap from dividing by
                                                // zero.
                                                if (null != loadedImage && loadedImage.getWidth() != 0 && loadedImage.getHeight() != 0) {
                                                    Bitmap temp = Bitmap.createBitmap(loadedImage);
                                                    temp = scaleBitmap(temp, activity.getResources().getDimensionPixelSize(R.dimen.forum_search_result_by_post), activity.getResources().getDimensionPixelSize(R.dimen.forum_search_result_by_post));
                                                    temp = toRoundedCorners(temp, 50);
                                                    ImageSpan timeIcon = new ImageSpan(activity, temp);
                                                    SpannableString end = new SpannableString("HEAD ");
                                                    end.setSpan(timeIcon, 0, end
                                                            .length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    // Replaces the first five characters, the old image
                                                    // span plus its space, with a fresh "HEAD " of the
                                                    // same length, so the username span starting at
                                                    // offset 5 keeps its position.
                                                    builder.replace(0, 5, end);
                                                    username.setText(builder);
                                                }
                                            }

                                            @Override
                                            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            }

                                            @Override
                                            public final void onLoadingCancelled(String imageUri, View view) {
                                                // This callback decodes the cached file directly
                                                // rather than using a bitmap passed in; decodeStream
                                                // returns null for an unreadable file, in which case
                                                // the default avatar is kept.
                                                File pathFile = TapatalkApp.getInstance().diskCache.get(imageUri);
                                                if (pathFile.exists()) {
                                                    try {
                                                        // The stream is opened on the cached file and the
                                                        // bitmap is decoded in full before scaling.
                                                        Bitmap temp = BitmapFactory.decodeStream(new FileInputStream(pathFile));
                                                        if (temp == null) {
                                                            return;
                                                        }
                                                        temp = scaleBitmap(temp, activity.getResources().getDimensionPixelSize(R.dimen.forum_search_result_by_post), activity.getResources().getDimensionPixelSize(R.dimen.forum_search_result_by_post));
                                                        temp = toRoundedCorners(temp, 50);
                                                        ImageSpan timeIcon = new ImageSpan(activity, temp);
                                                        SpannableString end = new SpannableString("HEAD ");
                                                        end.setSpan(timeIcon, 0, end.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        builder.replace(0, 5,
                                                                end);
                                                        username.setText(builder);
                                                    } catch (FileNotFoundException e) {
                                                        // If the file cannot be opened, the error is only
                                                        // logged and the line keeps the default avatar.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                            }

                            // Tapping anywhere on a post line opens the thread at that post.
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The intent carries the forum state, the post and topic ids
                                    // and the author name for the thread screen.
                                    Intent threadIntent = new Intent(activity, ThreadActivity.class);
                                    threadIntent.putExtra("tapatalkforum", forumStatus);
                                    threadIntent.putExtra("post_id", postTopic.getId());
                                    threadIntent.putExtra("topic_id", postTopic.getTopicId());
                                    threadIntent.putExtra("authorName", postTopic.getUsername());
                                    // The screen name comes from a string resource and is set
                                    // before the thread screen starts.
                                    AppConfig.getInstance().setScreenName(activity.getResources().getString(R.string.GA_forum_screen_name_search_result));
                                    if (activity.getResources().getBoolean(R.bool.ui_twin_panes)) {
                                        DualPane.getInstance().startActivity(activity,threadIntent);
                                    } else {
                                        activity.startActivity(threadIntent);
                                    }
                                }
                            });
                            topic.getPostsLayout().addView(v);
                        }
                    }
                }
                // A View can have only one parent, and addView throws IllegalStateException when
                // the child already has one, so the cached layout is first removed from any other
                // row; if it already sits in this row, the row is returned unchanged.
                if (topic.getPostsLayout().getParent() != null) {
                    if (topic.getPostsLayout().getParent().equals(holder.contentLayout)) {
                        return convertView;
                    } else {
                        ((LinearLayout) topic.getPostsLayout().getParent()).removeView(topic.getPostsLayout());
                    }
                }
                // Attaches the cached posts layout under the title and counts of this row.
                holder.contentLayout.addView(topic.getPostsLayout());
            }
            view = convertView;
        }
        return view;
    }

    // The corner radius is always 50 pixels; the second argument is not used.
    public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {
        // Draws an opaque rounded rectangle into a transparent ARGB_8888 bitmap of the same size,
        // then draws the source with SRC_IN so that only source pixels inside that shape remain
        // and the corners turn transparent. On a 100 by 100 bitmap, the 50-pixel radius gives a
        // circle.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 50.0F;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Scales each axis separately to reach exactly newWidth by newHeight, so the aspect ratio is
     * not kept: a 120 by 80 bitmap scaled to 40 by 40 uses factors of one third and one half.
     * Filtering is turned on to smooth the scaled pixels.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    public void onDataChanged() {
        // Reached through DataChangeListener; tells the list to rebind the visible rows from the
        // shared items.
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(Object msg) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onJsonLoaded(JSONObject js) {
    }

}
