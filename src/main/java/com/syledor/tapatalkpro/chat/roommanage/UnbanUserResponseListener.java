package com.syledor.tapatalkpro.chat.roommanage;

/**
 * Reply to an unban request: success or failure for the listener.
 */
final class UnbanUserResponseListener extends BanUserResponseListener {

    /**
     * Adds nothing to BanUserResponseListener, so an unban reply is handled like a ban reply.
     */
    UnbanUserResponseListener(ChatUserActions owner, ModeratorResponseListener listener) {
        super(owner, listener);
    }
}
