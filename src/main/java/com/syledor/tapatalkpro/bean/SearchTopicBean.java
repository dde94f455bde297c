package com.syledor.tapatalkpro.bean;

import java.util.List;

/**
 * One page of a forum search: the topics (or posts) found and whether more pages follow.
 */
public class SearchTopicBean {
    /**
     * Null until set. canLoadMore is false by default, so an unfilled page reads as the last one.
     */
    private List<Topic> topic;
    private boolean canLoadMore;

    public List<Topic> getTopic() {
        return topic;
    }

    public void setTopic(List<Topic> topic) {
        this.topic = topic;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }
}
