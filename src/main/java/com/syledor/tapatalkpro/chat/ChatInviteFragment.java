package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The screen that invites people to a room; ChatAddPeopleFragment takes its name as its tag.
 */
public class ChatInviteFragment extends BaseFragment {
    BThread thread;
    int type;
    /**
     * Starts empty, so the fragment works even if setExistIds is never called.
     */
    ArrayList<String> existIds = new ArrayList<>();

    /** The room and the kind of invite (5: moderators). */
    public static ChatInviteFragment newInstance(BThread thread, int type) {
        ChatInviteFragment fragment = new ChatInviteFragment();
        fragment.thread = thread;
        fragment.type = type;
        return fragment;
    }

    /** The members already in the room. */
    public void setExistIds(ArrayList<String> existIds) {
        // The caller's list itself is kept, not a copy, so the caller's later changes show here.
        this.existIds = existIds;
    }
}
