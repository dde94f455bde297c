package com.facebook;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the signed-in Facebook user of this device (set by
 * setCurrentAccessToken), whose token text is "fb:" + email.
 */
public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final String name;
    private final String email;
    private final Set<String> permissions;

    public AccessToken(String userId, String name, String email, Set<String> permissions) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /**
     * The real SDK gives the OAuth token; here it is "fb:" + email.
     */
    public String getToken() {
        return "fb:" + email;
    }

    public Set<String> getPermissions() {
        return permissions == null ? Collections.<String>emptySet() : permissions;
    }

    String getUserId() {
        return userId;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
