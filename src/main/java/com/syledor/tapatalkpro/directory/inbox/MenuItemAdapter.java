/*
 * Backs a list of menu entries shown by InboxFragment. Each string becomes a text row whose left
 * icon is picked by comparing the label with known localized strings. Rows are recycled through
 * the convertView tag, which stores a MenuItemHolder.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class MenuItemAdapter extends ArrayAdapter<String> {
    final InboxFragment owner;
    @SuppressWarnings("ConstantConditions")
    MenuItemAdapter(InboxFragment context, ArrayList<String> stringArrayList) {
        // The owning fragment's activity is the context both for this superclass and for the
        // inflation in getView.
        super(context.activity, R.layout.newforummenuitem, stringArrayList);
        this.owner = context;
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        String item = getItem(position);
        MenuItemHolder holder;

        // A new row is inflated only when no recycled view is offered; the holder in the tag saves
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.activity).inflate(R.layout.newforummenuitem, parent, false);

            holder = new MenuItemHolder();
            holder.label = (TextView) convertView.findViewById(R.id.entryitem);

            convertView.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
        }

        holder.label.setText(item);

        // Zero stays when no label matches, and passing 0 clears the left drawable, so a recycled
        // row does not keep an old icon.
        int res = 0;
        // Matching is by exact text, so a label equal to the unmute string gets the unmute bubble
        // and any other text gets no icon; ThemeUtil chooses one drawable of each pair.
        if (item.equals(owner.activity.getString(R.string.notification_settings_mute))) {
            res = ThemeUtil.getThemedResource(owner.activity, R.drawable.bubble_mute, R.drawable.bubble_mute_dark);
        } else if (item.equals(owner.activity.getString(R.string.unmute))) {
            res = ThemeUtil.getThemedResource(owner.activity, R.drawable.bubble_unmute, R.drawable.bubble_unmute_dark);
        } else if (item.equals(owner.activity.getString(R.string.delete_reason_dialog_title))) {
            res = ThemeUtil.getThemedResource(owner.activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
        } else if (item.equals(owner.activity.getString(R.string.delete_and_leave))) {
            res = ThemeUtil.getThemedResource(owner.activity, R.drawable.bubble_leave, R.drawable.bubble_leave_dark);
        } else if (item.equals(owner.activity.getString(R.string.hide))) {
            res = ThemeUtil.getThemedResource(owner.activity, R.drawable.ic_menu_public, R.drawable.ic_menu_public_dark);
        }

        holder.label.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);

        return convertView;
    }
}
