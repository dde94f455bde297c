package com.syledor.tapatalkpro.directory.feed;

/**
 * Per-list card state that FeedAdapter2 drops with clearHelperCache (it holds nothing yet).
 */
final class CardHelper {
}
