/*
 * Adds to UserProfileCallback a call that gets the status, description and public profile of an
 * account.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.PublicProfilesBean;

/**
 * Receives an account's public profile.
 */
public interface PublicProfileCallback extends UserProfileCallback {

    void onPublicProfileLoaded(boolean status, String description, PublicProfilesBean profile);
}
