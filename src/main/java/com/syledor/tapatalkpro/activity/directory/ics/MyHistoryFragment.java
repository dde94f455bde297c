/*
 * Fetches the account's reading history from the directory and shows one text row per topic.
 * onCreateView sets up an empty list backed by a string ArrayAdapter. onActivityCreated then sends
 * the request, and its callback replaces the adapter's rows.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
 * The topics the account has read in its forums, latest activity first.
 */
public class MyHistoryFragment extends BaseFragment {
    /**
     * Created in onCreateView and filled by the response callback.
     */
    ArrayAdapter<String> adapter;

    public static MyHistoryFragment newInstance() {
        return new MyHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_active_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.my_active_list);
        // The empty view shows whenever the adapter has no rows: before the reply arrives, and
        // after a failed or empty reply.
        list.setEmptyView(view.findViewById(R.id.my_active_empty));
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent here, after onCreateView has run, so the adapter already exists when
        // the callback writes to it.
        new HttpRequest(getActivity()).get(UrlBuilder.buildDirectoryUrl(getActivity(), "/api/user/history"), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    return;
                }
                JSONArray topics = reply.getData().optJSONArray("topics");
                // The rows are cleared first, so a second reply replaces them instead of adding to
                // them. ArrayAdapter redraws the list on clear and on each add.
                adapter.clear();
                for (int i = 0; topics != null && i < topics.length(); i++) {
                    JSONObject topic = topics.optJSONObject(i);
                    adapter.add(topic.optString("topic_title") + "\n" + topic.optString("forum_name"));
                }
            }
        });
    }
}
