package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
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
        for (BUserConnection connection : DaoCore.b(BUserConnection.class,
                new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.Type},
                ChatManager.getInstance().getCurrentUser().getId(), 2)) {
            users.add(DaoCore.a(BUser.class, (Object) connection.getEntityID()));
        }
        ((ListView) findViewById(R.id.chat_block_list)).setAdapter(new ChatBlockListAdapter(this, this, users));
    }
}
