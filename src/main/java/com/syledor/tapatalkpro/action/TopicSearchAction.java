/*
 * Builds one filter map for the engine's search method, sends it through TapatalkEngine, and turns
 * the reply into a SearchTopicBean. search stores the callback and the page in fields before the
 * call, and onEngineResponse reads them when the engine answers, so a reply is always judged
 * against the latest search call. The caller gets exactly one callBack: SUCCESS with a bean, or
 * FAIL with null.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchTopicBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The forum's advanced search (search): by keywords, author, subforum or topic, 20 a page; topics
 * the author started, or the author's posts.
 */
public final class TopicSearchAction implements EngineResponseListener {
    private static final int PER_PAGE = 20;
    private final Activity activity;
    private final ForumStatus forumStatus;
    private ActionCallBack callBack;
    private int page;

    public TopicSearchAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void search(String keywords, boolean titleOnly, boolean showPosts, String userId, String userName,
                       String forumId, String threadId, int page, boolean init, boolean startedOnly, ActionCallBack callBack) {
        this.callBack = callBack;
        this.page = page;
        HashMap<String, Object> filter = new HashMap<>();
        filter.put("keywords", keywords.getBytes());
        filter.put("titleonly", titleOnly ? 1 : 0);
        filter.put("userid", userId);
        filter.put("searchuser", userName == null ? new byte[0] : userName.getBytes());
        // forumId and threadId must not be null. An empty string leaves that filter out of the
        // map.
        if (forumId.length() > 0) {
            filter.put("forumid", forumId);
        }
        if (threadId.length() > 0) {
            filter.put("threadid", threadId);
        }
        // A started-only search always asks for topics, even when showPosts is set.
        filter.put("showposts", showPosts && !startedOnly ? 1 : 0);
        filter.put("page", page);
        filter.put("perpage", PER_PAGE);
        ArrayList<Object> params = new ArrayList<>();
        params.add(filter);
        new TapatalkEngine(this, forumStatus, activity).call("search", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        SearchTopicBean bean = null;
        if (response.isSuccess() && response.getResponse() instanceof HashMap) {
            HashMap map = (HashMap) response.getResponse();
            // A reply that has posts is read as posts, otherwise as topics, and the count key
            // follows the same choice.
            Object[] rows = (Object[]) (map.containsKey("posts") ? map.get("posts") : map.get("topics"));
            Object total = map.containsKey("total_post_num") ? map.get("total_post_num") : map.get("total_topic_num");
            List<Topic> topics = new ArrayList<>();
            for (int i = 0; rows != null && i < rows.length; i++) {
                topics.add(TopicParser.parse((HashMap<String, Object>) rows[i], null, activity, forumStatus));
            }
            bean = new SearchTopicBean();
            bean.setTopic(topics);
            // More pages exist while the rows fetched so far are fewer than the total. With a
            // total of 45, page 2 gives 40 < 45, which is true, and page 3 gives 60, which is
            // false. The total may arrive as a number or as a string, so it goes through
            // String.valueOf before parsing.
            bean.setCanLoadMore(total != null && page * PER_PAGE < Integer.parseInt(String.valueOf(total)));
        }
        callBack.callBack(bean != null ? ReturnStatus.SUCCESS : ReturnStatus.FAIL, bean);
    }
}
