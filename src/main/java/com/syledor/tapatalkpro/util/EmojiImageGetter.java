package com.syledor.tapatalkpro.util;

/**
 * Loads the emoji images of HTML text.
 */
public class EmojiImageGetter {
}
