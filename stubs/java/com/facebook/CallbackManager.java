package com.facebook;

import android.content.Intent;

/** Stand-in for the Facebook SDK's CallbackManager: the login stand-in answers at once. */
public class CallbackManager {
    /**
     * Always false here; the real manager returns true when it handles the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
