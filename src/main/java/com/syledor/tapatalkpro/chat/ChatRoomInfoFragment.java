package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

/**
 * A room's info screen in ChatRoomInfoActivity, over which the people search bar stays shown.
 */
public class ChatRoomInfoFragment extends BaseFragment {
}
