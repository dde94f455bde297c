package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post of a topic.
 */
public class PostData implements Serializable, PostContent {

    private static final long serialVersionUID = 1L;

    public String postId;
    public String authorName;
    /** Whether the signed-in user may ban the post's author. */
    public boolean canBan;
    private String authorDisplayName;
    private String postContent;
    private ArrayList<ImageBean> imageBeansFinished = new ArrayList<ImageBean>();

    /** The author's display name, or the user name when there is none. */
    public String getRealName() {
        // An empty display name counts as none and falls back to authorName. The result is null
        // only when both names are missing.
        return authorDisplayName == null || authorDisplayName.length() == 0 ? authorName : authorDisplayName;
    }

    /** The post's text. */
    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    /** The images of the post loaded so far. */
    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        // This is the live list in the order images were added, which may differ from their
        // position order.
        return imageBeansFinished;
    }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        imageBeansFinished.add(imageBean);
    }
}
