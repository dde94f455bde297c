package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/** Stand-in for Play services' GoogleApiClient: connects at once, nothing else to reach. */
public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        // Connects at once, no callbacks; Play services connects asynchronously.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Forgets the chosen account, so the next sign-in asks again. */
    public void clearDefaultAccountAndReconnect() {
        connected = true;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a client. */
    public static class Builder {
        public Builder(Context context) {
        }

        public <O extends Api.ApiOptions> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
