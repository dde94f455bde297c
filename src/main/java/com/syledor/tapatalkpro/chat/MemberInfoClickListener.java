/*
 * On a tap of the room header, opens a popup menu anchored to the tapped view and lets the
 * settings fragment both fill it and handle its items.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * The room's name and logo header: offers the room's options (rename, photo, leave …) there.
 */
final class MemberInfoClickListener implements View.OnClickListener {
    final ChatRoomSettingsFragment fragment;

    MemberInfoClickListener(ChatRoomSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(fragment.activity, view);
        // The popup offers exactly what onPrepareOptionsMenu puts into the menu, and each pick is
        // routed to onOptionsItemSelected, so the two stay in step.
        fragment.onPrepareOptionsMenu(popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return fragment.onOptionsItemSelected(item);
            }
        });
        popup.show();
    }
}
