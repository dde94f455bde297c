package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A post of a topic.
 */
public class PostData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String postId;
    public String authorName;
    /** Whether the signed-in user may ban the post's author. */
    public boolean canBan;
    private String authorDisplayName;

    /** The author's display name, or the user name when there is none. */
    public String getRealName() {
        return authorDisplayName == null || authorDisplayName.length() == 0 ? authorName : authorDisplayName;
    }
}
