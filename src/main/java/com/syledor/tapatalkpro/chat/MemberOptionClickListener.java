/*
 * Runs the action a room admin picks from a member's long-press menu, built in
 * ChatRoomSettingsFragment.onItemLongClick. The chosen row is identified by comparing its text
 * with localized strings, so the menu and these comparisons must use the same string resources.
 * Moderator changes go through the fragment's ChatUserActions, and on success updateMemberRole
 * moves the member within the list. Removal first asks for confirmation; RemoveUserListener and
 * CancelRemoveUserListener receive this listener to get the fragment and user.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.roommanage.ModeratorResponseListener;
import com.syledor.tools.url.ApiUrlHelper;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import java.util.List;

final class MemberOptionClickListener implements AdapterView.OnItemClickListener {
    final ChatRoomSettingsFragment fragment;
    final Dialog dialog;
    final List<String> menus;
    final BUser user;

    MemberOptionClickListener(ChatRoomSettingsFragment fragment, Dialog dialog, List<String> menus, BUser user) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.menus = menus;
        this.user = user;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View arg1, int index, long arg3) {
        // The menu closes before any action starts, whichever row was picked.
        dialog.dismiss();
        // The progress dialog is built for every choice but shown only in the two moderator
        // branches; the remove branch shows a confirmation instead.
        final ProgressDialog progressDialog = new ProgressDialog(fragment.activity);
        progressDialog.setProgressStyle(0);
        progressDialog.setMessage(fragment.activity.getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        if (menus.get(index).equals(
                fragment.activity.getString(R.string.remove_moderator))) {
            progressDialog.show();
            // The demote request carries the session's au_id and token, the room's entity ID and
            // the target member's entity ID.
            fragment.chatActionApi.removeModerator(ApiUrlHelper.buildUrl(fragment.activity,
                    "https://apis.chatservice.example/api/firebase/demote_user?au_id=" + UserSession.getInstance().getAuid() + "&token=" + UserSession.getInstance().getToken() + "&room_id=" + fragment.thread.getEntityID() + "&target_au_id=" + user.getEntityID()),
                    new ModeratorResponseListener() {

                        @Override
                        public void onResponse(boolean success) {
                            progressDialog.dismiss();
                            if (success) {
                                // Code 1 makes updateMemberRole set role 0 and move the user back
                                // among ordinary members.
                                fragment.updateMemberRole(user, 1);
                            } else {
                                Toast.makeText(fragment.activity, R.string.remove_moderator_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else if (menus.get(index).equals(
                fragment.activity.getString(R.string.set_moderator))) {
            progressDialog.show();
            // The moderator URL comes from UrlBuilder with the room and member entity IDs.
            String url = UrlBuilder.getSetModeratorUrl(fragment.activity, fragment.thread.getEntityID(), user.getEntityID());
            fragment.chatActionApi.setModerator(url, new ModeratorResponseListener() {

                @Override
                public void onResponse(boolean success) {
                    progressDialog.dismiss();
                    if (success) {
                        // Code 0 makes updateMemberRole set role 1 and insert the user under the
                        // moderator title.
                        fragment.updateMemberRole(user, 0);
                    } else {
                        Toast.makeText(fragment.activity, R.string.set_moderator_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (menus.get(index).equals(
                fragment.activity.getString(R.string.remove_from_chatroom))) {

            // The confirmation shows the member's name; the positive button starts the removal
            // through RemoveUserListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setMessage(user.getName());
            builder.setNegativeButton(fragment.activity.getString(R.string.cancel),
                    new CancelRemoveUserListener(this));
            builder.setPositiveButton(fragment.activity.getString(R.string.remove_user),
                    new RemoveUserListener(this));
            AlertDialog ad = builder.create();
            ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ad.show();
        }
    }
}
