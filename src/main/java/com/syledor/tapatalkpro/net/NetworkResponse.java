package com.syledor.tapatalkpro.net;

/**
 * A directory reply: status, message and data.
 */
public class NetworkResponse {
}
