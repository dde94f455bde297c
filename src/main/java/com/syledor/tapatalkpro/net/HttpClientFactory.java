package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;

import java.util.HashMap;

/**
 * The parameters every account-service request carries: the app's id, and for the signed-in
 * account its au_id and token (as ApiUrlHelper adds them to addresses).
 */
public final class HttpClientFactory {

    private static HttpClientFactory instance;

    private HttpClientFactory() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance. The
     * context is not kept.
     */
    public static synchronized HttpClientFactory getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClientFactory();
        }
        return instance;
    }

    /** The app's own parameters, for a request made without an account. */
    public Params basicParams() {
        Params params = new Params();
        params.map.put("app_id", TapatalkApp.appId);
        return params;
    }

    /** The basic parameters plus the signed-in account's au_id and token. */
    public Params authorizedParams() {
        // Built fresh on each call, so the next request picks up a token from a new sign-in.
        Params params = basicParams();
        UserSession session = UserSession.getInstance();
        // String.valueOf keeps au_id a string, like the other parameters.
        params.map.put("au_id", String.valueOf(session.getAuid()));
        params.map.put("token", session.getToken());
        return params;
    }

    public Config getConfig() {
        return new Config();
    }

    /** The settings requests share: getCommonParams are the authorized parameters (uploads send them as fields). */
    public final class Config {
        public HashMap<String, Object> getCommonParams() {
            // Each call builds a new map from the current session.
            return authorizedParams().toMap();
        }
    }

    /** A set of request parameters. */
    public static final class Params {
        final HashMap<String, Object> map = new HashMap<>();

        /** A new map of the parameters, for the caller to add its own. */
        public HashMap<String, Object> toMap() {
            // A copy, so whatever a caller adds never reaches these Params.
            return new HashMap<>(map);
        }
    }
}
