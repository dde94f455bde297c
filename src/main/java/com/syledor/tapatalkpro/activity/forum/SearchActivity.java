/*
 * Runs a forum search and lists the matching topic titles. onCreate reads the forum status by the
 * "tapatalk_forum_id" extra and turns the "contrast" extra into one filter map. It sends that map
 * as the single parameter of the engine's "search" call. onEngineResponse parses the reply into
 * topics and fills the adapter in the same order, so a tapped row's position selects its topic.
 * addFragment and goBack lay other fragments over the list and pop them.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ThreadsLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search results of a forum (search with the criteria of the contrast extra); a tap opens the topic.
 */
public class SearchActivity extends BaseActivity implements EngineResponseListener {

    private ForumStatus forumStatus;
    /**
     * Kept parallel to the adapter's rows: entry i is the topic whose title is row i.
     */
    private final ArrayList<Topic> topics = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /** The fragments shown over the list, first to last. */
    public final ArrayList<BaseFragment> fragments = new ArrayList<>();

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
                // The tap position indexes topics directly; this holds because onEngineResponse
                // fills both lists from the same loop.
                TopicOpener.openTopic(SearchActivity.this, topics.get(position), forumStatus, "search", "result");
            }
        });
        // Without the extra, the id 0 is passed to getForumStatus.
        forumStatus = ForumStatusManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        AdvancesearchContrast contrast = (AdvancesearchContrast) getIntent().getSerializableExtra("contrast");
        // The intent must carry a "contrast" extra with a keyword; it is dereferenced here without
        // a check.
        setTitle(contrast.KEYWORD);
        HashMap<String, Object> filters = new HashMap<>();
        // The keyword is sent as the string's bytes in the platform's default charset.
        filters.put("keywords", contrast.KEYWORD.getBytes());
        // With no forum id, the filter has no "forumid" entry.
        if (contrast.FORUMID != null) {
            filters.put("forumid", contrast.FORUMID);
        }
        // The two booleans are sent as the ints 1 or 0.
        filters.put("titleonly", contrast.TITLEONLY ? 1 : 0);
        filters.put("showposts", contrast.SHOWPOSTS ? 1 : 0);
        ArrayList<Object> params = new ArrayList<>();
        params.add(filters);
        new TapatalkEngine(this, forumStatus, this).call("search", params);
    }

    /** Shows a fragment (the advanced search form's results) over the list. */
    public void addFragment(BaseFragment fragment, String tag, boolean addToBackStack) {
        // Every added fragment is appended to the list, whether or not it goes on the back stack.
        fragments.add(fragment);
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).commit();
        }
    }

    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // Both lists are rebuilt from scratch on each reply, so the titles and topics stay aligned
        // index by index.
        topics.clear();
        topics.addAll(ThreadsLoader.parseTopics(engineResponse.getResponse(), forumStatus, this));
        adapter.clear();
        for (Topic topic : topics) {
            adapter.add(topic.getTitle());
        }
        adapter.notifyDataSetChanged();
    }
}
