/*
 * Runs one search for the criteria in contrast and lists what it finds. search() chooses between a
 * plain keyword call and the filtered search call, and onEngineResponse turns the reply into list
 * items: topics as they arrive, or posts grouped into one card per topic. The options menu,
 * present only inside ForumSearchResultActivity, opens the advanced form, and a
 * refresh_forumsearch event replaces contrast and runs search() again. Tapping a topic row opens
 * that thread.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchPost;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.forum.search.EmptySearchResult;
import com.syledor.tapatalkpro.forum.search.ForumSearchResultActivity;
import com.syledor.tapatalkpro.forum.search.SearchResultAdapter2;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The topics (or, with SHOWPOSTS, the posts by topic) that a search's criteria find: a keyword
 * alone over the whole forum is search_topic / search_post, anything more the advanced search.
 * New criteria from the advanced form (refresh_forumsearch) search again.
 */
public class AdvanceSearchResultFragment extends BaseFragment implements EngineResponseListener, AdapterView.OnItemClickListener {
    private static final int MENU_ADVANCED = 1;
    private ForumStatus forumStatus;
    private AdvancesearchContrast contrast;
    private String forumDisplayName;
    private ListView listView;
    private final List<Object> items = new ArrayList<>();
    SearchResultAdapter2 adapter;

    /**
     * The fields are set directly on the new instance, so they are in place when onActivityCreated
     * calls search().
     */
    public static AdvanceSearchResultFragment newInstance(ForumStatus forumStatus, AdvancesearchContrast contrast,
                                                          String forumDisplayName) {
        AdvanceSearchResultFragment fragment = new AdvanceSearchResultFragment();
        fragment.forumStatus = forumStatus;
        fragment.contrast = contrast;
        fragment.forumDisplayName = forumDisplayName;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.advance_search_result, container, false);
        listView = (ListView) rootView.findViewById(R.id.advance_search_result_list);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter reads items directly, so every change to the list is followed by
        // notifyDataSetChanged.
        adapter = new SearchResultAdapter2(getActivity(), items, forumStatus, "data_from_search");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        search();
    }

    void search() {
        // The keyword is also used as the screen title.
        getActivity().setTitle(contrast.KEYWORD);
        // A forum id equal to the status's own forum id counts as the whole forum, just like an
        // empty one.
        boolean wholeForum = contrast.FORUMID.isEmpty() || contrast.FORUMID.equals(forumStatus.getForumId());
        ArrayList<Object> params = new ArrayList<>();
        // Only a bare keyword goes to search_topic or search_post, with 0 and 19 as the range of
        // results requested; a user, a thread, the title-only flag or a sub-forum each send the
        // filtered search call instead. For example, a keyword plus a THREADID goes to search with
        // threadid set.
        if (wholeForum && contrast.USERNAME.isEmpty() && contrast.THREADID.isEmpty() && !contrast.TITLEONLY) {
            params.add(contrast.KEYWORD.getBytes());
            params.add(0);
            params.add(19);
            new TapatalkEngine(this, forumStatus, getActivity()).call(contrast.SHOWPOSTS ? "search_post" : "search_topic", params);
        } else {
            HashMap<String, Object> filters = new HashMap<>();
            filters.put("keywords", contrast.KEYWORD.getBytes());
            // searchuser is always sent, empty when no user is given; forumid and threadid are
            // added only when they apply.
            filters.put("searchuser", contrast.USERNAME.getBytes());
            if (!wholeForum) {
                filters.put("forumid", contrast.FORUMID);
            }
            if (!contrast.THREADID.isEmpty()) {
                filters.put("threadid", contrast.THREADID);
            }
            // The flags are sent as 1 or 0.
            filters.put("titleonly", contrast.TITLEONLY ? 1 : 0);
            filters.put("showposts", contrast.SHOWPOSTS ? 1 : 0);
            params.add(filters);
            new TapatalkEngine(this, forumStatus, getActivity()).call("search", params);
        }
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // Items are cleared first, so a failed or empty answer leaves only the placeholder added
        // below.
        items.clear();
        if (engineResponse.isSuccess() && engineResponse.getResponse() instanceof HashMap) {
            HashMap map = (HashMap) engineResponse.getResponse();
            // A posts key marks a post search; otherwise the rows are topics.
            Object[] rows = (Object[]) (map.containsKey("posts") ? map.get("posts") : map.get("topics"));
            LinkedHashMap<String, SearchPost> byTopic = new LinkedHashMap<>();
            for (int i = 0; rows != null && i < rows.length; i++) {
                HashMap<String, Object> row = (HashMap<String, Object>) rows[i];
                Topic topic = TopicParser.parse(row, null, getActivity(), forumStatus);
                if (!map.containsKey("posts")) {
                    items.add(topic);
                    continue;
                }
                // a post: its topic's card lists it, by post id and the topic's id
                if (!byTopic.containsKey(topic.getId())) {
                    // The LinkedHashMap keeps the topics in the order their first post appears.
                    // For example, posts A and C of topic 7 and post B of topic 9, arriving as A,
                    // B, C, give card 7 with A and C, then card 9 with B.
                    byTopic.put(topic.getId(), new SearchPost(topic.getTitle(), (int) topic.getTimeStamp(),
                            topic.getReplyCount(), topic.getViewCount(), new ArrayList<Topic>()));
                }
                // Each post moves its topic's id into topicId and takes its post id as id, so the
                // entries in a card are keyed by post.
                topic.setTopicId(topic.getId());
                topic.setId(topic.getPostId());
                byTopic.get(topic.getTopicId()).getPosts().add(topic);
            }
            items.addAll(byTopic.values());
        }
        if (items.isEmpty()) {
            // The placeholder lets the adapter show an empty state instead of a blank list.
            items.add(new EmptySearchResult());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Topic items open a thread; post cards and the placeholder do nothing here.
        if (items.get(position) instanceof Topic) {
            new OpenThreadBuilder(getActivity(), forumStatus.getId(), 1).setTopic((Topic) items.get(position))
                    .setTapatalkForum(forumStatus.tapatalkForum).open();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The advanced item exists only inside ForumSearchResultActivity, which is what makes the
        // cast in onOptionsItemSelected hold.
        if (getActivity() instanceof ForumSearchResultActivity) {
            menu.add(0, MENU_ADVANCED, 0, R.string.forumsearch_advanced);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADVANCED) {
            ((ForumSearchResultActivity) getActivity()).showFragment(
                    AdvanceSearchFragment.newInstance(forumStatus, contrast.THREADID, contrast, forumDisplayName));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEvent(EventMessage message) {
        // The new criteria come with the event; search() then resets the title and replaces the
        // items again.
        if ("com.tapatalk.adkgamerscom|refresh_forumsearch".equals(message.getEventName())) {
            contrast = (AdvancesearchContrast) message.get("advance_search_contrast");
            search();
        }
    }
}
