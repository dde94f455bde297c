/*
 * Builds the rows of a user-info list from a mixed list of row entries. An entry whose string form
 * is "item_addpost" becomes a post-count row, "reg_time" becomes a registration-date row, and any
 * other entry must be a name/value map. setUserInfo must run before the list is drawn, because
 * both the data and the user the rows read come from it. Tapping the post-count row opens a screen
 * of the user's started posts, once hasUserId confirms that an id is available.
 */
package com.syledor.tapatalkpro.adapter.media;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.UserInfoAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ChatLauncher;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.net.EventParams;
import com.tapatalk.adkgamerscom.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public final class UserInfoAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until setUserInfo supplies data.
     */
    private ArrayList<Object> data = new ArrayList<Object>();
    Activity                  activity;
    public UserInfoAction     userInfoAction;
    /**
     * Holds the user from the latest setUserInfo call; this adapter only writes to it.
     */
    public final ProfileHeaderHolder headerHolder = new ProfileHeaderHolder();
    ForumStatus               forumStatus;
    String                    userName;
    String                    userId;

    public UserInfoAdapter(Activity a, String userName, String userId, ForumStatus forumStatus) {
        activity = a;
        this.forumStatus = forumStatus;
        this.userName = userName;
        this.userId = userId;
    }

    // Usable when either the given user id or the loaded user's id is set and not "0"
    private boolean hasUserId() {
        // Example: a userId of "0" with a loaded user id of "42" passes. If both ids are null,
        // blank or "0", the missing-user notice is shown and false is returned.
        boolean valid = true;
        if ((userId == null || "0".equals(userId) || userId.trim().length() == 0)
                && (userInfoAction.user.getId() == null || "0".equals(userInfoAction.user.getId())
                        || userInfoAction.user.getId().trim().length() == 0)) {
            ChatLauncher.notifyMissingUser(activity);
            valid = false;
        }
        return valid;
    }

    /**
     * The user info action and header user both come from the given bean. A null data list is
     * replaced by an empty one, so getCount and getItem never see null.
     */
    public final void setUserInfo(ProfileUserInfoBean userInfoAction) {
        this.userInfoAction = null;
        this.userInfoAction = userInfoAction.getUserInfoAction();
        headerHolder.user = userInfoAction.getUser();
        data = userInfoAction.getData();
        if (data == null) {
            data = new ArrayList<Object>();
        }
    }

    public final int getCount() {
        return data.size();
    }

    public final Object getItem(int position) {
        return data.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Two view types match the two layouts, so the list only passes back a convertView of the same
     * type, which keeps the holder casts in getView valid.
     */
    public final int getViewTypeCount() {
        return 2;
    }

    public final int getItemViewType(int position) {
        if (data == null) {
            data = new ArrayList<Object>();
        }
        // Compares through toString, so any object whose string form is "item_addpost" counts as
        // the post marker. Everything else, including "reg_time", is type 1.
        if (data.get(position).toString().equals("item_addpost"))
            return 0;
        else
            return 1;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            PostCountViewHolder postholder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the list does not supply layout parameters for
                // the root view.
                convertView = LayoutInflater.from(activity).inflate(R.layout.profile_post, null);
                postholder = new PostCountViewHolder(this);
                postholder.container = convertView.findViewById(R.id.profile_userinfo);
                postholder.postCount = (TextView) convertView.findViewById(R.id.tv_post_count);
                postholder.name = (TtfTypeTextView) convertView.findViewById(R.id.userinfo_item_name);
                postholder.divider = (ImageView) convertView.findViewById(R.id.profiles_diver);
                postholder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                // The background colour is chosen only when the row is inflated, based on the
                // theme at that moment.
                if (ThemeSettings.isLightTheme(activity)) {
                    postholder.container.setBackgroundColor(activity.getResources().getColor(R.color.white_f8f8f8));
                } else {
                    postholder.container.setBackgroundColor(activity.getResources().getColor(R.color.background_black_2f3132));
                }
                convertView.setTag(postholder);
            } else {
                postholder = (PostCountViewHolder) convertView.getTag();
            }

            // A post-count row that is the only row hides its divider; with other rows present the
            // divider shows.
            if (data.size() == 1) {
                postholder.divider.setVisibility(View.GONE);
            } else {
                postholder.divider.setVisibility(View.VISIBLE);
            }
            // A zero count disables the row and hides the arrow while still showing "0". A
            // non-zero count enables the row and attaches the click listener.
            if (userInfoAction.user.getPostCount() == 0) {
                convertView.setEnabled(false);
                postholder.postCount.setText("" + userInfoAction.user.getPostCount());
                postholder.arrow.setVisibility(View.INVISIBLE);
            } else {
                convertView.setEnabled(true);
                postholder.arrow.setVisibility(View.VISIBLE);
                postholder.postCount.setVisibility(View.VISIBLE);
                postholder.postCount.setText("" + userInfoAction.user.getPostCount());
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no usable id, the tap shows the notice and opens nothing.
                        if (!hasUserId()) {
                            return;
                        }
                        // Sends the forum id plus the userName and userId given to the
                        // constructor, not the loaded user's values. It then plays a fade-in and
                        // slide-out transition.
                        Intent i = new Intent(activity, UserStartPostActivity.class);
                        i.putExtra("fid", forumStatus.getId());
                        i.putExtra("userName", userName);
                        i.putExtra("userId", userId);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.fade_in_center, R.anim.position_to_right_out);
                    }
                });
            }

            postholder.name.setText(R.string.ModerationActivity_item_post);
        } else if (type == 1) {
            UserInfoViewHolder userInfoViewHolder = null;
            if (convertView == null) {

                userInfoViewHolder = new UserInfoViewHolder(this);
                convertView = LayoutInflater.from(activity).inflate(R.layout.userinfo_item, null);
                userInfoViewHolder.name = (TtfTypeTextView) convertView.findViewById(R.id.userinfo_item_name);
                userInfoViewHolder.divider = (ImageView) convertView.findViewById(R.id.profiles_diver);
                userInfoViewHolder.value = (TtfTypeTextView) convertView.findViewById(R.id.userinfo_item_value);
                convertView.setTag(userInfoViewHolder);
            } else {
                userInfoViewHolder = (UserInfoViewHolder) convertView.getTag();
            }

            if (data.get(position).toString().equals("reg_time")) {
                userInfoViewHolder.name.setText(R.string.user_create_time_two);
                userInfoViewHolder.value.setVisibility(View.VISIBLE);
                userInfoViewHolder.divider.setBackgroundResource(ThemeUtil.getThemedResource(activity,
                        R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));

                // Pattern gives year, short month name and day, using the default locale. The text
                // is only set when a registration time exists.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
                if (userInfoAction.user.getRegTime() != null) {
                    userInfoViewHolder.value.setText(sdf.format(userInfoAction.user.getRegTime()));
                }
                // Info rows are not clickable, so any listener is cleared.
                convertView.setOnClickListener(null);
            } else {

                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) data.get(position);
                EventParams params = new EventParams(map);

                String name = params.getString("name", "");
                String value = params.getString("value", "");

                userInfoViewHolder.name.setText(name);
                userInfoViewHolder.value.setText(value);
                // An empty name hides the value. A row with a name shows it again, so a recycled
                // view does not stay hidden.
                if (name == null || name.length() == 0) {
                    userInfoViewHolder.value.setVisibility(View.GONE);
                } else {
                    userInfoViewHolder.value.setVisibility(View.VISIBLE);
                }

                // Divider drawable is picked by theme on every bind, so a reused row follows the
                // current theme.
                userInfoViewHolder.divider.setBackgroundResource(ThemeUtil.getThemedResource(activity,
                        R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
                convertView.setOnClickListener(null);

            }
        }
        return convertView;
    }
}
