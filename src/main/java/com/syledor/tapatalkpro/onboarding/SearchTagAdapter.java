/*
 * Backs a tag picking list with a search bar header at position 0, then the tags, then a footer,
 * or no-data rows in place of the tags and footer. View types are 0 header, 2 tag, 1 footer and
 * 1002 no-data, the last drawn through MessageViewHolder. selectedTags is shared with
 * TagViewHolder, which changes it directly on taps and calls addTag or updateTag so rows redraw.
 * Taps on header, footer, tag and no-data rows all reach OnTagSelectListener, which must be set
 * before any tap.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.directory.feed.MessageViewHolder;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class SearchTagAdapter extends FeedListAdapter {

    private boolean noData = false;

    private ArrayList<InterestTag> tags = new ArrayList<>();
    OnTagSelectListener listener;
    ArrayList<InterestTag> selectedTags = new ArrayList<>();

    public SearchTagAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Counts the footer row: 1 while noData is false, 0 in the no-data state.
     */
    private int getOffset(){
        return (noData ? 0 : 1);
    }

    /**
     * With three tags and noData false, positions run 0 header, 1 to 3 tags[0] to tags[2], 4
     * footer. With noData true, every position after the header returns null.
     */
    @Override
    public final Object getItem(int mPosition) {
        return mPosition <= 0 ? "header"
                : (mPosition >= getItemCount() - getOffset()) ? "footer"
                : noData ? null
                : tags
                .get(mPosition - 1);
    }

    public final ArrayList<InterestTag> getSelectedTags() {
        return selectedTags;
    }

    public final void updateTag(InterestTag tag) {
        if (tags != null) {
            // A tag at list index k sits at adapter position k + 1, after the header.
            int position = tags.indexOf(tag);
            if (position >= 0) {
                notifyItemChanged(position + 1);
            }
        }
    }
    /**
     * Marks the tag selected; a new tag goes to the top of the list, adapter position 1, and one
     * already listed is just redrawn.
     */
    public final void addTag(InterestTag tag, boolean isScroll) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        selectedTags.add(tag);
        if (!tags.contains(tag)) {
            tags.add(0, tag);
            notifyItemInserted(1);
        } else {
            notifyItemChanged(tags.indexOf(tag) + 1);
        }
    }

    public final void setListener(OnTagSelectListener onTagSelectListener) {
        listener = onTagSelectListener;
    }

    public final void setTags(ArrayList<InterestTag> list) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        // Replacing the tags also clears the selection.
        tags.clear();
        if (selectedTags != null) {
            selectedTags.clear();
        }
        tags.addAll(list);
        notifyDataSetChanged();

    }

    public final void setNoData(boolean noData) {
        this.noData = noData;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Header plus tags plus footer, plus one more row with noData; three tags give 5 rows
        // either way, since the footer and the no-data row swap.
        return 1 + tags.size() + getOffset() + (noData ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int mPosition) {
        // null items, which exist only with noData, map to type 1002; onCreateViewHolder inflates
        // by these type numbers.
        Object object = getItem(mPosition);
        if ("header".equals(object)) {
            return 0;
        } else if ("footer".equals(object)) {
            return 1;
        } else if (noData) {
            return 1002;
        }
        return 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Only no-data rows use MessageViewHolder; a tap on one reports its position to the
        // listener's onSelect.
        if (viewHolder instanceof MessageViewHolder) {
            ((MessageViewHolder) viewHolder).iconView.setImageResource(R.drawable.empty_topic);
            ((MessageViewHolder) viewHolder).textView.setText(R.string.ob_choose_tag_nodata);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelect(i,SearchTagAdapter.this);
                }
            });
        } else if (getItemViewType(i) == 2) {
            InterestTag tag = (InterestTag) getItem(i);
            ((TagViewHolder) viewHolder).tagView.bindTag(tag,true);
            // Selection is drawn again from selectedTags on every bind, since holders are
            // recycled.
            if (selectedTags.contains(tag)){
                ((TagViewHolder) viewHolder).tagView.setSelect(true);
            }else{
                ((TagViewHolder) viewHolder).tagView.setSelect(false);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_choose_searchbar_item, viewGroup, false);
            // Header and footer also use TagViewHolder, whose constructor wires only their click
            // handlers.
            holder = new TagViewHolder(this, view,  viewType);
        } else if (viewType == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_choose_footer_item, viewGroup, false);
            holder = new TagViewHolder(this, view,  viewType);
        } else if (viewType == 2) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_choose_tag_item, viewGroup, false);
            holder = new TagViewHolder(this, view,  viewType);
        } else if (viewType == 1002) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_choose_no_data, viewGroup, false);
            viewGroup.getContext();
            holder = new MessageViewHolder(view);
        }
        return holder;
    }
}
