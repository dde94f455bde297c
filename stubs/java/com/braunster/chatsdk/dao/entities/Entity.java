package com.braunster.chatsdk.dao.entities;

/**
 * Stand-in for the chat SDK fork's (never published) entity type: a stored row with a local id and
 * the server's entity id.
 */
public interface Entity {
    Long getId();

    void setId(Long id);

    String getEntityID();
}
