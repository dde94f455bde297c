/*
 * Calls get_forum for a forum found by id in ForumStatusManager, walks the returned tree
 * depth-first into a flat list of Subforum rows and writes them to SubforumCache in one call. Rows
 * already cached are updated in place rather than replaced, and each subforum's new_post flag adds
 * or removes its id in the forum status. load stores the callback and forum status that
 * onEngineResponse and store then use.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a forum's subforum tree (get_forum) and stores it in SubforumCache, keeping what this
 * device knows of the stored ones (follow, mute); unread subforums are noted in the forum status.
 */
public final class SubforumListLoader implements EngineResponseListener {

    public interface Callback {
        void onSubforumsLoaded(String forumId);
    }

    private final Activity activity;
    private ForumStatus forumStatus;
    private Callback callback;

    public SubforumListLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(String forumId, List<Subforum> subforums, Callback callback) {
        this.callback = callback;
        // forumId must be a decimal integer; otherwise parseInt throws NumberFormatException.
        forumStatus = ForumStatusManager.getInstance().getForumStatus(Integer.parseInt(forumId));
        // With no status for this forum no request is sent and the callback is never called.
        if (forumStatus == null) {
            return;
        }
        ArrayList<Object> params = new ArrayList<>();
        params.add(true);
        new TapatalkEngine(this, forumStatus, activity).call("get_forum", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // A failed call or a reply that is not an array returns without touching the cache or
        // calling the callback.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse() instanceof Object[])) {
            return;
        }
        ArrayList<Subforum> all = new ArrayList<>();
        // Top-level subforums get parent id "-1" and an empty parent name.
        store((Object[]) engineResponse.getResponse(), "-1", "", all);
        // All rows are written together, and only then is the callback told the forum id.
        SubforumCache.getInstance().insertOrReplaceInTx(all.toArray(new Subforum[0]));
        callback.onSubforumsLoaded(forumStatus.getForumId());
    }

    private void store(Object[] list, String parentId, String parentName, ArrayList<Subforum> all) {
        for (Object item : list) {
            Map map = (Map) item;
            EventParams params = new EventParams(map);
            String id = params.getString("forum_id", "");
            // A cached row is reused so what the device stored for it stays; is_subscribed from
            // the reply is read only for rows not cached yet.
            Subforum subforum = SubforumCache.getInstance().getSubforum(forumStatus.getForumId(), id);
            if (subforum == null) {
                subforum = new Subforum();
                subforum.setTapatalkForumId(forumStatus.getForumId());
                subforum.setSubforumId(id);
                subforum.setSubscribe(params.getBoolean("is_subscribed", false));
            }
            subforum.setName(params.getString("forum_name", ""));
            subforum.setDescription(params.getString("description", ""));
            subforum.setUrl(params.getString("url", ""));
            subforum.setParentForumId(parentId);
            subforum.setParentForumName(parentName);
            subforum.setIsSubOnly(params.getBoolean("sub_only", false));
            subforum.setIsProtected(params.getBoolean("is_protected", false));
            subforum.setCanSubscribe(params.getBoolean("can_subscribe", true));
            subforum.setTapatalkForumName(forumStatus.tapatalkForum.getName());
            // child is cast to Object[], so a child value of another type throws
            // ClassCastException.
            Object[] children = (Object[]) map.get("child");
            subforum.setHasChild(children != null && children.length > 0);
            // A subforum with new_post is added to the forum status's new posts, and one without
            // it is removed, so the status follows the latest reply.
            if (params.getBoolean("new_post", false)) {
                forumStatus.addNewPostForForum(id);
            } else {
                forumStatus.removeNewpost(id);
            }
            all.add(subforum);
            // Each parent is added before its children: root A with child B gives [A with parent
            // "-1", B with parent A's id and name].
            if (children != null) {
                store(children, id, subforum.getName(), all);
            }
        }
    }
}
