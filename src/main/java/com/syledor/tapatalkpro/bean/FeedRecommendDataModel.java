package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recommendation card of the feed: its kind, the forum it is about and the items it shows
 * (subforums, users, topics).
 */
public class FeedRecommendDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String feedType;
    private String forumID;
    private String forumName;
    private String flogo;
    private String fheaderImage;
    /**
     * Untyped because one list holds subforums, users or topics; callers check each element's type
     * before casting.
     */
    private ArrayList dataList = new ArrayList();

    public String getFeedType() {
        return feedType;
    }

    public String getForumID() {
        return forumID;
    }

    public String getForumName() {
        return forumName;
    }

    public String getFlogo() {
        return flogo;
    }

    public String getFheaderImage() {
        return fheaderImage;
    }

    /**
     * The live list, never null: callers fill and read it directly.
     */
    public ArrayList getDataList() {
        return dataList;
    }
}
