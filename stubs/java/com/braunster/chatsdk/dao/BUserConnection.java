package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.entities.Entity;

/**
 * Stand-in for the chat SDK fork's user connection entity: an owner's link to another user by
 * entity id, of a type (2: blocked).
 */
public class BUserConnection implements Entity {
    private Long id;
    private Long ownerId;
    private String entityID;
    private Integer type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
