package com.braunster.chatsdk.b;

/**
 * Stand-in for the chat SDK fork's (obfuscated) image message: the two addresses of a shared image.
 */
public interface a_2 {
    String getThumbnailUrl();

    String getOriginImageUrl();
}
