package com.syledor.tapatalkpro.chat.roommanage;

/**
 * Reply to an report request: success or failure for the listener.
 */
final class ReportUserResponseListener extends BanUserResponseListener {

    /**
     * Adds nothing to BanUserResponseListener, so a report reply is handled like a ban reply.
     */
    ReportUserResponseListener(ChatUserActions owner, ModeratorResponseListener listener) {
        super(owner, listener);
    }
}
