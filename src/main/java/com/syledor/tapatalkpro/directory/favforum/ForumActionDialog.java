/*
 * Shows a long-press menu for one row of the followed list and carries out the chosen action on
 * the host controller. create2 fills the fields and a list of action keys. onCreateDialog turns
 * those keys into themed rows, and onClick maps a tapped row back to its action by index, so the
 * three must stay in step. Moving starts a drag through the host's adapter and scrolls to the
 * picked row; the other keys call host methods or switch between list and grid mode.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FavItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ForumActionDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * The row's item. A TapatalkForum supplies its name as the title and a String gives the edit
     * title; delete casts it to FavItem.
     */
    private Object target;
    private int groupPosition;
    private FavForumController host;
    private View anchorView;

    /**
     * Set by create2; together with the host's state, these decide which keys the menu offers.
     */
    private boolean expandable = false;
    private boolean gridMode = false;

    /**
     * Action keys in display order; a row's index in the dialog is its index in this list.
     */
    ArrayList<String> items = new ArrayList<String>();

    Activity activity;

    /**
     * In grid mode, the menu holds a view switch ("showasgrid" when expandable is true,
     * "showaslist" otherwise) plus add-more. In list mode it holds move (only when more than one
     * item is followed), then expand or collapse by current state (only for an expandable group
     * with children), then delete. For example, a list-mode forum with expanded subforums among
     * three follows gets move, collapse, delete.
     */
    static ForumActionDialog create2(Object target, int groupPosition, FavForumController host,
                                    View anchorView, boolean expandable, boolean gridMode) {
        ForumActionDialog dialog = new ForumActionDialog();
        dialog.target = target;
        dialog.groupPosition = groupPosition;
        dialog.host = host;
        dialog.anchorView = anchorView;
        dialog.expandable = expandable;
        dialog.gridMode = gridMode;
        dialog.items = new ArrayList<String>();

        if (gridMode) {
            dialog.items.add(expandable ? "showasgrid" : "showaslist");
            dialog.items.add("addmore");
        } else {
            if (host.forumData.getForums().size() > 1)
                dialog.items.add("move");
            if (expandable && host.adapter.hasChildren(groupPosition)) {
                if (host.expandableManager.isGroupExpanded(groupPosition))
                    dialog.items.add("collapse");
                else
                    dialog.items.add("expand");
            }
            dialog.items.add("delete");
        }

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept so that getView can pick themed icons.
        activity = getActivity();
        TextView dialogTitle = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.dialog_title_textview, null);
        if (target instanceof TapatalkForum) {
            dialogTitle.setText(((TapatalkForum) target).getName());
        } else if (target instanceof String) { // create block header
            dialogTitle.setText(R.string.QuickAction_Edit);
        }

        // Passing this as the click listener routes each row tap to onClick with that row's index.
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(dialogTitle)
                .setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return items.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return items.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View itemView;
                        MenuItemHolder holder;
                        // Reuses a recycled row and its holder from the view tag, and inflates
                        // only when there is none.
                        if (convertView == null) {
                            itemView = LayoutInflater.from(getActivity()).inflate(R.layout.forummenuitem, parent, false);
                            holder = new MenuItemHolder((TextView) itemView);
                            itemView.setTag(holder);
                        } else {
                            itemView = convertView;
                            holder = (MenuItemHolder) itemView.getTag();
                        }

                        // Each key that create2 adds matches one branch below; keys are compared
                        // ignoring case.
                        int iconResId = -1;
                        String text = "";

                        String item = items.get(position);
                        if(item.equalsIgnoreCase("move")) {
                            // The activity field is set in onCreateDialog, before any row is built.
                            iconResId = ThemeUtil.getThemedResource(activity,
                                    R.drawable.menu_rearrange,
                                    R.drawable.menu_rearrange_dark);
                            text = getResources().getString(R.string.favforum_dialog_move);
                        } else if(item.equalsIgnoreCase("delete")) {
                            iconResId = ThemeUtil.getThemedResource(activity,
                                    R.drawable.menu_unfollow,
                                    R.drawable.menu_unfollow_dark);
                            text = getResources().getString(R.string.feedcard_dialog_unfollow);
                        } else if (item.equalsIgnoreCase("expand")) {
                            iconResId = ThemeUtil.getThemedResource(activity,
                                    R.drawable.ic_menu_expand,
                                    R.drawable.ic_menu_expand_dark);
                            text = getResources().getString(R.string.favforum_dialog_expand_subscribe);
                        } else if (item.equalsIgnoreCase("collapse")) {
                            iconResId = ThemeUtil.getThemedResource(activity,
                                    R.drawable.ic_menu_collapse,
                                    R.drawable.ic_menu_collapse_dark);
                            text = getResources().getString(R.string.favforum_dialog_collapse_subscribe);
                        } else if (item.equalsIgnoreCase("addmore")) {
                            iconResId = ThemeUtil.getThemedResource(activity,
                                    R.drawable.menu_add_more,
                                    R.drawable.menu_add_more_dark);
                            text = getResources().getString(R.string.favforum_add_more);
                        } else if (item.equalsIgnoreCase("showasgrid")) {
                            iconResId = ThemeUtil.getThemedResource(activity,
                                    R.drawable.menu_switch_grid,
                                    R.drawable.menu_switch_grid_dark);
                            text = getResources().getString(R.string.favforum_dialog_show_grid);
                        } else if (item.equalsIgnoreCase("showaslist")) {
                            iconResId = ThemeUtil.getThemedResource(activity,
                                    R.drawable.menu_switch_list,
                                    R.drawable.menu_switch_list_dark);
                            text = getResources().getString(R.string.favforum_dialog_show_list);
                        }

                        // The icon is placed at the start edge, so it follows the layout
                        // direction.
                        holder.itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
                        holder.itemView.setCompoundDrawablePadding(9);
                        holder.itemView.setText(text);

                        return itemView;
                    }

                    // Holder that keeps the menu item's text view
                    class MenuItemHolder {
                        TextView itemView;

                        public MenuItemHolder(TextView itemView) {
                            this.itemView = itemView;
                        }
                    }
                }, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, in the same order as items.
        String selectedItem = items.get(which);
        if(selectedItem.equalsIgnoreCase("move")) {
            // Starts the move on the anchor row, then scrolls to the position that beginDrag
            // returns.
            int dragPosition = host.adapter.beginDrag(anchorView);
            host.recyclerView.scrollToPosition(dragPosition);
        } else if (selectedItem.equalsIgnoreCase("delete")) {
            // The target is cast to FavItem: only a followed item's menu offers "delete".
            host.unregisterFromForum((FavItem) target, groupPosition, anchorView);
        } else if (selectedItem.equalsIgnoreCase("expand")) {
            host.expand(target, groupPosition);
        } else if (selectedItem.equalsIgnoreCase("collapse")) {
            host.expand(target, groupPosition);
        } else if (selectedItem.equalsIgnoreCase("addmore")) {
            host.addMoreListener.onAddMore();
        } else if (selectedItem.equalsIgnoreCase("showasgrid")) {
            // The grid/list switch goes through the host, followed by a full reload of the
            // adapter.
            host.setListMode(false);
            host.adapter.notifyDataSetChanged();
        } else if (selectedItem.equalsIgnoreCase("showaslist")) {
            host.setListMode(true);
            host.adapter.notifyDataSetChanged();
        }
    }

}
