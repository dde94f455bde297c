/*
 * Builds the parameters for one page of get_latest_topic, get_participated_topic or
 * get_unread_topic by tab, sends them through TapatalkEngine and turns the map reply into a
 * ListResponse. fetchTopics stores the offset and callback that onEngineResponse uses, so an
 * instance serves one request at a time. The Page in the result holds the next offset, the
 * search_id for the next call and the total topic count.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.ThreadsLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Loads a page of a forum's unread, latest or participated topics (get_unread_topic,
 * get_latest_topic, get_participated_topic).
 */
public final class TopicListRequest implements EngineResponseListener {

    public interface Callback {
        void onSuccess(ListResponse response);

        void onError(Exception exception);
    }

    /** The topics of a page and where the list stands after it. */
    public static final class ListResponse {
        public ArrayList<Topic> data;
        public Page response;
    }

    /** The offset after a page, the forum's search id to page on with, and the number of topics in all. */
    public static final class Page {
        private final int pageOffSet;
        private final String pageToken;
        private final int pageCount;

        Page(int pageOffSet, String pageToken, int pageCount) {
            this.pageOffSet = pageOffSet;
            this.pageToken = pageToken;
            this.pageCount = pageCount;
        }

        public int getPageOffSet() {
            return pageOffSet;
        }

        public String getPageToken() {
            return pageToken;
        }

        public int getPageCount() {
            return pageCount;
        }
    }

    private final Activity activity;
    private final ForumStatus forumStatus;
    /**
     * Start of the page in flight, used to work out the next offset.
     */
    private int offset;
    private Callback callback;

    public TopicListRequest(Activity activity, ForumStatus forumStatus, String tab) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void fetchTopics(String tab, int offset, int pageSize, String pageToken, Callback callback) {
        this.offset = offset;
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        String method = "get_latest_topic";
        // Participated topics take the current user name as UTF-8 bytes first and the user id
        // last; any other tab than participated or unread falls back to latest.
        if ("participated".equals(tab)) {
            method = "get_participated_topic";
            try {
                // UTF-8 is always supported by Java, so the catch is only there for the checked
                // exception.
                params.add(forumStatus.getCurrentUserName().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                params.add(forumStatus.getCurrentUserName());
            }
        } else if ("unread".equals(tab)) {
            method = "get_unread_topic";
        }
        params.add(offset);
        // The range is inclusive: offset 20 and pageSize 20 ask for topics 20 to 39.
        params.add(offset + pageSize - 1);
        // A null token is sent as an empty string.
        params.add(pageToken == null ? "" : pageToken);
        if ("participated".equals(tab)) {
            params.add(forumStatus.getUserId());
        }
        new TapatalkEngine(this, forumStatus, activity).call(method, params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        Object reply = engineResponse.getResponse();
        // Errors are a failed call, a non-map reply or a result of exactly Boolean.FALSE; a map
        // without result is taken as success.
        if (!engineResponse.isSuccess() || !(reply instanceof Map) || Boolean.FALSE.equals(((Map) reply).get("result"))) {
            String message = engineResponse.getErrorMessage();
            // A byte[] result_text replaces the engine's message, decoded with the default
            // charset.
            if (reply instanceof Map && ((Map) reply).get("result_text") instanceof byte[]) {
                message = new String((byte[]) ((Map) reply).get("result_text"));
            }
            callback.onError(new Exception(message));
            return;
        }
        Map map = (Map) reply;
        ListResponse response = new ListResponse();
        response.data = ThreadsLoader.parseTopics(reply, forumStatus, activity);
        for (Topic topic : response.data) {
            // the topic list's card: its image, no reply or subscription part
            topic.setCardType(106);
        }
        Object total = map.get("total_topic_num");
        Object searchId = map.get("search_id");
        // The next offset is the start plus the topics parsed, e.g. 20 + 15 = 35; a missing
        // search_id becomes "" and a total that is not an Integer becomes 0.
        response.response = new Page(offset + response.data.size(), searchId == null ? "" : String.valueOf(searchId),
                total instanceof Integer ? (Integer) total : 0);
        callback.onSuccess(response);
    }
}
