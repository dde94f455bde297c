/*
 * Holds one received push as plain fields, each with a getter and a setter and no logic of its
 * own. PushNotificationDao maps every field to the column named like it in upper case, and id to
 * _id. Being Serializable, a whole object can be written as one value.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * A received push, stored until it is shown in a summary or opened (see PushNotificationDao).
 * forum_chat_id is the forum id, or the room id of a chat push; did is the topic, blog or message.
 */
public class PushNotification implements Serializable {

    /**
     * A fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the push is inserted; SQLite then assigns the row id and the dao writes it back
     * here.
     */
    private Long id;
    private String type;
    /**
     * The underscores carry into the dao's property names, such as Sub_type and Forum_chat_id,
     * which queries must use.
     */
    private String sub_type;
    private String forum_chat_id;
    private String subfid;
    private String did;
    private String pid;
    private String uid;
    private String author;
    private String author_avatar;
    /**
     * Together with forum_chat_id, the title picks the pushes loadByTypeAndTitle returns; a null
     * title matches only rows whose title is NULL.
     */
    private String title;
    private String content;
    private String alert;
    private String event;
    private String room_name;
    /**
     * Kept as text, both here and in its column.
     */
    private String room_type;
    private String topic_image;
    /**
     * Stored as epoch milliseconds, and the loads sort on it newest first. A null timestamp is
     * stored as NULL, which SQLite sorts after all dates in descending order.
     */
    private Date timestamp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getForum_chat_id() {
        return forum_chat_id;
    }

    public void setForum_chat_id(String forum_chat_id) {
        this.forum_chat_id = forum_chat_id;
    }

    public String getSubfid() {
        return subfid;
    }

    public void setSubfid(String subfid) {
        this.subfid = subfid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getTopic_image() {
        return topic_image;
    }

    public void setTopic_image(String topic_image) {
        this.topic_image = topic_image;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
