/*
 * A card that lists a forum's subforums vertically under a recommended-forums title, with a
 * see-more button and a more icon. Both buttons pass their taps to the FeedCardCallback, together
 * with the isNightMode flag and this card's adapter position. setSubforums ignores calls with a
 * null status or list, creates a SubforumAdapter on the first valid call and passes later data to
 * setData.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class SubforumsCardHolder extends RecyclerView.ViewHolder {

    private Context context;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView selectAllButton;
    private ImageView moreIcon;
    private SubforumAdapter adapter;
    private Activity activity;
    private ForumStatus forumStatus;
    private boolean isNightMode;
    private FeedCardCallback listener;

    public SubforumsCardHolder(View itemView, final FeedCardCallback listener) {
        super(itemView);

        this.listener = listener;

        context = itemView.getContext();

        titleView = itemView.findViewById(R.id.layout_recommend_card_view_title);
        selectAllButton = (TtfTypeTextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreIcon = itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        titleView.setText(context.getString(R.string.recommended_forums).toUpperCase());
        moreIcon.setVisibility(View.VISIBLE);
        // Holds true when the light theme is on; it is sent with each callback.
        isNightMode = ThemeSettings.isLightTheme(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(context.getString(R.string.see_more).toUpperCase());

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener and the more-icon listener pass the same arguments apart from the
                // View, so the receiver tells the two buttons apart by that View.
                listener.onClick(v, isNightMode, getAdapterPosition(), null);
            }
        });

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, isNightMode, getAdapterPosition(), null);
            }
        });

        StringUtils.isBrandedApp();
        // On the light theme the see-more text takes ThemeUtil's text color; otherwise it keeps
        // the color from the layout.
        if (ThemeSettings.isLightTheme(itemView.getContext())) {
            selectAllButton.setTextColor(ThemeUtil.getTextColor(itemView.getContext()));
        }

    }

    public void setSubforums(Activity activity, ForumStatus forumStatus, ArrayList<Subforum> subforums) {
        // Returning early leaves any earlier adapter and data on screen when either argument is
        // null.
        if (forumStatus == null || subforums == null) {
            return;
        }

        // The activity is updated on every valid call but reaches only a newly built adapter. An
        // existing adapter keeps the activity it was created with.
        this.activity = activity;

        if (adapter == null) {
            // The status is stored here only when the adapter is first built; later statuses go
            // straight to the adapter.
            this.forumStatus = forumStatus;
            adapter = new SubforumAdapter(this.activity, this.forumStatus, subforums);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(forumStatus, subforums);
        }

    }


}
