package com.syledor.tapatalkpro.chat.roommanage;

/**
 * Told whether a chat room request went through.
 */
public interface ResultCallback {
    /**
     * Also false when the reply could not be parsed.
     */
    void onResult(boolean success);
}
