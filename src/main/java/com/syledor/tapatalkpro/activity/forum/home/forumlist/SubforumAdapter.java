/*
 * Backs a subforum page's RecyclerView with one mixed list: Subforum, Topic and AdContent objects
 * plus string markers for section headers, the empty notice and the footer. Each row's view type
 * comes from its item's class or marker. Every type except header and empty is wrapped in a bare
 * FrameLayout, whose child is reused or swapped on bind. Topic rows are drawn by a
 * TopicItemRenderer that shares the same list, and subforum rows by Subforum.getForumView. Taps
 * and long presses go to the SubforumCallback, except a subforum tap, which starts
 * SubForumActivity directly. clear, showEmpty and the footer methods change the list without
 * notifying, while the remove and update methods notify themselves.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ads.AdContent;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.forumcontainer.TopicImage;
import com.syledor.tapatalkpro.view.TopicItemRenderer;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.RefreshCallback;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a subforum page: section headers, child subforums, topics (announcements, sticky, normal),
 * ads, an empty notice and a footer. Subforums open their own page; topics go to the callback.
 */
public final class SubforumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RefreshCallback, DataChangeListener {

    /**
     * Header markers. Only SUBFORUM_HEADER and ANNOUNCEMENT_HEADER get their own title; any other
     * header string shows the topics title.
     */
    public static final String SUBFORUM_HEADER = "subforum_header";
    public static final String ANNOUNCEMENT_HEADER = "announcement_header";
    public static final String NORMAL_HEADER = "normal_header";
    static final String EMPTY = "empty";
    static final String FOOTER = "footer";

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SUBFORUM = 1;
    private static final int TYPE_TOPIC = 2;
    private static final int TYPE_AD = 3;
    private static final int TYPE_EMPTY = 4;
    private static final int TYPE_FOOTER = 5;

    private final BaseActivity activity;
    private final SubforumCallback callback;
    private ForumStatus forumStatus;
    private Subforum subforum;
    /**
     * Items in display order. The renderer holds this same list, so it sees every change made
     * here.
     */
    private final List<Object> items = new ArrayList<>();
    private final TopicItemRenderer renderer;

    public SubforumAdapter(BaseActivity activity, SubforumCallback callback, ForumStatus forumStatus) {
        this.activity = activity;
        this.callback = callback;
        this.forumStatus = forumStatus;
        // The renderer keeps the forumStatus given here, but each topic bind also passes the
        // current field, which setForumStatus may have replaced.
        this.renderer = new TopicItemRenderer(activity, items, forumStatus, this);
    }

    public void setSubforum(Subforum subforum) {
        this.subforum = subforum;
    }

    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    public List<Object> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }

    /** Shows only the empty notice of this page type. */
    public void showEmpty(String pageType) {
        // Drops every row, the footer included; the caller must notify the view.
        items.clear();
        items.add(EMPTY);
    }

    public void showEmptyFooter() {
        // The contains check keeps at most one footer, so repeated calls add nothing.
        if (!items.contains(FOOTER)) {
            items.add(FOOTER);
        }
    }

    public void removeFooter() {
        items.remove(FOOTER);
    }

    public void removeTopic(Topic topic) {
        items.remove(topic);
        notifyDataSetChanged();
    }

    /** Gives the listed topics their pictures. */
    public void updateTopicImages(List<TopicImage> images) {
        for (TopicImage image : images) {
            for (Object item : items) {
                // Every topic with a matching id gets the url, so a topic listed twice is updated
                // twice. Topics with no match keep their old picture.
                if (item instanceof Topic && image.getTopicId().equals(((Topic) item).getId())) {
                    ((Topic) item).setTopicImgUrl(image.getImageUrl());
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public void refreshAll() {
        notifyDataSetChanged();
    }

    @Override
    public void refreshItem(Subforum subforum) {
        // indexOf compares with equals and finds only the first match; an item that is not in the
        // list is ignored.
        int position = items.indexOf(subforum);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Class checks come first, then the EMPTY and FOOTER markers; anything else, such as
        // SUBFORUM_HEADER, falls to TYPE_HEADER.
        if (item instanceof Subforum) {
            return TYPE_SUBFORUM;
        } else if (item instanceof Topic) {
            return TYPE_TOPIC;
        } else if (item instanceof AdContent) {
            return TYPE_AD;
        } else if (EMPTY.equals(item)) {
            return TYPE_EMPTY;
        } else if (FOOTER.equals(item)) {
            return TYPE_FOOTER;
        }
        return TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers and the empty notice share the section layout and differ only in the text set on
        // bind.
        if (viewType == TYPE_HEADER || viewType == TYPE_EMPTY) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.subforum_section_item, parent, false)) {
            };
        }
        // Other rows get an empty frame. The real row is put inside on bind, so the renderers can
        // reuse the previous child.
        FrameLayout frame = new FrameLayout(activity);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((TextView) holder.itemView.findViewById(R.id.section_title)).setText(SUBFORUM_HEADER.equals(item)
                        ? R.string.subforum_header : ANNOUNCEMENT_HEADER.equals(item) ? R.string.announcement_header : R.string.topics_header);
                break;
            case TYPE_EMPTY:
                ((TextView) holder.itemView.findViewById(R.id.section_title)).setText(R.string.subforum_no_topics);
                break;
            case TYPE_SUBFORUM:
                bindSubforum((FrameLayout) holder.itemView, (Subforum) item, position);
                break;
            case TYPE_TOPIC:
                FrameLayout frame = (FrameLayout) holder.itemView;
                // The old child is offered for reuse and swapped out only when the renderer
                // returns a different view.
                View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
                View row = renderer.getTopicView(old, frame, (Topic) item, forumStatus);
                if (row != old) {
                    frame.removeAllViews();
                    frame.addView(row);
                }
                frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at tap time, so the position stays right even
                        // if rows above were removed after the bind.
                        callback.onCardAction(CardActionName.DiscussionCard_ItemClickAction, item, holder.getAdapterPosition());
                    }
                });
                frame.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        callback.onItemLongPress(item);
                        return true;
                    }
                });
                break;
            case TYPE_AD:
                FrameLayout adFrame = (FrameLayout) holder.itemView;
                // The frame may still hold another ad from its last bind.
                adFrame.removeAllViews();
                // The slot's own view: the first bind starts its queue, and it fills once a network
                // answers. A slot of an ad-free subforum stays empty.
                AdContent ad = (AdContent) item;
                if (!ad.destroyed) {
                    ad.markWantsView(true);
                    View adView = ad.getAdView(null);
                    // A view can have only one parent, and the ad view may still sit in the frame
                    // of an earlier bind, so it is detached first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adFrame.addView(adView);
                }
                break;
            default:
                break;
        }
    }

    /** A child subforum's row: unread in bold, followed with a bell; a tap opens its page. */
    private void bindSubforum(FrameLayout frame, final Subforum forum, int position) {
        // Walks back to the start of the run of consecutive subforum rows that holds this one.
        // With [SUBFORUM_HEADER, A, B, C], binding C at 3 walks back to 1, so C is index 2 of its
        // run.
        int first = items.indexOf(forum);
        while (first > 0 && items.get(first - 1) instanceof Subforum) {
            first--;
        }
        View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        // The index within the run, not the list position, is passed to getForumView.
        View row = Subforum.getForumView(position - first, forum, old, frame, forumStatus, activity, null, false);
        if (row != old) {
            frame.removeAllViews();
            frame.addView(row);
        }
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same extras as SubForumActivity.start, so the new page finds the
                // subforum, its forum and the session by id.
                Intent intent = new Intent(activity, SubForumActivity.class);
                intent.putExtra("subforum", forum);
                intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
                intent.putExtra("tapatalk_forum_id", forumStatus.getId());
                activity.startActivity(intent);
            }
        });
        frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callback.onItemLongPress(forum);
                return true;
            }
        });
    }
}
