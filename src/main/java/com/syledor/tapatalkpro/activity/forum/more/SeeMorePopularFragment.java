package com.syledor.tapatalkpro.activity.forum.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "see more" list of a trending card: a forum's trending topics (type 0) or new articles (type 1),
 * or the trending topics of the followed forums (type 2); a row opens its topic.
 */
public class SeeMorePopularFragment extends BaseFragment {
    private final ArrayList<Topic> topics = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public static SeeMorePopularFragment newInstance(TapatalkForum tapatalkForum, int pageType, String cmsUrl) {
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
        list.setEmptyView(view.findViewById(R.id.my_active_empty));
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TopicOpener.openTopic(getActivity(), topics.get(position), "account", "trending", 1, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TapatalkForum forum = (TapatalkForum) getArguments().getSerializable("tapatalkforum");
        String url = UrlBuilder.buildDirectoryUrl(getActivity(), "/api/feed/trending") + "&type="
                + getArguments().getInt("type") + (forum != null ? "&fid=" + forum.getId() : "");
        new HttpRequest(getActivity()).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    return;
                }
                JSONArray items = reply.getData().optJSONArray("topics");
                topics.clear();
                adapter.clear();
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    Topic topic = new Topic();
                    topic.setId(item.optString("topic_id"));
                    topic.setTitle(item.optString("title"));
                    topic.setTapatalkForumId(item.optString("tapatalk_forum_id"));
                    topics.add(topic);
                    adapter.add(item.optString("title") + "\n" + item.optString("tapatalk_forum_name"));
                }
            }
        });
    }
}
