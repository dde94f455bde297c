package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

/**
 * The entry types a link puts into the home screen's intent (what it shows first).
 */
final class IntentExtras {

    /**
     * Same key AccountEntryActivity reads, so a value put under either name reaches that screen.
     */
    static final String EXTRA_ENTRY_TYPE = AccountEntryActivity.EXTRA_ENTRY_TYPE;
    static final int ENTRY_TYPE_SPLASH = 1;
    static final int ENTRY_TYPE_TWITTER = 2;
    static final int ENTRY_TYPE_TWITTER_SIGN_IN = 3;
    static final int ENTRY_TYPE_FACEBOOK = 4;
    static final int ENTRY_TYPE_GOOGLE = 5;

    private IntentExtras() {
    }
}
