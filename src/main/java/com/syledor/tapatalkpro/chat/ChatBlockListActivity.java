/*
 * Builds the blocked list from locally stored chat connections, shows it at once, and then asks
 * the chat server for the users it cannot name yet. Each connection that the current user owns
 * with type 2 gives one BUser, looked up by the connection's entity id. Users whose name is empty
 * are gathered and passed to ChatManager.loadUsers, and every loaded user only triggers a redraw
 * of the adapter.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.TKBaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

import de.greenrobot.dao.Property;

/**
 * The chat users the signed-in user has blocked (connections of type 2, see ChatManager.blockUser).
 */
public class ChatBlockListActivity extends TKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_block_list);
        setTitle(R.string.chat_blocked_users);
        ArrayList<BUser> users = new ArrayList<>();
        ArrayList<BUser> needLoad = new ArrayList<>();
        // The two property columns pair up in order with the two values: OwnerId with the current
        // user's id and Type with 2.
        for (BUserConnection connection : DaoCore.b(BUserConnection.class,
                new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.Type},
                ChatManager.getInstance().getCurrentUser().getId(), 2)) {
            BUser user = DaoCore.a(BUser.class, (Object) connection.getEntityID());
            users.add(user);
            // Every user is shown at once; only those with an empty name are also queued for
            // loading, so rows that already have a name cause no server request.
            if (StringUtils.isEmpty(user.getName())) {
                needLoad.add(user);
            }
        }
        final ChatBlockListAdapter adapter = new ChatBlockListAdapter(this, this, users);
        ((ListView) findViewById(R.id.chat_block_list)).setAdapter(adapter);
        // users known by id only get their names and avatars from the chat server
        ChatManager.getInstance().loadUsers(needLoad, new UserLoadCallback() {
            @Override
            public void onLoaded(BUser user) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
