package com.syledor.tools.net;

/**
 * Reads the directory's JSON replies.
 */
public class ResponseParser {
}
