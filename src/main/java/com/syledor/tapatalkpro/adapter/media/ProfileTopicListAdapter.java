/*
 * Lists the topics a user started on a profile page, mixing Topic rows with NoTopicView
 * placeholders. setItems keeps the caller's own list, so later changes the caller makes to it
 * appear on the next redraw. getItems creates an empty list when none was set, so count and lookup
 * work before data arrives. onJsonLoaded passes loaded JSON to TopicImageHelper for each Topic and
 * then redraws.
 */
package com.syledor.tapatalkpro.adapter.media;

import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.activity.forum.profile.StartPostFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.forumcontainer.ItemCallback;
import com.syledor.tapatalkpro.ics.forumcontainer.TopicImageHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.TopicItemRenderer;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProfileTopicListAdapter extends BaseProfileAdapter implements ItemCallback {

    private TopicItemRenderer    adapterHelper;
    private String                         userName, userId;
    private View                           headerView;
    /**
     * Hides the inherited forumStatus, so every use in this class reads the value given to this
     * constructor.
     */
    private ForumStatus                    forumStatus;
    private ArrayList<String>              stringItems = new ArrayList<String>();
    private List<Object>                      items;
    private ProfileFragment               profileHost;
    private StartPostFragment               profileCallback;
    private TopicImageHelper              imageHelper;
    public int                            lastVisitPosition;

    public ProfileTopicListAdapter(ProfileFragment profileHost, ForumStatus forumStatus, String mForumId,
            String userName, String userId, View headerView,
            StartPostFragment profileCallback) {
        super(profileHost.getActivityBase(), profileHost);
        this.profileHost = profileHost;
        this.forumStatus = forumStatus;
        this.userName = userName;
        this.userId = userId;
        this.headerView = headerView;
        this.profileCallback = profileCallback;
        adapterHelper = new TopicItemRenderer(profileHost.getActivityBase(), items,
                this.forumStatus, this);
        imageHelper = new TopicImageHelper(this.profileHost
                .getActivityBase(), this);
    }
    /**
     * Stores the reference without copying and without a redraw. If null is passed, the next
     * getItems call turns it into a new empty list.
     */
    public final void setItems(List<Object> data) {
        items = data;
    }

    @Override
    public final void onEngineResponse(EngineResponse response) {
        // NOTHING
    }

    @Override
    public final void onComplete() {
    }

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
            // Each Topic receives the same JSON and placeholders are passed over. The list is
            // redrawn even when the JSON is null.
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i) instanceof Topic && imageHelper != null)
                imageHelper.updateTopic(jsonObject, (Topic) items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Placeholder rows always get a newly built view showing the no-topic text. Topic rows are
        // drawn by the renderer using this adapter's own forumStatus.
        if (getItem(position) instanceof NoTopicView) {
            return ((NoTopicView) getItem(position)).getNewItemView(profileHost.getActivityBase(),
                    profileHost.getActivityBase().getString(R.string.no_topic));
        }
        return adapterHelper.getTopicView(convertView, parent, ((Topic) getItem(position)),
                forumStatus);
    }

}
