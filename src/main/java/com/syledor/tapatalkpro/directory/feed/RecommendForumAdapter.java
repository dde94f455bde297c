/*
 * Feeds the recommended-forum carousel from the list held by RecommendForumsCardHolder, and
 * creates that list when it is null. With more than two forums the count is Integer.MAX_VALUE and
 * each position is reduced modulo the list size, so the carousel wraps around. A forum's image
 * count picks the view type, and the view type fixes which image slots a RecommendForumItemHolder
 * shows. Removing a forum changes the shared list, redraws it and saves what is left to the cache.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.CacheStore;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class RecommendForumAdapter extends RecyclerView.Adapter {

    final RecommendForumsCardHolder parent;


    RecommendForumAdapter(RecommendForumsCardHolder parent) {
        this.parent = parent;
    }

    private ArrayList<TapatalkForum> getForums() {
        if (parent.forums == null) {
            parent.forums = new ArrayList<>();
        }
        return parent.forums;
    }

    /**
     * Does nothing for a forum that is not in the list. When the last forum is removed,
     * NavigationUtil is told the list is cleared, and the cache is still written with the empty
     * list.
     */
    public void removeForum(TapatalkForum forum) {
        if (getForums().contains(forum)) {
            getForums().remove(forum);
            notifyDataSetChanged();

            if (StringUtils.isEmpty(getForums())) {
                NavigationUtil.onRecommendForumsCleared();
            }

            String key = CacheStore.getKey(parent.activity, "feedlist_recommend_forum_data_cache_key660");
            CacheStore.saveList(parent.activity, key, getForums());
        }
    }

    @Override
    public int getItemCount() {
        // more than two forums scroll endlessly; positions wrap around the list
        return getForums().size()<=2 ? getForums().size() : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with 5 forums, position 12 maps to index 2. An empty list falls back to index
        // 0.
        int i2 = StringUtils.isEmpty(parent.forums) ? 0 : position % parent.forums.size();
        final TapatalkForum forum = getForums().get(i2);

        // An image count of 0, 1, 2 or more than 2 gives view type 0, 1, 2 or 3, which matches the
        // number of slots the holder's constructor makes visible.
        if (forum.getForumImageUrlList().size() == 0) {
            return 0;
        }

        if (forum.getForumImageUrlList().size() == 1) {
            return 1;
        }

        if (forum.getForumImageUrlList().size() == 2) {
            return 2;
        }

        if (forum.getForumImageUrlList().size() > 2) {
            return 3;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final RecommendForumItemHolder vh = (RecommendForumItemHolder) holder;

        int i2 = StringUtils.isEmpty(parent.forums) ? 0 : position % parent.forums.size();
        final TapatalkForum forum = parent.forums.get(i2);

        vh.bind(forum);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendForumItemHolder(
                this.parent,
                LayoutInflater.from(
                        TapatalkApp.getInstance().getApplicationContext()).inflate(
                        R.layout.feed_recommendforum_itemview, parent, false), viewType
        );
    }
}
