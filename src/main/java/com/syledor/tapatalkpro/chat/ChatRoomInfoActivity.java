package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tools.base.TKBaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.List;

/**
 * A room's info screens ("bthread" extra): its settings, or with "add_people" only adding people
 * to the room.
 */
public class ChatRoomInfoActivity extends TKBaseActivity {
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_info_activity);
        if (savedInstanceState == null) {
            BThread thread = (BThread) getIntent().getSerializableExtra("bthread");
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                    getIntent().getBooleanExtra("add_people", false) ? ChatAddPeopleFragment.newInstance(thread)
                            : ChatRoomSettingsFragment.newInstance(thread, thread.getInRoom() ? ChatUserStatus.MEMBER : null)).commit();
        }
    }

    /** The bar holding the people search. */
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.chat_room_info_toolbar);
    }

    /** Users were invited: the member list is loaded again, or the screen closes when it was only for adding. */
    public void onUsersInvited(List users) {
        needRefresh = true;
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChatAddPeopleFragment) {
            finish();
        }
    }

    public boolean needRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
