/*
 * Builds the search screen's starting list in a RecyclerView: a titled section of followed forums,
 * then a titled section of tags fetched from the directory. The forums come from the container
 * activity when the view is made, or later through showForums. The tags arrive through an
 * asynchronous HTTP request. Each source overwrites only its own list and then calls refresh,
 * which rebuilds the adapter's items from both lists, so either source may arrive first.
 */
package com.syledor.tapatalkpro.directory.search;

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

/** The search home, before a keyword: the followed forums and the directory's tags. */
public class SearchHomeFragment extends BaseFragment {
    private SearchItemAdapter adapter;
    private final List<TapatalkForum> forums = new ArrayList<>();
    private final List<InterestTag> tags = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.search_list_rv);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new SearchItemAdapter(getActivity(), RecommendedGroupViewHolder.GroupChannel.TK_SEARCH_FOLLOWING);
        list.setAdapter(adapter);
        // Cleared before refilling, so a recreated view does not add the container's forums twice;
        // under any other activity the section stays empty until showForums is called.
        forums.clear();
        if (getActivity() instanceof TKSearchContainerActivity) {
            forums.addAll(((TKSearchContainerActivity) getActivity()).forums);
        }
        loadTags();
        refresh();
        return list;
    }

    /** The followed forums, once the container has read them. */
    void showForums(List<TapatalkForum> followed) {
        forums.clear();
        forums.addAll(followed);
        refresh();
    }

    private void loadTags() {
        new HttpRequest(getActivity()).get(UrlBuilder.buildDirectoryUrl(getActivity(), "/api/tag/search"), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // A null response, or one without data.tags, leaves tags empty, so the next
                // refresh drops the tags section together with its header.
                JSONObject data = response == null ? null : ((JSONObject) response).optJSONObject("data");
                JSONArray found = data == null ? null : data.optJSONArray("tags");
                tags.clear();
                for (int i = 0; found != null && i < found.length(); i++) {
                    tags.add(InterestTag.getTag(found.optJSONObject(i)));
                }
                refresh();
            }
        });
    }

    private void refresh() {
        // nothing to show on, or the screen is left (its strings are out of reach then)
        if (adapter == null || !isAdded()) {
            return;
        }
        // Rebuilt from scratch each time, with a header string above each non-empty section: two
        // forums and no tags give three items, the forum header and then the two forums.
        adapter.items.clear();
        if (!forums.isEmpty()) {
            adapter.items.add(getString(R.string.search_following_title));
            adapter.items.addAll(forums);
        }
        if (!tags.isEmpty()) {
            adapter.items.add(getString(R.string.search_tags_title));
            adapter.items.addAll(tags);
        }
        adapter.notifyDataSetChanged();
    }
}
