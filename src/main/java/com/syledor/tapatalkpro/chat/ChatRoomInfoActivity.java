package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tools.base.TKBaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.List;

/**
 * A room's info screens ("bthread" extra): its settings, with "add_people" going on to their Add
 * people.
 */
public class ChatRoomInfoActivity extends TKBaseActivity {
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_info_activity);
        // On recreation the fragment manager restores the shown fragment, so the settings are
        // added only on a fresh start.
        if (savedInstanceState == null) {
            BThread thread = (BThread) getIntent().getSerializableExtra("bthread");
            // Membership comes from the passed room's inRoom, as on the chat screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                    ChatRoomSettingsFragment.newInstance(thread, thread.getInRoom() ? ChatUserStatus.MEMBER : null)).commit();
        }
    }

    /** The bar holding the people search. */
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.chat_room_info_toolbar);
    }

    /** Users were invited: the settings load their member list again, now or when they show again. */
    public void onUsersInvited(List users) {
        needRefresh = true;
        // A reload from page 1 starts now only if the settings fill content_frame. Otherwise
        // needRefresh stays set for later.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown instanceof ChatRoomSettingsFragment) {
            ((ChatRoomSettingsFragment) shown).page = 1;
            ((ChatRoomSettingsFragment) shown).loadMembers();
        }
    }

    public boolean needRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
