package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.List;

/**
 * Makes the list row of a topic for the adapters that show topics: starter's avatar, title (bold
 * while it has new posts), starter's name, a line of its text and the reply count.
 */
public class TopicItemRenderer {
    private final Activity activity;

    public TopicItemRenderer(Activity activity, List<Object> items, Object adapter) {
        this(activity, items, null, adapter);
    }

    /**
     * The items and adapter are the caller's; rows are made one at a time through getTopicView.
     */
    public TopicItemRenderer(Activity activity, List<Object> items, ForumStatus forumStatus, Object adapter) {
        this.activity = activity;
    }

    /**
     * Binds topic into convertView when it is a topic row already, else into a new row.
     */
    public View getTopicView(View convertView, ViewGroup parent, Topic topic, ForumStatus forumStatus) {
        View row = convertView;
        // A recycled view is reused only when it is a topic row; any other row type gets a fresh
        // inflate.
        if (row == null || row.getId() != R.id.topic_item_row) {
            row = LayoutInflater.from(activity).inflate(R.layout.topic_item_row, parent, false);
        }
        TextView title = (TextView) row.findViewById(R.id.topic_item_title);
        title.setText(topic.getTitle());
        // NORMAL is set explicitly so that a reused row drops an earlier bold.
        title.setTypeface(null, topic.getNewPost() ? Typeface.BOLD : Typeface.NORMAL);
        // The display name is used when set; a null or empty one falls back to the author name.
        String author = topic.getDisplayUsername();
        ((TextView) row.findViewById(R.id.topic_item_author)).setText(author == null || author.isEmpty() ? topic.getAuthorName() : author);
        ((TextView) row.findViewById(R.id.topic_item_content)).setText(topic.getShortContent());
        ((TextView) row.findViewById(R.id.topic_item_replies)).setText(String.valueOf(topic.getReplyCount()));
        // The default avatar shows while loading and when the icon url is empty or fails.
        ImageLoader.loadImage(activity, topic.getIconUrl(), (ImageView) row.findViewById(R.id.topic_item_avatar), R.drawable.views_default_avatar);
        return row;
    }
}
