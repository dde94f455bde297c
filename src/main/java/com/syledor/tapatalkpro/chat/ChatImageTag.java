package com.syledor.tapatalkpro.chat;

/**
 * The image an image row shows, kept as the view's tag: the image and thumbnail addresses and the
 * size of the bubble; the key tells two images apart.
 */
final class ChatImageTag {
    final String imageUrl;
    final String thumbnailUrl;
    final String key;
    final int width;
    final int height;

    ChatImageTag(String imageUrl, String thumbnailUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        // Falls back to the thumbnail address when there is no full image. The key is null only
        // when both addresses are.
        this.key = imageUrl != null ? imageUrl : thumbnailUrl;
        this.width = width;
        this.height = height;
    }
}
