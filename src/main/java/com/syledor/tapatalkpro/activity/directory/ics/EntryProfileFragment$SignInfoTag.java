package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * Which header the Me tab shows: a confirmed account, one whose email is unconfirmed, or the
 * sign-in card of a silent or signed-out user.
 */
enum EntryProfileFragment$SignInfoTag {
    /**
     * SILENT_TID serves both the silent and the signed-out user.
     */
    NORMAL, UNCONFIRMED_EMAIL, SILENT_TID
}
