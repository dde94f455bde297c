/*
 * Runs on a worker thread in two phases: an optional directory sync, then a rebuild from the local
 * stores. items mixes forums, interest tags and chat rooms as FavItem. children maps each forum id
 * to its subscribed subforums. Both are built entirely off the main thread and then handed over in
 * a single main-thread post, which updates the data source, the adapter, the loading view and the
 * empty view. The fragment is read from its weak reference again on each side of the post, so if
 * it is gone at either point the work ends without effect.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.bean.FavItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.ProfileDataLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chatroom.ChatRoomOrder;
import com.syledor.tapatalkpro.chatroom.ChatThreads;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Builds the followed forums list off the main thread: with fromServer the local stores first take
 * the directory's followed forums (with their followed subforums) and tags; then the stored forums,
 * tags and chat rooms, in the saved order, go to the fragment's list.
 */
final class RefreshRunnable implements Runnable {
    /**
     * This is weak so that a queued refresh does not keep the fragment alive. Each phase checks it
     * again.
     */
    private final WeakReference<FavForumFragment> fragmentRef;
    private final boolean fromServer;

    RefreshRunnable(FavForumFragment fragment, boolean fromServer) {
        this.fragmentRef = new WeakReference<FavForumFragment>(fragment);
        this.fromServer = fromServer;
    }

    @Override
    public void run() {
        FavForumFragment fragment = fragmentRef.get();
        // Either a collected fragment or a null activity field stops the refresh before any
        // request is made or any store is read.
        final Activity activity = fragment == null ? null : fragment.activity;
        if (activity == null) {
            return;
        }
        // Even with fromServer set, a signed-out session rebuilds from the local stores only.
        if (fromServer && UserSession.getInstance().isLoggedIn()) {
            syncWithDirectory(activity);
        }

        final ArrayList<FavItem> items = new ArrayList<FavItem>();
        final HashMap<Integer, ArrayList<Subforum>> children = new HashMap<Integer, ArrayList<Subforum>>();
        // Each stored forum becomes an item and gets a children entry under its id, even when it
        // has no subscribed subforums, in which case the list is empty.
        for (TapatalkForum forum : new ForumManager().getForums(activity)) {
            items.add(forum);
            ArrayList<Subforum> subforums = new ArrayList<Subforum>();
            for (String subforumId : forum.getSubscribedSubforums().keySet()) {
                // Subforums are looked up by each subscribed id, in the key set's iteration order.
                subforums.add(forum.getSubscrebeSubForumBySFid(subforumId));
            }
            children.put(forum.getId(), subforums);
        }
        // Tags and chat rooms are added after the forums and get no children entry.
        items.addAll(ProfileDataLoader.getInterestTags(activity));
        items.addAll(ChatThreads.getChatRoomList());
        // saved places first, in their order; items without one keep theirs after them
        Collections.sort(items, new Comparator<FavItem>() {
            @Override
            public int compare(FavItem a, FavItem b) {
                // An item with no saved place compares as Integer.MAX_VALUE. For example, saved
                // places 2 and 0 plus one unsaved item sort as 0, 2, then the unsaved item.
                // Integer.compare avoids the overflow that subtracting MAX_VALUE would cause.
                return Integer.compare(ChatRoomOrder.getOrder(a.getOrderKey(), Integer.MAX_VALUE),
                        ChatRoomOrder.getOrder(b.getOrderKey(), Integer.MAX_VALUE));
            }
        });

        // The list, adapter and views are touched only inside this main-looper post. The worker
        // thread no longer touches items or children once it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FavForumFragment fragment = fragmentRef.get();
                // The fragment may have gone, or may not have an adapter yet, while the stores
                // were being read; in that case the result is dropped.
                if (fragment == null || fragment.adapter == null) {
                    return;
                }
                // The data source is set before refreshGroups so that the adapter redraws from the
                // new data.
                fragment.dataSource.setData(items, children);
                fragment.adapter.refreshGroups();
                fragment.loadingView.setVisibility(View.GONE);
                // The empty view depends only on the combined items count, so a single tag or chat
                // room is enough to hide it.
                if (items.isEmpty()) {
                    fragment.showEmptyView();
                } else {
                    fragment.hideEmptyView();
                }
            }
        });
    }

    /**
     * The answered flag is read right after requestSync returns, so the stores are updated only if
     * the callback has already run by then. The one-element array serves as a holder that the
     * anonymous callback can write to.
     */
    private void syncWithDirectory(Activity activity) {
        final ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        final ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
        final boolean[] answered = {false};
        new HttpRequest(activity).requestSync(UrlBuilder.buildDirectoryUrl(activity, "/api/forum/follow/list"),
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // An unsuccessful response leaves answered false, and the local stores
                        // keep their contents.
                        if (!UrlRequestAction.isSuccess(response)) {
                            return;
                        }
                        JSONObject data = ((JSONObject) response).optJSONObject("data");
                        JSONArray list = data == null ? null : data.optJSONArray("forums");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            TapatalkForum forum = TapatalkForum.getForum(list.optJSONObject(i));
                            // Forums that do not parse or that lack an id are skipped.
                            if (forum != null && forum.getId() != null) {
                                forums.add(forum);
                            }
                        }
                        // A missing data object or tags array gives an empty tag list.
                        JSONArray tagList = data == null ? null : data.optJSONArray("tags");
                        for (int i = 0; tagList != null && i < tagList.length(); i++) {
                            tags.add(InterestTag.getTag(tagList.optJSONObject(i)));
                        }
                        // This is set after both lists are filled, even if both are empty, so a
                        // successful reply with no forums or tags still reaches syncForums and
                        // saveInterestTags with empty lists.
                        answered[0] = true;
                    }
                });
        // The stores take the directory lists here, before run reads them back for the rebuild.
        if (answered[0]) {
            new ForumManager().syncForums(activity, forums);
            ProfileDataLoader.saveInterestTags(activity, tags);
        }
    }
}
