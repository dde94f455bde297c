package com.syledor.tools.url;

/**
 * Builds the directory API's addresses.
 */
public class UrlBuilder {
}
