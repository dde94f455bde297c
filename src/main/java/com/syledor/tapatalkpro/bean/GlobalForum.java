package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The app-wide forum everyone can post to: its forum id and the subforum posts go to.
 */
public class GlobalForum implements Serializable {

    /**
     * A fixed serial version lets stored forums keep reading back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String sfid;

    /** Reads {fid, sfid} of the function config; null when absent. */
    static GlobalForum fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        GlobalForum forum = new GlobalForum();
        // Missing keys read as empty strings, so a parsed forum never holds null ids; only a null
        // object gives null.
        forum.id = json.optString("fid", "");
        forum.sfid = json.optString("sfid", "");
        return forum;
    }

    public String getId() {
        return id;
    }

    public String getSfid() {
        return sfid;
    }
}
