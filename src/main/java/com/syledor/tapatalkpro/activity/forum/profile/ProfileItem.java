package com.syledor.tapatalkpro.activity.forum.profile;

/**
 * One row of PublicProfilesAdapter: its type (see the table above loadProfile) and value.
 */
final class ProfileItem {
    int type;
    Object value;

    /**
     * The adapter argument is not kept; the caller sets type and value.
     */
    ProfileItem(PublicProfilesAdapter adapter) {
    }
}
