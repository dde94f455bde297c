/*
 * A card showing recommended forums in a horizontal carousel that snaps to one page at a time. It
 * owns the forum list, adapter, activity, isNightMode flag and default icon, and
 * RecommendForumAdapter and RecommendForumItemHolder read these directly through package access.
 * Nothing shows until setForums runs: its first call installs the adapter and later calls only
 * refresh it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class RecommendForumsCardHolder extends RecyclerView.ViewHolder {

    /**
     * The constructor casts its Activity to this type, so the card must be given a BaseActivity or
     * construction throws ClassCastException.
     */
    BaseActivity activity;

    boolean isNightMode;
    int defaultIconRes;

    private TextView titleView;
    private ImageView moreIcon;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, which replaces null with an empty list and removes items from it in
     * place.
     */
    ArrayList<TapatalkForum> forums;
    RecommendForumAdapter adapter;

    public RecommendForumsCardHolder(Activity activity, View itemView) {
        super(itemView);

        this.activity = (BaseActivity) activity;
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        moreIcon = itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        titleView = itemView.findViewById(R.id.layout_recommend_card_view_title);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // PagerSnapHelper makes each fling come to rest on a single forum card.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setOnFlingListener(snapHelper);

        // Holds true when the theme is light, and that value picks the icons here and the colors
        // in each item.
        isNightMode = ThemeSettings.isLightTheme(activity);

        titleView.setText(this.activity.getString(R.string.recommend_groups).toUpperCase());
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(isNightMode ? R.drawable.cardview_moreicon : R.drawable.cardview_moreicon_dark);

        defaultIconRes = isNightMode ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;

    }

    public ImageView getMoreIcon() {
        return moreIcon;
    }

    public void setTitle(FeedRecommendDataModel model) {

        // A model whose forum ID is exactly "global" gets the generic upper-case title. Any other
        // ID, null included, puts the forum name into the members-also-follow text.
        if (!"global".equals(model.getForumID())) {
            titleView.setText(activity.getString(R.string.members_also_follow, model.getForumName()));
        } else {
            titleView.setText(activity.getString(R.string.recommend_groups).toUpperCase());
        }

    }

    public void setForums(ArrayList<TapatalkForum> forums) {
        this.forums = forums;

        if (adapter == null) {
            adapter = new RecommendForumAdapter(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void hideMoreIcon() {
        moreIcon.setVisibility(View.GONE);
    }
}
