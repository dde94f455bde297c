package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

/**
 * The screen that invites people to a room; ChatAddPeopleFragment takes its name as its tag.
 */
public class ChatInviteFragment extends BaseFragment {
}
