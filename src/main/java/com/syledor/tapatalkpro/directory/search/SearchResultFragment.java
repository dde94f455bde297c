/*
 * Shows the results for a keyword as a tags section and a forums section. search() clears the old
 * results and sends two separate directory requests. Each reply appends its matches and rebuilds
 * the rows through refresh(), so the sections can appear in either order. The keyword field is the
 * shared state that lets a late reply from an earlier search be ignored.
 */
package com.syledor.tapatalkpro.directory.search;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The results of a keyword: the tags and the forums of the directory that match it. */
public class SearchResultFragment extends BaseFragment {
    private SearchItemAdapter adapter;
    private String keyword = "";
    private final List<InterestTag> tags = new ArrayList<>();
    private final List<TapatalkForum> forums = new ArrayList<>();

    /** The container's entry mode (a scheme link, a forum feed trend, 'add more' and its type). */
    public static SearchResultFragment newInstance(boolean fromScheme, boolean fromForumFeedTrend, boolean fromAddMore, String addMoreType) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("schemelink", fromScheme);
        args.putBoolean("forumfeedtrend", fromForumFeedTrend);
        args.putBoolean("isfromaddmore", fromAddMore);
        args.putString("addmoretype", addMoreType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.search_list_rv);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new SearchItemAdapter(getActivity(), RecommendedGroupViewHolder.GroupChannel.TK_SEARCH);
        list.setAdapter(adapter);
        // refresh returns early until the adapter exists, so a search run before onCreateView only
        // fills the lists, and this call shows what is already there.
        refresh();
        return list;
    }

    /** Searches tags and forums by the keyword; the answers of an older keyword are dropped. */
    void search(final String keyword) {
        this.keyword = keyword;
        // The lists are cleared before the requests so results from the previous keyword never mix
        // with the new ones; until a reply arrives, the list shows only the no-result line.
        tags.clear();
        forums.clear();
        refresh();
        // The keyword is URL-encoded, e.g. "c++ games" becomes "c%2B%2B%20games".
        String query = "&keyword=" + Uri.encode(keyword);
        new HttpRequest(getActivity()).get(UrlBuilder.buildDirectoryUrl(getActivity(), "/api/tag/search") + query, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                JSONArray found = results(response, "tags");
                // The loop condition compares the keyword this request was made for with the
                // fragment's current one; if the user has typed further, nothing is added. A null
                // array also adds nothing, but refresh still runs.
                for (int i = 0; keyword.equals(SearchResultFragment.this.keyword) && found != null && i < found.length(); i++) {
                    tags.add(InterestTag.getTag(found.optJSONObject(i)));
                }
                refresh();
            }
        });
        new HttpRequest(getActivity()).get(UrlBuilder.buildDirectoryUrl(getActivity(), "/api/forum/search") + query, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                JSONArray found = results(response, "forums");
                for (int i = 0; keyword.equals(SearchResultFragment.this.keyword) && found != null && i < found.length(); i++) {
                    forums.add(TapatalkForum.getForum(found.optJSONObject(i)));
                }
                refresh();
            }
        });
    }

    private static JSONArray results(Object response, String key) {
        // Expects the reply to be a JSONObject holding a "data" object; a null reply or a missing
        // key yields null, which both callers treat as no results.
        JSONObject data = response == null ? null : ((JSONObject) response).optJSONObject("data");
        return data == null ? null : data.optJSONArray(key);
    }

    private void refresh() {
        // isAdded skips replies that arrive after the fragment is detached, when getString would
        // throw.
        if (adapter == null || !isAdded()) {
            return;
        }
        adapter.items.clear();
        if (!tags.isEmpty()) {
            // Section titles go in as plain Strings, which the adapter draws as title rows.
            adapter.items.add(getString(R.string.search_tags_title));
            adapter.items.addAll(tags);
        }
        if (!forums.isEmpty()) {
            adapter.items.add(getString(R.string.search_forums_title));
            adapter.items.addAll(forums);
        }
        // The no-result line needs a non-empty keyword and both lists empty, so the starting empty
        // keyword gives a blank list.
        if (!keyword.isEmpty() && tags.isEmpty() && forums.isEmpty()) {
            adapter.items.add(getString(R.string.search_no_result));
        }
        adapter.notifyDataSetChanged();
    }
}
