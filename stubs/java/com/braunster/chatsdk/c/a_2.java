package com.braunster.chatsdk.c;

/**
 * Stand-in for the chat SDK fork's (obfuscated) chat error: a code and a message, the reason a
 * deferred chat call is rejected with.
 */
public final class a_2 {
    public final int code;
    public final String message;

    private a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static a_2 a(int code, String message) {
        return new a_2(code, message);
    }
}
