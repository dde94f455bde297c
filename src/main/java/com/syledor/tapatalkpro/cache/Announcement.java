package com.syledor.tapatalkpro.cache;

/**
 * An announcement or sticky topic the user hid from a forum's subforum pages.
 */
public class Announcement {

    /**
     * Null until the row is inserted; AnnouncementDao then sets it to the row id.
     */
    private Long id;
    private String forumId;
    private String topicId;

    public Announcement() {
    }

    public Announcement(Long id, String forumId, String topicId) {
        this.id = id;
        this.forumId = forumId;
        this.topicId = topicId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getForumId() {
        return forumId;
    }

    public String getTopicId() {
        return topicId;
    }
}
