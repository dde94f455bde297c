package com.syledor.tapatalkpro.ics.forumcontainer;

/**
 * The picture shown with a topic in topic lists.
 */
public class TopicImage {

    private final String topicId;
    private final String imageUrl;

    /**
     * Pairs a topic id with its picture URL, as one entry of an images reply gives them.
     */
    public TopicImage(String topicId, String imageUrl) {
        this.topicId = topicId;
        this.imageUrl = imageUrl;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
