/*
 * Backs the tab customization list. It holds a mixed list of tab beans and plain marker strings,
 * maps each entry to one of three row types, and lets the drag-and-drop library reorder tab rows.
 * Beans are added through addTabBeans and bound to rows whose checkbox writes straight back into
 * the bean. onMoveItem moves them in place, so getItems reflects the order and checkbox choices
 * the user made when the host activity reads it back.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class CustomizationTabAdapter extends RecyclerView.Adapter implements DraggableItemAdapter {

    /**
     * Mixed list: CustomizationTabBean entries become tab rows, and other objects are compared
     * with confirmButtonKey to pick their row type. getItems creates it lazily.
     */
    private ArrayList<Object> items;
    private boolean dragEnabled = true;
    /**
     * Marker strings that can be placed in items. Any non-bean item other than confirmButtonKey,
     * such as tipMessageKey, gets the tip row type.
     */
    public static String tipMessageKey = "tip_message";
    public static String confirmButtonKey = "confirm_button";
    String filter = "";
    Activity hostActivity;

    public CustomizationTabAdapter(Activity activity) {
        this.hostActivity = activity;
        // Stable ids let RecyclerView keep track of a row while it is moved by dragging; getItemId
        // supplies them.
        setHasStableIds(true);
    }

    private Object getItem(int postion) {
        return getItems().get(postion);
    }

    public final ArrayList<Object> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Appends to the current items rather than replacing them. A null or empty list leaves the
     * adapter untouched and skips the refresh.
     */
    public final void addTabBeans(ArrayList<CustomizationTabBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }

        for (CustomizationTabBean tabBean : beans) {
            // Tab id 9001 is never shown in this list.
            if(tabBean.getTabId() == 9001) continue;
            getItems().add(tabBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Rows bound after this call hide their move icon.
     */
    public final void disableDragging(boolean disable) {
        dragEnabled = false;
    }

    @Override
    public final int getItemCount() {
        return getItems().size();
    }

    @Override
    public final long getItemId(int position) {
        // Tab rows use their tab id, so the same tab keeps its id after a move. Other items fall
        // back to hashCode.
        Object item = getItem(position);
        if (item instanceof CustomizationTabBean)
            return ((CustomizationTabBean) getItem(position)).getTabId();

        return item.hashCode();
    }

    @Override
    public final int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof CustomizationTabBean)
            return 1;

        // For example, the confirmButtonKey string yields 2 and the tipMessageKey string yields 3.
        // These numbers must match the branches in onCreateViewHolder.
        return object.equals(CustomizationTabAdapter.confirmButtonKey) ? 2 : 3;

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TabViewHolder) {
            final TabViewHolder vh = (TabViewHolder) holder;

            final CustomizationTabBean item = (CustomizationTabBean) getItem(position);
            vh.itemView.setVisibility(View.VISIBLE);
            vh.moveIcon.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);

            vh.nameView.setText(item.getTabName().toUpperCase());
            vh.moveIcon.setImageResource(ThemeUtil.getThemedResource(hostActivity, R.drawable.move_icon, R.drawable.move_icon_dark));
            vh.checkBox.setVisibility(View.GONE);
            // The recycled holder may still carry a listener for the bean it showed before.
            // Clearing it first stops setChecked below from writing this bean's state into that
            // old bean.
            vh.checkBox.setOnCheckedChangeListener(null);

            // Tab 7003 gets no checkbox, so the user cannot switch its visibility here.
            if (item.getTabId() == 7003) {
                vh.checkBox.setVisibility(View.GONE);

            } else {
                vh.checkBox.setVisibility(View.VISIBLE);
                vh.checkBox.setChecked(item.isShowByLocal());
                vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        item.setShowByLocal(b);
                    }
                });
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row toggles the checkbox; for 7003 the checkbox is hidden, but
                    // the tap still toggles it, with no listener attached.
                    vh.checkBox.setChecked(!vh.checkBox.isChecked());
                }
            });

        } else if (holder instanceof ConfirmViewHolder) {
            ConfirmViewHolder vh = (ConfirmViewHolder) holder;
            // Tapping confirm opens a dialog with the tab message and an agree button, which only
            // dismisses it.
            vh.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                    builder.setMessage(hostActivity.getString(R.string.home_moretab_dialogmessage));
                    builder.setPositiveButton(hostActivity.getString(R.string.agree), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    @Override
    public final boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Any drop position is accepted.
        return true;
    }

    @Override
    public final boolean onCheckCanStartDrag(RecyclerView.ViewHolder vh, int position, int x, int y) {
        if (vh instanceof TabViewHolder) {
            View containerView = ((TabViewHolder) vh).container;
            View dragHandleView = ((TabViewHolder) vh).moveIcon;

            // The container's position, including its translation rounded to the nearest pixel, is
            // subtracted from x and y, so the hit test runs in the container's coordinates.
            int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
            int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

            // Dragging starts only when the touch lies inside the move icon's bounds, edges
            // included. Example: with the container's left at 16 and the icon spanning 0 to 48
            // inside it, a touch at x 40 gives 24, which is inside, so the drag may start.
            return x - offsetX >= (dragHandleView.getLeft() + (int) (ViewCompat.getTranslationX(dragHandleView) + 0.5f)) &&
                    x - offsetX <= (dragHandleView.getRight() + (int) (ViewCompat.getTranslationX(dragHandleView) + 0.5f)) &&
                    y - offsetY >= (dragHandleView.getTop() + (int) (ViewCompat.getTranslationY(dragHandleView) + 0.5f)) &&
                    y - offsetY <= (dragHandleView.getBottom() + (int) (ViewCompat.getTranslationY(dragHandleView) + 0.5f));
        }
        // Tip and confirm rows can never start a drag.
        return false;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view;

        // Type 3 rows use a plain holder since nothing is bound to them. Any type other than 1 or
        // 3 becomes the confirm row.
        if (viewType == 3) {
            View v;
            v = LayoutInflater.from(hostActivity).inflate(R.layout.home_moretab_tipitem, parent, false);
            view = new RecyclerView.ViewHolder(v) {
            };

        } else if (viewType == 1) {
            View v;
            v = LayoutInflater.from(hostActivity).inflate(R.layout.customizationtab_item_view, parent, false);
            view = new TabViewHolder(this, v);

        } else {
            View v;
            v = LayoutInflater.from(hostActivity).inflate(R.layout.home_moretab_okitem, parent, false);
            view = new ConfirmViewHolder(this, v);
        }

        return view;
    }

    @Override
    public final ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // Null places no range limit on where a dragged row may go.
        return null;
    }

    @Override
    public final void onMoveItem(int fromPosition, int toPosition) {
        // A drop on its own position changes nothing, so no move is reported.
        if (fromPosition == toPosition)
            return;

        // Removing and then inserting at toPosition shifts the rows in between: moving A from 0 to
        // 2 in A, B, C gives B, C, A.
        Object item = getItems().remove(fromPosition);
        if (item instanceof CustomizationTabBean) {
            CustomizationTabBean bean = (CustomizationTabBean) item;
            getItems().add(toPosition, bean);
            notifyItemMoved(fromPosition, toPosition);
        }

    }

}
