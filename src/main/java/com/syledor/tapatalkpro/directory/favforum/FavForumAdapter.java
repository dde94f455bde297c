/*
 * Feeds a RecyclerView of followed items through the advrecyclerview expandable manager. Group
 * rows come from FavForumDataSource and are typed by a base bit (forum, add-more, tip, section
 * title) plus a list (256) or grid (512) flag. Child rows are subforums and appear only in list
 * mode. View holders receive the listeners held here when they are created, so a setter called
 * later reaches only holders built after it. Reordering runs in steps: beginDrag collapses forum
 * groups and marks one group, the library then consults the drag checks and calls onMoveGroupItem,
 * and finishDrag clears the mark and reloads the rows.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.bean.FavItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.SubforumExpandPrefs;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This adapter supports expandable items on fav forum page.
 */
public final class FavForumAdapter extends AbstractExpandableItemAdapter
        implements ExpandableDraggableItemAdapter {

    /**
     * Each of these is copied into a view holder when it is created, so changing one later reaches
     * only holders created after the change.
     */
    private ForumListListener clickListener;
    private ItemLongClickListener longClickListener;
    private MoveListener moveListener;
    private ChildClickListener childClickListener;
    private ChildLongClickListener childLongClickListener;

    /**
     * Package-private source of all group and child rows; every count, id and item the adapter
     * reports is read from it.
     */
    FavForumDataSource dataSource;

    /**
     * False means grid mode: it picks the 512 flag in group view types and makes getChildCount
     * report no children.
     */
    private boolean listMode = false;
    /**
     * Group position picked for moving, or -1 when no move is running; view holders read and test
     * it directly.
     */
    int draggedPosition = -1;

    private Activity activity;
    private LayoutInflater inflater;
    private RecyclerViewExpandableItemManager expandableManager;
    private int pendingCount = 0;

    public FavForumAdapter(Activity activity,
                           FavForumDataSource dataSource,
                           RecyclerViewExpandableItemManager expandableManager) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.expandableManager = expandableManager;
        this.dataSource = dataSource;

        // Item ids come from the data source's getGroupId and getChildId, so those must stay
        // unique and fixed for each item across data changes.
        setHasStableIds(true);
    }

    /**
     * While dragging, the row is enlarged (1.05 in list mode, 1.2 in grid mode), faded slightly
     * and lifted; otherwise all four properties return to rest.
     */
    private static void setDragScale(View view, boolean isListMode, boolean isDragging) {
        if (isDragging) {
            float scale = isListMode ? 1.05f : 1.2f;
            ViewCompat.setScaleX(view, scale);
            ViewCompat.setScaleY(view, scale);
            ViewCompat.setAlpha(view, 0.95f);
            ViewCompat.setTranslationZ(view, 2);
        } else {
            ViewCompat.setScaleX(view, 1);
            ViewCompat.setScaleY(view, 1);
            ViewCompat.setTranslationZ(view, 0);
            ViewCompat.setAlpha(view, 1);
        }
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setChildLongClickListener(ChildLongClickListener listener) {
        this.childLongClickListener = listener;
    }

    public void setClickListener(ForumListListener listener) {
        this.clickListener = listener;
    }
    public void setLongClickListener(ItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Does nothing when the mode is unchanged. After a switch, every group's view type moves
     * between the 256 and 512 flags and child counts change, so all rows are reloaded and
     * list-mode forums are re-expanded from saved preferences.
     */
    public void setListMode(boolean isListMode) {
        if (listMode != isListMode) {
            listMode = isListMode;

            notifyDataSetChanged();
            for (int i=0;i<dataSource.getGroupCount();++i) {
                expandGroupIfNeeded(i);
            }
        }
    }

    /**
     * Reloads all rows and reapplies auto-expansion to each group in the current mode, without the
     * unchanged-mode check that setListMode makes.
     */
    public void refreshGroups() {
        notifyDataSetChanged();
        for (int i=0;i<dataSource.getGroupCount();++i) {
            expandGroupIfNeeded(i);
        }
    }

    public boolean isDragging() {
        return draggedPosition != -1;
    }

    /**
     * Maps a view inside a row to its group: holder, then flat adapter position, then the
     * manager's packed position. Returns -1 when no holder is found or the holder has no adapter
     * position.
     */
    public int getGroupPosition(View child) {
        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(child);
        int result = -1;
        if (holder != null) {
            int flatPosition = holder.getAdapterPosition();
            if (flatPosition != RecyclerView.NO_POSITION) {
                long expandablePosition = expandableManager.getExpandablePosition(flatPosition);
                result = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
            }
        }
        return result;
    }

    /**
     * Same lookup as getGroupPosition, but yields the child index from the packed position; -1
     * when the view has no holder or adapter position.
     */
    public int getChildPosition(View child) {
        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(child);
        int result = -1;
        if (holder != null) {
            int flatPosition = holder.getAdapterPosition();
            if (flatPosition != RecyclerView.NO_POSITION) {
                long expandablePosition = expandableManager.getExpandablePosition(flatPosition);
                result = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
            }
        }
        return result;
    }

    /**
     * True only for forum or tag rows (base type 1) whose data source has children. It asks the
     * data source, not getChildCount, so it can be true in grid mode too.
     */
    public boolean hasChildren(int groupPosition) {
        return getGroupBaseType(groupPosition) == 1 && dataSource.getChildCount(groupPosition) > 0;
    }

    public Object getGroupItem(int groupPosition) {
        return dataSource.getGroupItem(groupPosition);
    }

    /**
     * Expands through the manager only when shouldExpandGroup allows it; groups it rejects are
     * left as they are, not collapsed.
     */
    void expandGroupIfNeeded(int groupPosition) {
        if (shouldExpandGroup(groupPosition)) {
            expandableManager.expandGroup(groupPosition);
        }
    }

    /**
     * Expands only a list-mode forum that has subforums and whose id is not marked collapsed in
     * SubforumExpandPrefs.
     */
    private boolean shouldExpandGroup(int groupPosition) {
        boolean shouldExpand = false;
        int groupType = getGroupItemViewType(groupPosition);
        // 257 is a forum, tag or chat room in list mode (1|256); only forums have subforums. Grid
        // forums and other rows are never auto-expanded.
        if (groupType == 257 && dataSource.getGroupItem(groupPosition) instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) dataSource.getGroupItem(groupPosition);
            if (hasChildren(groupPosition) && !SubforumExpandPrefs.isCollapsed(activity, forum.getId())) {
                shouldExpand = true;
            }
        }

        return shouldExpand;
    }

    // View type flag: 256 for list mode, 512 for grid mode
    private int groupViewFlag() {
        if (listMode) {
            return 256;
        } else {
            return 512;
        }
    }

    /**
     * Strips the 0x100 and 0x200 mode flags: 258 or 514 give 2, 257 or 513 give 1, and 4 and 16
     * pass through unchanged.
     */
    public int getGroupBaseType(int groupPosition) {
        int groupItemType = getGroupItemViewType(groupPosition);
        return groupItemType & ~0x100 & ~0x200;
    }

    @Override
    public int getGroupCount() {
        return dataSource.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        if (!listMode) {
            // Don't show any child in grid mode.
            return 0;
        }
        return dataSource.getChildCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return dataSource.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return dataSource.getChildId(groupPosition, childPosition);
    }

    // Base types: 1 forum, 2 add-more action, 4 tip, 16 section title
    @Override
    public int getGroupItemViewType(int groupPosition) {
        // The checks run in this order, so a row the data source reports as add-more wins over tip
        // or section title. Possible results are 257 and 258 in list mode, 513 and 514 in grid
        // mode, and 4 or 16 in either mode.
        if (dataSource.isAddMoreItem(groupPosition)) {
            return 2 | groupViewFlag();
        } else if (dataSource.isTip(groupPosition)) {
            // The list/grid flag is not applied here.
            return 4;
        } else if (dataSource.isSectionTitle(groupPosition)) {
            return 16;
        } else {
            return 1 | groupViewFlag();
        }
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Children take their group's base type. Subforums of a forum row get 1, or 8 for a
        // right-to-left name; children of any other group keep that group's base.
        int type = getGroupBaseType(groupPosition);
        if (type == 1) {
            try {
                Subforum subforum = (Subforum) dataSource.getChildItem(groupPosition,
                        childPosition);
                // Names starting with a Hebrew or Arabic letter use the right-to-left type
                if (subforum.getName().charAt(0) >= 1424 && subforum.getName().charAt(0) <= 1791) {
                    type = 8;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Every value getGroupItemViewType can return (257, 513, 258, 514, 4, 16) has a branch,
        // and each branch pairs one layout with its holder class.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 257) {
            View cellView = inflater.inflate(R.layout.fav_forum_item, parent, false);
            ListForumViewHolder realHolder = new ListForumViewHolder(cellView, this, clickListener, longClickListener);
            holder = realHolder;
            // Themed icons and floating backgrounds are set once here; binding later swaps the
            // more icon and toggles the floating views according to the drag state.
            realHolder.moreButton.setImageResource(ThemeUtil.getThemedResource(activity, R.drawable.cardview_moreicon_s, R.drawable.cardview_moreicon_s_dark));
            realHolder.topFloatingView.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.drawable.list_item_floating_top, R.drawable.list_item_floating_top_dark));
            realHolder.bottomFloatingView.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.drawable.list_item_floating_bottom, R.drawable.list_item_floating_bottom_dark));

        } else if (viewType == 513) {
            View cellView = inflater.inflate(R.layout.fav_forum_grid_item, parent, false);
            GridForumViewHolder realHolder = new GridForumViewHolder(cellView, this, clickListener, longClickListener);
            holder = realHolder;
            realHolder.proBadge.setImageResource(R.drawable.tapatalk_icon_gray);

        } else if (viewType == 258) {
            // The add-more row reuses the list forum layout with fixed text and icon and no
            // floating views. Binding never touches type 258, so this set-up is final.
            View cellView = inflater.inflate(R.layout.fav_forum_item, parent, false);
            ListForumViewHolder realHolder = new ListForumViewHolder(cellView, this, clickListener, longClickListener);
            holder = realHolder;
            realHolder.titleView.setText(activity.getString(R.string.forum_list_no_account_action));
            realHolder.logoView.setImageResource(ThemeUtil.getThemedResource(activity, R.drawable.menu_add_more, R.drawable.menu_add_more_dark));
            realHolder.logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            realHolder.moreButton.setImageDrawable(null);
            realHolder.topFloatingView.setVisibility(View.GONE);
            realHolder.bottomFloatingView.setVisibility(View.GONE);

        } else if (viewType == 514) {
            // The grid add-more cell shows its add icon in the badge view; like 258, it is never
            // rebound.
            View cellView = inflater.inflate(R.layout.fav_forum_grid_item, parent, false);
            GridForumViewHolder realHolder = new GridForumViewHolder(cellView, this, clickListener, longClickListener);
            holder = realHolder;
            realHolder.titleView.setText(activity.getString(R.string.forum_list_no_account_action));
            realHolder.proBadge.setImageResource(ThemeUtil.getThemedResource(activity, R.drawable.menu_add_more, R.drawable.menu_add_more_dark));

        } else if (viewType == 4) {
            View cellView = inflater.inflate(R.layout.large_tip_layout, parent, false);
            LargeTipViewHolder realHolder = new LargeTipViewHolder(cellView, this, clickListener, longClickListener);
            holder = realHolder;

        } else if (viewType == 16) {
            View cellView = inflater.inflate(R.layout.section_title_with_action, parent, false);
            SectionTitleViewHolder realHolder = new SectionTitleViewHolder(cellView, this, clickListener);
            holder = realHolder;
        }
        return holder;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // All child types, including 8, share one subforum layout and one holder class.
        View cellView = inflater.inflate(R.layout.subscribe_forum_item, parent, false);
        SubforumViewHolder realHolder = new SubforumViewHolder(cellView, this, childClickListener, childLongClickListener);
        return realHolder;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        DirectoryHolderBase holderBase = (DirectoryHolderBase)holder;

        // Only 257, 513 and 16 are bound here; add-more and tip rows keep what
        // onCreateGroupViewHolder set.
        if (viewType == 257) {
            ListForumViewHolder listHolder = (ListForumViewHolder) holderBase;

            if (dataSource.getGroupItem(groupPosition) instanceof TapatalkForum) {
                TapatalkForum forum = (TapatalkForum)dataSource.getGroupItem(groupPosition);

                listHolder.titleView.setText(forum.getName());
                ImageLoader.loadImage(activity, forum.getIconUrl(),
                        listHolder.logoView,
                        R.drawable.tapatalk_icon_gray);

                // The badge shows only for forums whose type is exactly "proboards"; an empty type
                // hides it.
                if (!StringUtils.isEmpty(forum.getType()) && forum.getType().equals("proboards")) {
                    listHolder.proBadge.setVisibility(View.VISIBLE);
                } else {
                    listHolder.proBadge.setVisibility(View.GONE);
                }

                listHolder.titleView.setCompoundDrawablePadding(10);
            } else if (dataSource.getGroupItem(groupPosition) instanceof InterestTag) {
                listHolder.titleView.setText(((InterestTag) dataSource.getGroupItem(groupPosition)).getTagDisplay());
                listHolder.logoView.setImageResource(R.drawable.tapatalk_icon_gray);
                listHolder.proBadge.setVisibility(View.GONE);
            }

            // The row being moved shows its floating edges and a move icon in place of the more
            // icon. Every other row is reset, because holders are reused across positions.
            if (groupPosition == draggedPosition) {
                listHolder.topFloatingView.setVisibility(View.VISIBLE);
                listHolder.bottomFloatingView.setVisibility(View.VISIBLE);
                listHolder.moreButton.setImageResource(ThemeUtil.getThemedResource(activity, R.drawable.cardview_moveicon, R.drawable.cardview_moveicon_dark));
            } else {
                listHolder.topFloatingView.setVisibility(View.GONE);
                listHolder.bottomFloatingView.setVisibility(View.GONE);
                listHolder.moreButton.setImageResource(ThemeUtil.getThemedResource(activity, R.drawable.cardview_moreicon_s, R.drawable.cardview_moreicon_s_dark));
            }

            // Not scaled only while dragging (flag 1) without the active flag (2)
            final int dragState = listHolder.getDragStateFlags();
            boolean scaleAllowed = (dragState & 2) != 0 || (dragState & 1) == 0;
            setDragScale(listHolder.itemView, true, groupPosition == draggedPosition && scaleAllowed);

        } else if (viewType == 513) {
            GridForumViewHolder gridHolder = (GridForumViewHolder) holderBase;
            Object forum_obj = dataSource.getGroupItem(groupPosition);

            if (forum_obj instanceof TapatalkForum) {
                TapatalkForum forum = (TapatalkForum) forum_obj;

                // INVISIBLE keeps the badge's space in the cell, unlike GONE.
                gridHolder.proBadge.setVisibility(View.INVISIBLE);

                gridHolder.titleView.setText(forum.getName());
                ImageLoader.loadImage(activity, forum.getIconUrl(),
                        gridHolder.logoView,
                        R.drawable.tapatalk_icon_gray_grid);

                // A rough frame marks the cell being moved and a thin frame marks the rest.
                if (groupPosition == draggedPosition) {
                    gridHolder.frameView.setBackgroundResource(R.drawable.bg_rectangle_frame_gray_rough);
                } else {
                    gridHolder.frameView.setBackgroundResource(R.drawable.bg_rectangle_frame_gray_thin);
                }

                final int dragState = gridHolder.getDragStateFlags();
                boolean scaleAllowed = (dragState & 2) != 0 || (dragState & 1) == 0;
                setDragScale(gridHolder.itemView, false, groupPosition == draggedPosition && scaleAllowed);
            } else if (forum_obj instanceof InterestTag) {
                gridHolder.titleView.setText(((InterestTag) forum_obj).getTagDisplay());
            }
        } else if (viewType == 16) {
            SectionTitleViewHolder sectionTitleViewHolder = (SectionTitleViewHolder) holderBase;
            // The section divider shows only in grid mode.
            sectionTitleViewHolder.bottomDivider.setVisibility(listMode ? View.GONE : View.VISIBLE);

        }
    }
    
    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        SubforumViewHolder subHolder = (SubforumViewHolder) holder;

        // The child name is read only while the group still passes shouldExpandGroup, and only for
        // a forum or tag base or a right-to-left child type.
        if (shouldExpandGroup(groupPosition)) {
            if (getGroupBaseType(groupPosition) == 1 || viewType == 8) {
                Subforum subForum = (Subforum) dataSource.getChildItem(groupPosition, childPosition);
                subHolder.forumNameText.setText(subForum.getName());
            }
        }
    }
    
    /**
     * Children can never start a drag; only groups move.
     */
    @Override
    public boolean onCheckChildCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        return false;
    }

    @Override
    public boolean onCheckGroupCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int x, int y) {
        // A group can start dragging only after beginDrag has picked it, and only that one group.
        // With no pick (-1), nothing can be dragged.
        return draggedPosition != -1 && groupPosition == draggedPosition;
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(RecyclerView.ViewHolder holder, int groupPosition) {
        // With no header and no footer this returns null, the library's way of leaving the range
        // open.
        if ((dataSource.getFooterCount() == 0) && (dataSource.getHeaderCount() == 0))
            return null;

        int headerCount = dataSource.getHeaderCount();
        int footerCount = dataSource.getFooterCount();

        // The range covers the rows between the headers and the footers, inclusive. With 1 header,
        // 1 footer and 10 groups, start is 1, end is 9, and the range is 1 to 8.
        int start = headerCount;
        int end = getGroupCount() - footerCount;

        return new ItemDraggableRange(start, end - 1);
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        // A drop target must lie inside the followed-items block right after the headers. With 2
        // headers and 5 items, positions 2 to 6 are accepted.
        return (dropGroupPosition < dataSource.getForums().size() + dataSource.getHeaderCount())
                && (dropGroupPosition >= dataSource.getHeaderCount());
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return false;
    }

    /**
     * A non-null child view overrides the given position with the group that view sits in. A
     * negative position removes nothing and returns null. Otherwise the item leaves the data
     * source before the manager is notified, so the data already matches when it is told.
     */
    public FavItem detachGroupItem(int groupPosition, View child) {
        if (child != null) {
            groupPosition = getGroupPosition(child);
        }
        if (groupPosition < 0) {
            return null;
        }

        FavItem results = dataSource.removeGroup(groupPosition);
        expandableManager.notifyGroupItemRemoved(groupPosition);
        return results;
    }

    /**
     * Resolves the row before collapsing anything, then collapses every expanded forum or tag
     * group so that only group rows sit between groups during the move. It stores the picked
     * position (-1 if the view has no row), rebinds all rows to show the drag visuals, and returns
     * the position for scrolling.
     */
    public int beginDrag(View v) {
        int groupPosition = getGroupPosition(v);

        for (int i=0;i<dataSource.getGroupCount();++i) {
            if (getGroupBaseType(i) == 1 && expandableManager.isGroupExpanded(i)) {
                expandableManager.collapseGroup(i);
            }
        }

        draggedPosition = groupPosition;
        notifyDataSetChanged();

        return draggedPosition;
    }

    /**
     * The full reload is posted to a Handler on the calling thread, which needs a Looper, so it
     * runs after this call returns. The immediate notify targets the drop position, or the old
     * dragged position when -1 is passed. draggedPosition is cleared first, so that rebind already
     * shows the row at rest.
     */
    public void finishDrag(final int dropGroupPosition) {
        new Handler().post(new ResetDragRunnable(this));

        int groupPositionToNotify = dropGroupPosition == -1 ? draggedPosition : dropGroupPosition;
        draggedPosition = -1;

        expandableManager.notifyGroupItemChanged(groupPositionToNotify);
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
        // The data moves first, then the drag ends at the new position, and only then is the
        // listener told, so it sees the new order.
        dataSource.moveGroup(fromGroupPosition, toGroupPosition);
        finishDrag(toGroupPosition);

        if (moveListener != null) {
            moveListener.onGroupMoved();
        }
    }

    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false stops the library from toggling groups on tap; expansion changes only
        // through explicit manager calls.
        return false;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Reset any drag scaling on the recycled view
        setDragScale(holder.itemView, false, false);
    }

    public ArrayList<FavItem> getGroupItems() {
        return dataSource.getForums();
    }

    /**
     * Holds the adapter weakly so a pending post does not keep it alive; if the adapter has been
     * collected, the run does nothing.
     */
    static class ResetDragRunnable implements Runnable {
        WeakReference<FavForumAdapter> adapterRef;

        public ResetDragRunnable(FavForumAdapter adapter) {
            adapterRef = new WeakReference<FavForumAdapter>(adapter);
        }
        @Override
        public void run() {
            // Reloads the adapter once the drag has ended
            if (adapterRef != null && adapterRef.get() != null) {
                adapterRef.get().notifyDataSetChanged();
            }
        }
    }
}
