/*
 * Shows a profile's topic list in a ListView, mixing Topic rows with NoTopicView placeholder
 * entries in one list of Objects. The constructor hands that same list to a TopicItemRenderer and
 * installs a click listener that opens the tapped topic as a thread. setItems and addItems change
 * the list in place, so the renderer keeps seeing the current contents. onJsonLoaded applies
 * loaded JSON to each Topic through TopicImageHelper and then redraws the list.
 */
package com.syledor.tapatalkpro.adapter.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.activity.forum.profile.RepliesFragment;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.ics.forumcontainer.ItemCallback;
import com.syledor.tapatalkpro.ics.forumcontainer.TopicImageHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.TopicItemRenderer;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProfileTopicAdapter extends BaseProfileAdapter implements ItemCallback {
    /**
     * Created once and filled in place rather than replaced, because the renderer built in the
     * constructor keeps this reference.
     */
    private List<Object>                      items                          = new ArrayList<Object>();
    private TopicItemRenderer                 adapterHelper;
    private String                            userName, userId;
    private ArrayList<String>                 stringItems                    = new ArrayList<String>();
    private ProfileFragment                   profileHost;
    private ListView                          listView;
    private RepliesFragment                   profileCallback;
    private TopicImageHelper imageHelper;

    public ProfileTopicAdapter(ProfileFragment profileHost, String mForumId, String userName,
            String userId, ListView listView,
            com.syledor.tapatalkpro.activity.forum.profile.RepliesFragment profileCallback) {
        super(profileHost.getActivityBase(), profileHost);
        this.profileHost = profileHost;
        this.userName = userName;
        this.userId = userId;
        this.listView = listView;
        this.profileCallback = profileCallback;
        // Not declared in this class; this sets the inherited field, which the click handler and
        // getView read later.
        forumStatus = this.profileHost.getForumStatus();
        adapterHelper = new TopicItemRenderer(profileHost.getActivityBase(), items,
                forumStatus, this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Placeholder rows ignore taps, and every other row is cast to Topic, so only
                // Topic and NoTopicView entries may be stored.
                if (getItem(position) instanceof NoTopicView) {
                    return;
                }
                Topic topic = (Topic) items.get(position);
                new OpenThreadBuilder(profileHost.getActivityBase(), forumStatus.getId(), 1).setTopic(topic).setTapatalkForum(forumStatus.tapatalkForum).open();

            }
        });
        imageHelper = new TopicImageHelper(this.profileHost.getActivityBase(), this);
    }

    /**
     * Copies the new data into the existing list instead of swapping references, which keeps the
     * renderer's shared list valid. No redraw happens here.
     */
    public final void setItems(List<Object> data) {
        if(items != null) {
            items.clear();
            items.addAll(data);
        }
    }


    @Override
    public final void onComplete() {
    }

    /**
     * Appends in order, with no duplicate check and no redraw.
     */
    public final void addItems(List<Object> data) {
        if(items == null) {
            return;
        }
        for (Object obj : data) {
            items.add(obj);
        }
    }

    /**
     * Replaces a null list with an empty one, so getCount returns 0 instead of failing.
     */
    public final List<Object> getItems() {
        if (items == null) {
            items = new ArrayList<Object>();
        }
        return items;
    }

    public final int getCount() {
        return getItems().size();
    }

    public final Object getItem(int position) {
        return getItems().get(position);
    }

    public final long getItemId(int id) {
        return id;
    }

    @Override
    public final void onJsonLoaded(JSONObject jsonObject) {
        if(jsonObject != null) {
            // Every Topic is updated from the same JSON object and placeholders are skipped. The
            // redraw below also runs when the JSON is null.
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i) instanceof Topic && imageHelper != null)
                imageHelper.updateTopic(jsonObject, (Topic) items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // NOTHING
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A placeholder builds a new view on each call, showing the no-replies text. Topic rows go
        // to the renderer together with convertView so it can reuse the view.
        if (getItem(position) instanceof NoTopicView) {
            return ((NoTopicView) getItem(position)).getNewItemView(profileHost.getActivityBase(), profileHost
                    .getActivityBase().getResources().getString(R.string.profiles_no_replies));
        }
        return adapterHelper.getTopicView(convertView, parent, ((Topic) getItem(position)), forumStatus);
    }
}
