package com.syledor.tapatalkpro.util;

/**
 * BBcode and HTML conversions of post and message text.
 */
public class BBcodeUtil {
}
