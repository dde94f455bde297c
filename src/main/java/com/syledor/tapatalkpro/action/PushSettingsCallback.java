/*
 * Receives the reply to a push-settings fetch and hands it, parsed into a NetworkResponse, to
 * PushSettingsManager.savePushSettings with its manager.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.ResponseCallback;

/** Saves the fetched push settings of the manager's forum. */
final class PushSettingsCallback extends ResponseCallback {
    private final PushSettingsManager manager;

    PushSettingsCallback(PushSettingsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object response) {
        // The manager given at construction tells savePushSettings whose settings these are.
        PushSettingsManager.savePushSettings(manager, NetworkResponse.parse(response));
    }
}
