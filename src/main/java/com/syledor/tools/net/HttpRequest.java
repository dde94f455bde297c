package com.syledor.tools.net;

/**
 * HTTP calls of the app, to the directory and other web APIs.
 */
public class HttpRequest {
}
