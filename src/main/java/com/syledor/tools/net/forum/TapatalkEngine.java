package com.syledor.tools.net.forum;

/**
 * Calls a forum's XML-RPC API.
 */
public class TapatalkEngine {
}
