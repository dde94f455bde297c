/*
 * A card that lists top users vertically, with a title that depends on whether the feed model is
 * global, a see-all button and a more icon. It keeps a copy of the user list, the isGlobal and
 * isRemovable flags and the context in package fields that TopUserAdapter and its rows read.
 * bindTitle sets isGlobal, so it must run before rows bind or the forum-name rule sees a stale
 * value. setUsers installs the adapter on the first call and refreshes it on later calls.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class TopUsersCardHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to OnRecyclerViewChildClickListener to say which part of a user row was tapped.
     */
    static final int BUTTON_ID_AVATAR = 1;
    static final int BUTTON_ID_FOLLOW = 2;

    /** A click on a part of a user row (BUTTON_ID_AVATAR or BUTTON_ID_FOLLOW). */
    interface OnRecyclerViewChildClickListener {
        void onChildClick(View view, TopUsersCardHolder card, int buttonId, int position);
    }

    OnRecyclerViewChildClickListener onRecyclerViewChildClickListener;
    TextView selectAllButton;
    boolean isGlobal;
    Context context;
    ArrayList<UserBean> users;
    TopUserAdapter adapter;
    boolean isRemovable;

    private TextView titleView;
    private ImageView moreIcon;
    private View blankView;
    private RecyclerView recyclerView;
    boolean isNightMode;

    public TopUsersCardHolder(Activity activity, View itemView, boolean isRemovable) {
        super(itemView);

        // The activity also serves as the context. The see-all handler casts it to BaseActivity,
        // so that tap needs a BaseActivity.
        context = activity;
        this.isRemovable = isRemovable;
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        titleView = itemView.findViewById(R.id.layout_recommend_card_view_title);
        selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreIcon = itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);

        blankView.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        isNightMode = ThemeSettings.isLightTheme(activity);
        selectAllButton.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(isNightMode ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag passed is whether the button currently reads the upper-case find-more
                // string, so text set elsewhere decides which user list opens.
                NavigationUtil.openUserList((BaseActivity) context, selectAllButton.getText().equals(context.getString(R.string.find_more).toUpperCase()));
            }
        });
        StringUtils.isBrandedApp();
        if (ThemeSettings.isLightTheme(selectAllButton.getContext())) {
            selectAllButton.setTextColor(ThemeUtil.getTextColor(selectAllButton.getContext()));
        }

    }

    public TextView getSelectAllButton() {
        return selectAllButton;
    }

    public void bindTitle(FeedRecommendDataModel model) {

        if (!"global".equals(model.getForumID())) {
            // For a non-global model, the upper-case forum name goes into the top-users title and
            // isGlobal is cleared. Only the exact "global" ID gives the opinion-leaders title.
            titleView.setText(context.getString(R.string.top_users_in, model.getForumName().toUpperCase()));
            isGlobal = false;
        } else {
            titleView.setText(context.getString(R.string.opinion_leaders_to_follow).toUpperCase());
            isGlobal = true;
        }

    }

    public void setUsers(ArrayList<UserBean> users) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setUsers runs again. A null argument throws here.
        this.users = new ArrayList<UserBean>(users);
        // Exactly one user hides the see-all button; zero users or more than one show it.
        if (this.users.size() == 1) {
            selectAllButton.setVisibility(View.GONE);
        } else {
            selectAllButton.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new TopUserAdapter(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public ImageView getMoreIcon() {
        return moreIcon;
    }

    public boolean isRemovable() {
        return isRemovable;
    }
}
