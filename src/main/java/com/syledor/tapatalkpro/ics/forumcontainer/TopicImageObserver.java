package com.syledor.tapatalkpro.ics.forumcontainer;

import java.util.List;

/**
 * Given the pictures of the topics a TopicImageHelper was asked about.
 */
public interface TopicImageObserver {

    /**
     * Receives the pictures of the asked topics together, in one list.
     */
    void updateImages(List<TopicImage> list);
}
