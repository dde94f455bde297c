package com.syledor.tools.net;

/**
 * Receives the reply of an HttpRequest.
 */
public interface ResponseCallback {
}
