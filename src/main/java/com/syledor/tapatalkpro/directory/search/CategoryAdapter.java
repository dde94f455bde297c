/*
 * Feeds an expandable RecyclerView with up to two titled groups, tags (type 1) before results
 * (type 2). setChildTags replaces the tags and addResults appends results, each redrawing the
 * whole list. Positions go through group(), so an empty group takes no position, and a group's
 * type serves as its id and as the view type of its header and children.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag page's groups, always expanded: the child tags (type 1) and the results (type 2, forums and chat
 * rooms); a group without items is left out.
 */
final class CategoryAdapter extends AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /** A titled group of rows. */
    static final class Group {
        /**
         * Both the stable group id and the view type of the group's header and rows; 1 for tags, 2
         * for results.
         */
        final int type;
        final String title;
        private final List<Object> items = new ArrayList<>();

        Group(int type, String title) {
            this.type = type;
            this.title = title;
        }

        List<Object> getItems() {
            return items;
        }
    }

    private final Activity activity;
    private final ItemClickListener clickListener;
    private final Group tagGroup;
    private final Group resultGroup;

    CategoryAdapter(Activity activity, RecyclerViewExpandableItemManager manager, ItemClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        // The two groups are built once and kept; only their item lists change.
        tagGroup = new Group(1, activity.getString(R.string.search_tags_title));
        resultGroup = new Group(2, activity.getString(R.string.search_forums_title));
        // All groups open expanded, and onCheckCanExpandOrCollapseGroup keeps them so.
        manager.setDefaultGroupsExpandedState(true);
        setHasStableIds(true);
    }

    Group getTagGroup() {
        return tagGroup;
    }

    Group getResultGroup() {
        return resultGroup;
    }

    /**
     * A null list leaves the tag group empty, which removes it from the list.
     */
    void setChildTags(List<InterestTag> tags) {
        tagGroup.items.clear();
        if (tags != null) {
            tagGroup.items.addAll(tags);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends, so successive pages of results pile up after earlier ones.
     */
    void addResults(List<Object> results) {
        resultGroup.items.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Position 0 is the tag group only while it has tags; every other position, and position 0
     * without tags, is the result group. With no tags and 3 results there is one group, and
     * position 0 gives the results.
     */
    private Group group(int groupPosition) {
        return groupPosition == 0 && !tagGroup.items.isEmpty() ? tagGroup : resultGroup;
    }

    @Override
    public int getGroupCount() {
        return (tagGroup.items.isEmpty() ? 0 : 1) + (resultGroup.items.isEmpty() ? 0 : 1);
    }

    @Override
    public int getChildCount(int groupPosition) {
        return group(groupPosition).items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return group(groupPosition).type;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are indexes within the group, so a row's id follows its position, not its
        // item.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return group(groupPosition).type;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return group(groupPosition).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Child view type equals the group type, so type 2 means a result row; anything else is
        // built as a tag text row.
        if (viewType == 2) {
            return new RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false), clickListener,
                    RecommendedGroupViewHolder.GroupChannel.TK_CATEGORY);
        }
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the holder's adapter position at tap time, not the child index within
                // the tag group.
                clickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        ((TextView) holder.itemView).setText(group(groupPosition).title);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Tag rows expect InterestTag items, which setChildTags supplies.
        Object item = group(groupPosition).items.get(childPosition);
        if (holder instanceof RecommendedGroupViewHolder) {
            ((RecommendedGroupViewHolder) holder).bind(item);
        } else {
            ((TextView) holder.itemView).setText(((InterestTag) item).getTagDisplay());
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // False keeps every group as it is when its header is tapped.
        return false;
    }
}
