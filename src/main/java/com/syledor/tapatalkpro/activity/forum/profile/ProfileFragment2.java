/*
 * Shows the public profile of the account in the intent_data_targetauid extra. The list's header
 * is built in onCreateView and kept invisible. onActivityCreated then fetches the profile from the
 * directory, and the reply is parsed by parseProfile into a PublicProfilesBean. That bean feeds
 * both PublicProfilesAdapter and the header. Header taps arrive through UserInfoListener: follow
 * changes are applied to the shared profile bean and shown again, and the other taps open
 * activities using the bean's fields.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.social.SimpleFollowAction;
import com.syledor.tapatalkpro.action.social.SimpleFollowCallback;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Public profile of the account intent_data_targetauid: a UserInfoViewHolder header over the
 * PublicProfilesAdapter rows, loaded from the directory's /api/user/public_profile.
 */
public class ProfileFragment2 extends Fragment implements UserInfoListener {
    /**
     * Read from the activity's intent. The follower and following screens parse it as an int.
     */
    String targetAuid;
    /**
     * Null until the directory reply arrives; each tap handler except onPostClicked and
     * onVipClicked reads it.
     */
    PublicProfilesBean profile;
    UserInfoViewHolder header;
    PublicProfilesAdapter adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        targetAuid = getActivity().getIntent().getStringExtra("intent_data_targetauid");
        listView = new ListView(getActivity());
        // Inflated against the list for its layout params but not attached, because addHeaderView
        // attaches it.
        View headerView = inflater.inflate(R.layout.profile_user_new, listView, false);
        header = new UserInfoViewHolder(headerView, true, this);
        // Kept hidden until showHeader has real profile data to bind.
        headerView.setVisibility(View.INVISIBLE);
        // The false makes the header row non-selectable as a list item.
        listView.addHeaderView(headerView, null, false);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // target_au_id is appended unencoded after an ampersand.
        String url = UrlBuilder.buildDirectoryUrl(getActivity(), "/api/user/public_profile") + "&target_au_id=" + targetAuid;
        new HttpRequest(getActivity()).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // Gives up when the fragment has been detached or the reply failed or carried no
                // data. The header then stays invisible and the list has no adapter.
                if (getActivity() == null || reply == null || !reply.isSuccess() || reply.getData() == null) {
                    return;
                }
                profile = parseProfile(reply.getData());
                adapter = new PublicProfilesAdapter(getActivity(), ProfileFragment2.this,
                        profile.getTapatalkForums(), null, profile);
                // The adapter is given the profile twice: once in its constructor and once through
                // loadProfile, before it is set on the list.
                adapter.loadProfile(profile);
                listView.setAdapter(adapter);
                showHeader();
            }
        });
    }

    /**
     * Rebinds the whole header from the current profile bean. It runs after the load and again
     * after each successful follow change.
     */
    void showHeader() {
        header.bindPublicProfile(profile, false);
        header.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Missing keys fall back to JSON defaults: an empty string, 0 or false.
     */
    static PublicProfilesBean parseProfile(JSONObject data) {
        PublicProfilesBean bean = new PublicProfilesBean();
        bean.setUserName(data.optString("username"));
        bean.setDisplayName(data.optString("display_name"));
        bean.setAvatar(data.optString("avatar"));
        bean.setFollowerCount(data.optInt("follower_count"));
        bean.setFollowingCount(data.optInt("following_count"));
        bean.setPostCount(data.optInt("post_count"));
        bean.setVip(data.optString("vip"));
        bean.setIsFollowing(data.optBoolean("is_following"));
        bean.setPublicProfilesEnable(true);
        List<TapatalkForum> forums = new ArrayList<>();
        // Maps each forum id, as a string, to its name, so that accounts can be labelled with the
        // forum they belong to.
        HashMap<String, String> forumNames = new HashMap<>();
        JSONArray forumArray = data.optJSONArray("forums");
        // The null check in the loop condition means a missing forums array gives an empty list.
        for (int i = 0; forumArray != null && i < forumArray.length(); i++) {
            TapatalkForum forum = TapatalkForum.getForum(forumArray.optJSONObject(i));
            forums.add(forum);
            // If two forums share an id, the later one's name wins.
            forumNames.put(String.valueOf(forum.getId()), forum.getName());
        }
        bean.setTapatalkForums(forums);
        List<PublicProfilesForumAccount> accounts = new ArrayList<>();
        JSONArray accountArray = data.optJSONArray("accounts");
        for (int i = 0; accountArray != null && i < accountArray.length(); i++) {
            JSONObject json = accountArray.optJSONObject(i);
            PublicProfilesForumAccount account = new PublicProfilesForumAccount();
            account.setFid(json.optString("fid"));
            account.setUid(json.optString("uid"));
            account.setUsername(json.optString("username"));
            account.setDisplayName(json.optString("display_name"));
            account.setAvatar(json.optString("avatar"));
            account.setAuid(json.optString("au_id"));
            // Example: forums holding {id 12, name "A"} give an account with fid "12" the forum
            // name "A". An fid not in the forums array gets a null name.
            account.setForumName(forumNames.get(json.optString("fid")));
            // status 3 is a forum admin, shown as identity 2
            account.setUserIdentity(json.optInt("status") == 3 ? 2 : 0);
            accounts.add(account);
        }
        bean.setPublicProfilesForumAccounts(accounts);
        return bean;
    }

    @Override
    public void onFollowClicked(View view) {
        // The requested state is the opposite of the current one and is captured before the
        // request, so a late reply applies the state that was asked for.
        final boolean follow = !profile.isFollowing();
        SimpleFollowCallback callback = new SimpleFollowCallback() {
            @Override
            public void onFollowResult(boolean success, String message) {
                // The bean is changed only on success and while the fragment is still attached. On
                // failure the header is left as it was.
                if (success && getActivity() != null) {
                    profile.setIsFollowing(follow);
                    // Example: with 10 followers, a successful follow shows 11, and a successful
                    // unfollow from 10 shows 9. This is a local adjustment, not a reload.
                    profile.setFollowerCount(profile.getFollowerCount() + (follow ? 1 : -1));
                    showHeader();
                }
            }
        };
        if (follow) {
            new SimpleFollowAction(getActivity()).followUser(null, null, targetAuid, callback);
        } else {
            new SimpleFollowAction(getActivity()).unfollow(null, null, targetAuid, callback);
        }
    }

    @Override
    public void onAvatarClicked(View view) {
        Intent intent = new Intent(getActivity(), ImageViewFullScreenActivity.class);
        // Passes the avatar address that the full-screen viewer reads from the same extra key.
        intent.putExtra("tag_string_avatar", profile.getAvatar());
        startActivity(intent);
    }

    @Override
    public void onMessageClicked(View view) {
        ChatManager.getInstance().openChatForBean(getActivity(), new TapaTalkToChatBean(false, profile.getAvatar(), null,
                profile.getUserName(), targetAuid, false));
    }

    @Override
    public void onFollowersClicked(View view) {
        // Integer.parseInt throws NumberFormatException if targetAuid is not a decimal int.
        FollowListActivity.launchAuidFollowers(getActivity(), Integer.parseInt(targetAuid), profile.getFollowerCount());
    }

    @Override
    public void onFollowingClicked(View view) {
        FollowListActivity.launchAuidFollowing(getActivity(), Integer.parseInt(targetAuid), profile.getFollowingCount());
    }

    /** The post count is hidden on a public profile. */
    @Override
    public void onPostClicked(View view) {
    }

    /** bindPublicProfile sets no VIP tap. */
    @Override
    public void onVipClicked(View view) {
    }
}
