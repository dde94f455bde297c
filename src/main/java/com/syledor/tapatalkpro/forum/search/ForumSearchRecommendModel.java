/*
 * Carries the four recommended lists of the search home in one value: each is set once by the
 * constructor and read back through its getter, stored as given, so a null argument comes back
 * null.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the search home recommends: trending topics, new articles, people and subforums; a null
 * list leaves its section as it was.
 */
final class ForumSearchRecommendModel {
    private List<Object> trendingList;
    private ArrayList<BlogListItem> newArticleList;
    private List<UserBean> kolList;
    private List<Subforum> subforumList;

    /**
     * The lists are kept by reference, so later changes a caller makes to them show through the
     * getters.
     */
    ForumSearchRecommendModel(List<Object> trendingList, ArrayList<BlogListItem> newArticleList, List<UserBean> kolList,
                              List<Subforum> subforumList) {
        this.trendingList = trendingList;
        this.newArticleList = newArticleList;
        this.kolList = kolList;
        this.subforumList = subforumList;
    }

    List<Object> getTrendingList() {
        return trendingList;
    }

    ArrayList<BlogListItem> getNewArticleList() {
        return newArticleList;
    }

    List<UserBean> getKolList() {
        return kolList;
    }

    List<Subforum> getSubforumList() {
        return subforumList;
    }
}
