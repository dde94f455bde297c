package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A forum conversation (a message thread among several users): id, subject and participants.
 */
public class Conversation implements Serializable {

    /**
     * Fixed so conversations serialized before a field change still read back.
     */
    private static final long serialVersionUID = 1L;

    /** The participants by forum user id. */
    public HashMap<String, Participant> partcipated = new HashMap<String, Participant>();

    private String conv_id;
    private String conv_subject;
    private boolean new_post;

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    /**
     * The title is the subject; there is no separate title field.
     */
    public String getConvTitle() {
        return conv_subject;
    }

    public void setConv_subject(String conv_subject) {
        this.conv_subject = conv_subject;
    }

    public boolean isNew_post() {
        return new_post;
    }

    public void setNew_post(boolean new_post) {
        this.new_post = new_post;
    }
}
