package com.syledor.tools.net.forum;

/**
 * Receives the replies of a TapatalkEngine.
 */
public interface EngineResponseListener {
}
