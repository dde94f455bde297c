package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.LinkAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * A resolved link: the forum it belongs to (id 0 when none), its address and its action.
 */
public class LinkInfo {

    private TapatalkForum forum;
    private String url;
    /**
     * The forum is fixed at construction; the url and action stay null until set.
     */
    private LinkAction linkAction;

    /**
     * An id of 0 on the forum means the link belongs to no forum.
     */
    public LinkInfo(TapatalkForum forum) {
        this.forum = forum;
    }

    public TapatalkForum getForum() {
        return forum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LinkAction getLinkAction() {
        return linkAction;
    }

    public void setLinkAction(LinkAction linkAction) {
        this.linkAction = linkAction;
    }
}
