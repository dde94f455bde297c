package com.syledor.tapatalkpro.util;

/**
 * String helpers.
 */
public class StringUtils {
}
