/*
 * Collects what one upload returned: a status code and message, an id and url, separate image and
 * video ids, and two thumbnail addresses kept apart in thumbnailUrl and thumbUrl. It is filled
 * field by field through setters and, unlike the topic and user beans, does not implement
 * Serializable.
 */
package com.syledor.tapatalkpro.bean;

/**
 * An image the image host stored: its id, address, thumbnail and the host's status and message.
 */
public class UploadResult {

    private int status;
    private String message;
    private String id;
    private String url;
    private String dynamoImageId;
    private String dynamoVideoId;
    private String thumbnailUrl;
    private String thumbUrl;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDynamoImageId(String dynamoImageId) {
        this.dynamoImageId = dynamoImageId;
    }

    public void setDynamoVideoId(String dynamoVideoId) {
        this.dynamoVideoId = dynamoVideoId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
