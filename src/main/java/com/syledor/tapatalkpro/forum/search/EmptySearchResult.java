package com.syledor.tapatalkpro.forum.search;

/**
 * The row of a search that found nothing.
 */
public final class EmptySearchResult {
}
