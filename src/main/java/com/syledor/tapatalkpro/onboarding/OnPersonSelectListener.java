package com.syledor.tapatalkpro.onboarding;

/**
 * Told each time a person is picked or unpicked in the people list.
 */
public interface OnPersonSelectListener {
    /**
     * Takes no argument; it says only that the picks changed.
     */
    void onSelect();
}
