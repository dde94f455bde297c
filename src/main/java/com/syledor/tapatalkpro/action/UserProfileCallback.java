package com.syledor.tapatalkpro.action;

/**
 * A receiver of a UserProfileRequest reply; the request's type picks the sub-interface called.
 */
public interface UserProfileCallback {
}
