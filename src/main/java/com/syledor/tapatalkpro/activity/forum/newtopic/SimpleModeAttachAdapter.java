/*
 * Keeps an ordered list of upload items, keyed by int ids the caller chooses, and draws each one
 * as a plain TextView tile, with an add tile always last. The caller adds an item per upload, then
 * moves it along with setStatus, updateProgress and setAttachment as the upload runs. When the
 * post is sent, isUploadFinished and getAttachmentsBBcode read the items, and retry removes the
 * failed ones.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The upload tiles of a compose screen, one per upload id, then an add tile. Each tile holds its
 * upload's status, percent, and the BBcode it adds to the body once done.
 */
public class SimpleModeAttachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum Status {
        Uploading, Failed, Done
    }

    /** Hears the add tile. */
    public interface OnAttachmentItemClickListener {
        void onAddClick();
    }

    /** Hears a retry that started a new attachment group, with its id. */
    public interface RetryCallback {
        void onRetried(String attachID);
    }

    /**
     * An upload tile's state. A new item starts as Uploading, at 0 percent, with empty BBcode.
     */
    static final class Item {
        int id;
        Uri uri;
        Status status = Status.Uploading;
        int progress;
        String bbcode = "";
        String attachId;
    }

    private final List<Item> items = new ArrayList<>();
    private OnAttachmentItemClickListener listener;

    /**
     * The context is not kept.
     */
    public SimpleModeAttachAdapter(android.content.Context context) {
    }

    public void setOnItemClickListener(OnAttachmentItemClickListener listener) {
        this.listener = listener;
    }

    private Item find(int id) {
        for (Item item : items) {
            if (item.id == id) return item;
        }
        return null;
    }

    /**
     * Ids are not checked for duplicates. If two items share an id, find and every setter reach
     * only the first one; hasItem lets a caller check before adding.
     */
    public void addItem(Uri uri, int id) {
        Item item = new Item();
        item.id = id;
        item.uri = uri;
        items.add(item);
        notifyDataSetChanged();
    }

    public boolean hasItem(int id) {
        return find(id) != null;
    }

    public void setStatus(int id, Status status) {
        Item item = find(id);
        if (item != null) {
            item.status = status;
            notifyDataSetChanged();
        }
    }

    public void updateProgress(int id, int percent) {
        Item item = find(id);
        if (item != null) {
            item.progress = percent;
            notifyDataSetChanged();
        }
    }

    /**
     * Neither this method nor setAttachment redraws, since tiles never show the BBcode.
     */
    public void setContent(int id, String bbcode) {
        Item item = find(id);
        if (item != null) item.bbcode = bbcode;
    }

    public void setAttachment(int id, String bbcode, String attachId) {
        Item item = find(id);
        if (item != null) {
            item.bbcode = bbcode;
            item.attachId = attachId;
        }
    }

    /** True when no tile is still uploading. */
    public boolean isUploadFinished() {
        for (Item item : items) {
            if (item.status == Status.Uploading) return false;
        }
        return true;
    }

    /** The BBcode of the finished tiles, each on a line of its own after the body. */
    public String getAttachmentsBBcode() {
        // Example: a Done item with [b]x, a Done item with empty BBcode, and a Failed item give a
        // newline followed by [b]x. Only the first item adds a line.
        StringBuilder builder = new StringBuilder();
        for (Item item : items) {
            if (item.status == Status.Done && !StringUtils.isEmpty(item.bbcode)) {
                builder.append("\n").append(item.bbcode);
            }
        }
        return builder.toString();
    }

    /**
     * Drops the failed tiles, so they can be picked again. The kept uploads stay in their group,
     * so the callback is not told of a new one.
     */
    public void retry(RetryCallback callback) {
        // Removal goes through the iterator, because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            if (it.next().status == Status.Failed) it.remove();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the number of items, for the add tile at position items.size().
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every tile is a bare TextView, so a single view type serves both upload tiles and the
        // add tile.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tile = (TextView) holder.itemView;
        if (position == items.size()) {
            tile.setText("+");
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAddClick();
                }
            });
            return;
        }
        Item item = items.get(position);
        // A recycled view may still carry the add tile's listener, so the listener is cleared
        // before an upload tile is drawn.
        tile.setOnClickListener(null);
        // Failed and Done show fixed texts. Any other status shows the progress, so 42 is shown as
        // 42%.
        if (item.status == Status.Failed) tile.setText(R.string.upload_failed_tile);
        else if (item.status == Status.Done) tile.setText(R.string.upload_done_tile);
        else tile.setText(item.progress + "%");
    }
}
