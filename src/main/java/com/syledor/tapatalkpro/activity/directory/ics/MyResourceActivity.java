/*
 * Shows the files the account attached to its posts, as a plain list filled from the directory's
 * resources endpoint. onCreate sets up the list and the empty adapter, then sends the request. The
 * callback rebuilds the rows only from a successful reply.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The files the account attached to its posts, as the directory lists them.
 */
public class MyResourceActivity extends BaseActivity {
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the views inflated afterwards use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_resource_layout);
        setToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.my_resourse);
        ListView list = (ListView) findViewById(R.id.my_active_list);
        list.setEmptyView(findViewById(R.id.my_active_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // The adapter is set on the list before the request goes out, so the callback always has
        // something to fill.
        new HttpRequest(this).get(UrlBuilder.buildDirectoryUrl(this, "/api/user/resources"), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    return;
                }
                JSONArray files = reply.getData().optJSONArray("resources");
                adapter.clear();
                for (int i = 0; files != null && i < files.length(); i++) {
                    JSONObject file = files.optJSONObject(i);
                    // Each row has the file name on one line, then the forum and topic on the
                    // next. For example, "a.png", "Games" and "Tips" give "a.png\nGames: Tips".
                    adapter.add(file.optString("name") + "\n" + file.optString("forum_name") + ": " + file.optString("topic_title"));
                }
            }
        });
    }
}
