/*
 * Handles the server reply to a group invite. On success with a "users" array, it renames the
 * local thread, raises its member count, and names the invited users it knows locally in a toast.
 * It then passes the picked users to the activity. A success without that array, or any exception
 * while reading it, shows the failure toast. A failed reply shows the server's message, and a null
 * reply shows nothing.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.roommanage.InviteResponseListener;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class InviteCallback implements InviteResponseListener {
    final ChatAddPeopleFragment fragment;
    final List users;

    InviteCallback(ChatAddPeopleFragment fragment, List users) {
        this.fragment = fragment;
        this.users = users;
    }

    @Override
    public final void onInviteResponse(NetworkResponse result) {
        if (result != null && result.isSuccess()) {
            try {
                // The name is read before the "users" check.
                String name = (String) result.getData().get("name");
                if (result.getData().has("users")) {
                    JSONArray users = result.getData().getJSONArray("users");
                    int resultSize = users.length();
                    // The local thread is looked up by the entity id of the fragment's thread.
                    BThread bThread = DaoCore.a(BThread.class, fragment.thread.getEntityID());
                    bThread.setName(name);
                    // The count grows by the number of returned ids: 5 members plus 2 invited
                    // gives 7. The update is stored before the names are read, so it remains even
                    // if a later step throws.
                    bThread.setRoomMemberCount(bThread.getRoomMemberCount() + resultSize);
                    DaoCore.c(bThread);

                    StringBuilder builder = new StringBuilder();
                    ArrayList<BUser> results = new ArrayList<>();
                    for (int i = 0; i < resultSize; i ++) {
                        // Each entry is cast to Integer; an entry of any other type throws, which
                        // leads to the failure toast below.
                        BUser user = DaoCore.a(BUser.class, "" + ((Integer) users.get(i)).intValue());
                        // Returned ids with no local user are left out of the toast.
                        if (user != null) {
                            results.add(user);
                        }
                    }
                    for (BUser u: results) {
                        builder.append(u.getName()).append(",");
                    }
                    // The trailing comma is removed only when at least one returned id exists
                    // locally; otherwise the list of names is empty.
                    String resultUsers = builder.length() > 0 ? builder.deleteCharAt(builder.lastIndexOf(",")).toString() : "";
                    Toast.makeText(fragment.activity, resultUsers + " " + fragment.activity.getString(R.string.invite_sucess), Toast.LENGTH_LONG).show();
                    // The activity gets the users that were picked (the field), not the ids the
                    // server returned.
                    fragment.activity.onUsersInvited(this.users);
                } else {
                    Toast.makeText(fragment.activity, fragment.activity.getString(R.string.invite_failed), Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.invite_failed), Toast.LENGTH_LONG).show();
            }
        } else if (result != null){
            // A failed reply shows the server's own message.
            Toast.makeText(fragment.activity, result.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
}
