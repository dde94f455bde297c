package com.syledor.tools.net;

/**
 * Typed reads of a parameter map.
 */
public class EventParams {
}
