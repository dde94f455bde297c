package com.syledor.tapatalkpro.directory.favforum;

import com.syledor.tapatalkpro.bean.FavItem;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The groups of the followed forums list: the tip (when shown) and the section title on top, the
 * followed items (forums, tags, chat rooms) in their order, then 'add more'; a forum's children
 * are its followed subforums.
 */
final class FavForumDataSource {
    static final String TIP = "tip";
    static final String SECTION_TITLE = "section_title";
    static final String ADD_MORE = "add_more";

    /**
     * Followed items in display order; group position is header count plus index here.
     */
    private final ArrayList<FavItem> forums = new ArrayList<FavItem>();
    /**
     * Keyed by forum id; a forum with no entry has no children.
     */
    private final HashMap<Integer, ArrayList<Subforum>> subforums = new HashMap<Integer, ArrayList<Subforum>>();
    /**
     * While false no group has children, whatever the map holds.
     */
    private boolean expandable;
    private boolean tipShown;

    FavForumDataSource(ArrayList<FavItem> forums) {
        if (forums != null) {
            this.forums.addAll(forums);
        }
    }

    /** Replaces the followed items and each forum's followed subforums (by forum id). */
    void setData(ArrayList<FavItem> items, HashMap<Integer, ArrayList<Subforum>> children) {
        forums.clear();
        forums.addAll(items);
        subforums.clear();
        subforums.putAll(children);
    }

    void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    boolean isTipShown() {
        return tipShown;
    }

    void setTipShown(boolean tipShown) {
        this.tipShown = tipShown;
    }

    /** The tip is a full-width row that lays itself out: the grid keeps no extra header space for it. */
    int getTipHeight() {
        return 0;
    }

    /**
     * The section title is always there, the tip only when shown: 2 or 1.
     */
    int getHeaderCount() {
        return tipShown ? 2 : 1;
    }

    int getFooterCount() {
        return 1;
    }

    /** The number of followed items. */
    int getCount() {
        return forums.size();
    }

    ArrayList<FavItem> getForums() {
        return forums;
    }

    /**
     * Example: tip shown and 3 items gives 2 + 3 + 1 = 6 groups, items at 2 to 4 and 'add more' at
     * 5.
     */
    int getGroupCount() {
        return getHeaderCount() + forums.size() + getFooterCount();
    }

    /** Every group in order, so that a group's index is its position. */
    List<Object> getGroups() {
        ArrayList<Object> groups = new ArrayList<Object>();
        for (int i = 0; i < getGroupCount(); i++) {
            groups.add(getGroupItem(i));
        }
        return groups;
    }

    boolean isTip(int groupPosition) {
        return tipShown && groupPosition == 0;
    }

    /**
     * The title is the last header row: position 1 with the tip, 0 without.
     */
    boolean isSectionTitle(int groupPosition) {
        return groupPosition == getHeaderCount() - 1;
    }

    boolean isAddMoreItem(int groupPosition) {
        return groupPosition == getGroupCount() - 1;
    }

    Object getGroupItem(int groupPosition) {
        // Out-of-range positions give null, so callers must not cast blindly.
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return null;
        }
        if (isTip(groupPosition)) {
            return TIP;
        }
        if (isSectionTitle(groupPosition)) {
            return SECTION_TITLE;
        }
        if (isAddMoreItem(groupPosition)) {
            return ADD_MORE;
        }
        return forums.get(groupPosition - getHeaderCount());
    }

    private ArrayList<Subforum> children(int groupPosition) {
        Object item = getGroupItem(groupPosition);
        if (!expandable || !(item instanceof TapatalkForum)) {
            return null;
        }
        return subforums.get(((TapatalkForum) item).getId());
    }

    int getChildCount(int groupPosition) {
        ArrayList<Subforum> children = children(groupPosition);
        return children == null ? 0 : children.size();
    }

    /**
     * Call only where getChildCount is above zero; otherwise there is no list to read.
     */
    Object getChildItem(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    void removeChild(int groupPosition, int childPosition) {
        children(groupPosition).remove(childPosition);
    }

    /** Ids stay with their item: fixed rows 1 to 3, followed items from their order key. */
    long getGroupId(int groupPosition) {
        // Fixed rows are matched by identity with the constants getGroupItem returns. Followed
        // items get 16 plus a 26-bit hash, at most 16 + 67,108,863, so they never meet ids 1 to 3.
        Object item = getGroupItem(groupPosition);
        if (item == TIP) {
            return 1;
        } else if (item == SECTION_TITLE) {
            return 2;
        } else if (item == ADD_MORE) {
            return 3;
        }
        // the expandable list takes group ids of 28 bits at most
        return 16L + (((FavItem) item).getOrderKey().hashCode() & 0x3FFFFFF);
    }

    long getChildId(int groupPosition, int childPosition) {
        return ((Subforum) getChildItem(groupPosition, childPosition)).getSubforumId().hashCode();
    }

    /** Takes a followed item out of the list; other rows can't be removed (null). */
    FavItem removeGroup(int groupPosition) {
        // Example: with the tip shown, group 2 is list index 0.
        int index = groupPosition - getHeaderCount();
        if (index < 0 || index >= forums.size()) {
            return null;
        }
        return forums.remove(index);
    }

    void moveGroup(int fromGroupPosition, int toGroupPosition) {
        // Both positions must be followed-item groups. The item is removed first, so
        // toGroupPosition names its place in the shortened list.
        if (fromGroupPosition == toGroupPosition) {
            return;
        }
        FavItem item = forums.remove(fromGroupPosition - getHeaderCount());
        forums.add(toGroupPosition - getHeaderCount(), item);
    }
}
