/*
 * Builds the list of removable members when the fragment is created, shows it with
 * ChatInfoAdapter, and asks for confirmation on each tap. Removal sends a ban-user URL, built with
 * 0 as its last argument, through ChatUserActions. Only a successful reply changes anything: the
 * row is dropped, the room's member count goes down by one, and a hosting ChatRoomInfoActivity is
 * told to refresh.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.roommanage.ChatUserActions;
import com.syledor.tapatalkpro.chat.roommanage.ModeratorResponseListener;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * Lists a room's members (their ids given) but oneself; a tapped one is removed from the room
 * after a confirmation.
 */
public class ChatRemoveUserFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    BThread thread;
    /**
     * Holds BUser objects but is typed Object to suit ChatInfoAdapter; onItemClick casts each one
     * back.
     */
    final ArrayList<Object> users = new ArrayList<>();
    ChatInfoAdapter adapter;

    public static ChatRemoveUserFragment newInstance(BThread thread, ArrayList<String> memberIds) {
        ChatRemoveUserFragment fragment = new ChatRemoveUserFragment();
        fragment.thread = thread;
        String me = ChatManager.getInstance().getCurrentUser().getEntityID();
        for (String id : memberIds) {
            // Ids are compared with the signed-in user's entity id, so that user is left out; the
            // other members keep the order of memberIds.
            if (!id.equals(me)) {
                fragment.users.add(DaoCore.a(BUser.class, id));
            }
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_invite_layout, container, false);
        ListView list = (ListView) root.findViewById(R.id.participates_list);
        adapter = new ChatInfoAdapter(getActivity(), users, thread.getEntityID());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes users directly, which matches the list because no header rows are
        // added here.
        final BUser user = (BUser) users.get(position);
        // The dialog shows only the member's name. Cancel has a null listener, so tapping it just
        // closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage(user.getName())
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.remove_user, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove(user);
                    }
                }).show();
    }

    final void remove(final BUser user) {
        String url = UrlBuilder.getBanUserUrl(getActivity(), thread.getEntityID(), user.getEntityID(), 0);
        new ChatUserActions(getActivity()).banUser(url, new ModeratorResponseListener() {
            @Override
            public void onResponse(boolean success) {
                // The reply can arrive after the fragment has been detached; getActivity() is then
                // null and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (!success) {
                    Toast.makeText(getActivity(), R.string.remove_user_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                users.remove(user);
                adapter.notifyDataSetChanged();
                // The local thread's count goes down by one for each successful removal, for
                // example from 5 to 4, before the thread is passed to DaoCore.c.
                thread.setRoomMemberCount(thread.getRoomMemberCount() - 1);
                DaoCore.c(thread);
                // Only this host activity has the refresh flag; any other host gets just the list
                // and count changes.
                if (getActivity() instanceof ChatRoomInfoActivity) {
                    ((ChatRoomInfoActivity) getActivity()).setNeedRefresh(true);
                }
                Toast.makeText(getActivity(), getString(R.string.user_removed, user.getName()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
