/*
 * Feeds the profile RecyclerView from the mixed item list it inherits from FeedListAdapter,
 * choosing a row type from each item's class or marker string. getItemViewType picks a code,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts the item back and
 * hands it to that holder; codes it does not know go to the parent. The host supplies the
 * activity, the own-profile and guest flags, the forum status and the profile reload, while the
 * follow bean and the listeners are set from outside.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProfileAdapter extends FeedListAdapter {

    /**
     * Must be non-null: the constructor calls getActivity() on it, and binding reads its flags and
     * forum status.
     */
    private ProfileHost host;

    /**
     * Handed to each UserInfoViewHolder when it is created, so setting it after holders exist does
     * not reach them; the forum listener works the same way for ForumsViewHolder.
     */
    private UserInfoListener userInfoListener;

    private ForumListener forumListener;

    /**
     * Read only when a 3001 forum-user row is bound; null is passed on to the holder as is.
     */
    private ProfilesCheckFollowBean followBean;

    public ProfileAdapter(ProfileHost host) {
        super(host.getActivity());
        this.host = host;
    }

    @Override
    public final Object getItem(int position) {
        // Only delegates, so the super.getItem calls below return the same object.
        return super.getItem(position);
    }

    public void setUserInfoListener(UserInfoListener listener) {
        userInfoListener = listener;
    }

    public void setForumListener(ForumListener listener) {
        forumListener = listener;
    }

    /**
     * Redraws position 0 so the row bound there rebinds with the new bean; on an empty list
     * nothing is redrawn.
     */
    public void setFollowBean(ProfilesCheckFollowBean bean) {
        followBean = bean;
        if (getItems().size() > 0) {
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A map holding "tk-forums" is a forum-list row (3005); any other map is a name/value row
        // (3003), read through its "name" and "value" keys.
        if (getItem(position) instanceof HashMap) {
            return ((HashMap) getItem(position)).containsKey("tk-forums") ? 3005 : 3003;
        } else if (getItem(position) instanceof ForumUser) {
            return 3001;
        } else if (getItem(position) instanceof TapatalkForum) {
            return 3004;
        } else if (getItem(position) instanceof PublicProfilesBean) {
            return 3006;
        } else if ((getItem(position) instanceof String && "profile_no_permission".equals(super.getItem(position))) ||
                "profile_no_additional".equals(super.getItem(position))) {
            return 3007;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast below matches the holder onCreateViewHolder built for the same code;
        // TapatalkForum rows (3004) have no case here and rely on the parent bind after the
        // switch.
        switch (getItemViewType(position)) {
            case 3005:
                HashMap itemMap = (HashMap) getItems().get(position);
                ArrayList<TapatalkForum> forums = (ArrayList<TapatalkForum>) itemMap.get("tk-forums");
                String username = (String) itemMap.get("username");
                ((ForumsViewHolder) holder).bind(forums, username);
                break;
            case 3003:
                HashMap itemData = (HashMap) super.getItem(position);
                String keyName = (String) itemData.get("name");
                String keyValue = (String) itemData.get("value");
                ((UserInfoItemViewHolder) holder).bind(keyName, keyValue);
                break;
            case 3001:
                ForumUser user = (ForumUser) super.getItem(position);
                ((UserInfoViewHolder) holder).bindUser(user, followBean, host.isOwnProfile, host.forumStatus);
                break;
            case 3006:
                PublicProfilesBean bean = (PublicProfilesBean) super.getItem(position);
                ((UserInfoViewHolder) holder).bindPublicProfile(bean, host.isOwnProfile);
                break;
            case 3007:
                NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
                // For "profile_no_additional", guests and signed-in users see the same message;
                // the other marker gives guests a hint.
                if (host.guestMode) {
                    String noDataTag = (String) super.getItem(position);
                    boolean forum_no_open = noDataTag.equals("profile_no_additional");
                    if (forum_no_open) {
                        noDataViewHolder.showNoAdditional();
                    } else {
                        noDataViewHolder.showGuestHint();
                    }
                } else {
                    String noDataTag = (String) super.getItem(position);
                    boolean forum_no_open = noDataTag.equals("profile_no_additional");
                    if (forum_no_open) {
                        noDataViewHolder.showNoAdditional();
                    } else {
                        // Each bind of this row for a non-guest asks the host to load the profile
                        // again before the notice is shown.
                        host.loadProfile();
                        ForumStatus status = host.forumStatus;
                        noDataViewHolder.showNoPermission();
                    }
                }
                break;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(host.activity);
        RecyclerView.ViewHolder holder;
        if (3003 == viewType) {
            View userInfoItem = inflater.inflate(R.layout.userinfo_item, parent, false);
            holder = new UserInfoItemViewHolder(userInfoItem);
        } else if (3001 == viewType ||
                3006 == viewType) {
            View userView = inflater.inflate(R.layout.profile_user_new, parent, false);
            // Forum-user and public-profile rows share one layout; the boolean tells the holder
            // which of the two it serves.
            holder = new UserInfoViewHolder(userView, 3006 == viewType, userInfoListener);
        } else if (3004 == viewType) {
            holder = new com.syledor.tapatalkpro.forum.thread.RecommendedGroupViewHolder(
                    inflater.inflate(R.layout.layout_recommended_group, parent, false), null);
        } else if (3005 == viewType) {
            View forumView = inflater.inflate(R.layout.profile_forum, parent, false);
            holder = new ForumsViewHolder(forumView, forumListener);
        } else if (3007 == viewType) {
            View view = inflater.inflate(R.layout.public_profile_nodata_view, parent, false);
            holder = new NoDataViewHolder(view);
        } else {
            // Any other code, including the parent's own feed types, is built by FeedListAdapter.
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }
}
