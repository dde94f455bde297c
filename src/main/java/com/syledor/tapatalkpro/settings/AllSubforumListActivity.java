/*
 * Shows a plain list of all of a forum's subforums, flattened depth first, and returns the one
 * tapped. onCreate builds the list view and starts the loader. When the loader reports back,
 * onSubforumsLoaded rebuilds subforums from the cache and copies their names into the adapter, so
 * a row's position is its index in subforums.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.SubforumListLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;

/**
 * Picks one of a forum's subforums (extra tapatalk_forum_id), loaded with get_forum; returns its
 * id and name as forumid and forumname.
 */
public class AllSubforumListActivity extends BaseActivity implements SubforumListLoader.Callback {
    private final ArrayList<Subforum> subforums = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("forumid", subforums.get(position).getSubforumId());
                result.putExtra("forumname", subforums.get(position).getName());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // With no extra, the id defaults to 0 and is sent as the string "0".
        new SubforumListLoader(this).load(String.valueOf(getIntent().getIntExtra("tapatalk_forum_id", 0)), null, this);
    }

    @Override
    public void onSubforumsLoaded(String forumId) {
        subforums.clear();
        // The walk starts from the entries the cache files under parent "-1", which are taken as
        // the top level.
        addChildren(forumId, "-1");
        adapter.clear();
        for (Subforum subforum : subforums) {
            adapter.add(subforum.getName());
        }
    }

    private void addChildren(String forumId, String parentId) {
        for (Subforum subforum : SubforumCache.getInstance().getSubforums(forumId, parentId)) {
            subforums.add(subforum);
            // Each subforum is followed at once by its children, recursively, e.g. A, then A's
            // child A1, then A1's children, then B.
            addChildren(forumId, subforum.getSubforumId());
        }
    }
}
