package com.syledor.tapatalkpro.net;

/**
 * A forum API reply: the method, its result and its status.
 */
public class EngineResponse {
}
