/*
 * Lists trending topics or new articles as two-line text rows and opens the one tapped. Where the
 * rows come from depends only on whether a forum was given. Without one, it reads the cached feed
 * trending list; with one, it requests the forum's feed and keeps the card of the wanted kind.
 * show fills two parallel lists, the items in rows and their text in the ArrayAdapter, so a tap's
 * position indexes rows directly.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.action.FeedLoader;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.CacheStore;
import com.syledor.tools.url.ApiUrlHelper;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * The "see more" list of a trending card: a forum's trending topics (type 0) or new articles (type 1),
 * or the trending topics of the followed forums (type 2); a row opens its topic or article.
 */
public class SeeMorePopularFragment extends BaseFragment {
    /**
     * Kept in step with the adapter: the same order and size, one entry per shown row.
     */
    private final ArrayList<Object> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public static SeeMorePopularFragment newInstance(TapatalkForum tapatalkForum, int pageType, String cmsUrl) {
        // The one-argument newInstance created the Bundle, so the forum and cms url are added to
        // those same arguments.
        SeeMorePopularFragment fragment = newInstance(pageType);
        fragment.getArguments().putSerializable("tapatalkforum", tapatalkForum);
        fragment.getArguments().putString("cmsurl", cmsUrl);
        return fragment;
    }

    public static SeeMorePopularFragment newInstance(int pageType) {
        SeeMorePopularFragment fragment = new SeeMorePopularFragment();
        Bundle args = new Bundle();
        args.putInt("type", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_active_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.my_active_list);
        // The empty view shows whenever the adapter has no rows, both before data arrives and when
        // nothing matched.
        list.setEmptyView(view.findViewById(R.id.my_active_empty));
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Articles open with the forum argument, and topics through TopicOpener; on the
                // cached path the forum argument is null.
                if (rows.get(position) instanceof BlogListItem) {
                    ((BlogListItem) rows.get(position)).openBlog(getActivity(),
                            (TapatalkForum) getArguments().getSerializable("tapatalkforum"), false);
                } else {
                    TopicOpener.openTopic(getActivity(), (Topic) rows.get(position), "account", "trending", 1, false);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final int type = getArguments().getInt("type");
        TapatalkForum forum = (TapatalkForum) getArguments().getSerializable("tapatalkforum");
        // The cached path is chosen because no forum was given, whatever the type argument says.
        if (forum == null) {
            // the trending topics the feed keeps of the followed forums
            show(CacheStore.loadList(getActivity(), CacheStore.getKey(getActivity(), "feedlist_google_trending_data_cache_key660")));
            return;
        }
        // the forum's trending (type 0) or new articles (type 1) card of its feed, in full
        String url = ApiUrlHelper.buildUrl(getActivity(), "http://apis.feedhub.example/api/feed/list") + "&fid=" + forum.getId();
        new FeedLoader(getActivity(), true).request(url, 1, null, new FeedLoader.FeedLoaderListAction() {
            public void onPreListShow() {
            }

            public void onListShow(ArrayList<Object> list, boolean refresh, String message, long time, String forumId) {
                for (Object card : list) {
                    // Type 1 keeps the blogs card, and type 0 (or any other type with a forum)
                    // keeps the trendinglist card. Each matching card replaces the rows, so the
                    // last one wins.
                    if (card instanceof FeedRecommendDataModel
                            && (type == 1 ? "blogs" : "trendinglist").equals(((FeedRecommendDataModel) card).getFeedType())) {
                        show(((FeedRecommendDataModel) card).getDataList());
                    }
                }
            }

            public void onGetFeedToken(String feedToken) {
            }

            public void noData() {
            }

            public void onError(String errorMessage) {
            }
        });
    }

    private void show(ArrayList items) {
        // Both lists are cleared together so that a row's position keeps matching its item.
        rows.clear();
        adapter.clear();
        // A null list leaves both lists empty. Items other than Topic and BlogListItem are skipped
        // in both, so the indexes stay aligned.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i) instanceof Topic) {
                Topic topic = (Topic) items.get(i);
                rows.add(topic);
                adapter.add(topic.getTitle() + "\n" + topic.getTapatalkForumName());
            } else if (items.get(i) instanceof BlogListItem) {
                BlogListItem blog = (BlogListItem) items.get(i);
                rows.add(blog);
                adapter.add(blog.getBlogTitle() + "\n" + blog.getForumName());
            }
        }
    }
}
