/*
 * Shows a card listing recommended subforums of one forum in a nested vertical RecyclerView. The
 * constructor sets a default title, shows the more and see-more buttons and wires them to
 * FeedCardCallback. See-more uses the forum stored by the last update call. update records the
 * forum, retitles the card with its upper-cased name, and either creates a SubforumAdapter2 on
 * first use or hands the new data to the existing one.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class RecommendForumsViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private Context context;
    private FeedCardCallback callback;

    private TextView titleText;
    private TextView seeMoreButton;
    private ImageView moreButton;
    private RecyclerView recyclerView;
    private SubforumAdapter2 adapter;
    private TapatalkForum forum;
    private String forumId;
    private boolean lightTheme;

    public RecommendForumsViewHolder(View itemView, final FeedCardCallback callback) {
        super(itemView);
        this.callback = callback;
        context                     = itemView.getContext();
        titleText                   = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);
        seeMoreButton               = (TtfTypeTextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreButton                  = (ImageView) itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        recyclerView                = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        // This is the default title, which update replaces with the forum-specific one.
        titleText.setText(context.getString(R.string.recommended_forums).toUpperCase());
        moreButton.setVisibility( View.VISIBLE );
        lightTheme                  = ThemeSettings.isLightTheme(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        seeMoreButton.setVisibility( View.VISIBLE );
        seeMoreButton.setText(context.getString(R.string.see_more).toUpperCase());
        seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the first successful update do nothing, because forum is still
                // null.
                if (null != forum) {
                    // The id becomes a String by concatenation. This call passes true where the
                    // follow card's item click passes false.
                    callback.openForumHome(forum, forum.getId() + "", true, getAdapterPosition());

                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.openRecommendedForumHome(getAdapterPosition());
            }
        });
        StringUtils.init();

        // Only the light theme recolors the see-more text with the theme color; the dark theme
        // keeps the layout's color.
        if(ThemeSettings.isLightTheme(itemView.getContext()))
            seeMoreButton.setTextColor(ThemeUtil.getThemeColor(itemView.getContext()));
    }

    public final void update(Activity activity, TapatalkForum forum, ArrayList<Subforum> subforums) {
        // A null forum or null subforums list leaves the card and its adapter unchanged.
        if (null == forum || null == subforums)
            return;

        this.activity = activity;
        if ( null != forum ) {
            this.forum = forum;
            forumId = String.valueOf( forum.getId() );
            titleText.setText(context.getString(R.string.top_forums_in, forum.getName().toUpperCase()));
        }

        // The adapter is created once and reused across rebinds. It keeps the activity from the
        // first update, because updateData takes no activity.
        if ( adapter == null ) {
            adapter = new SubforumAdapter2( this.activity, forum, subforums );
            recyclerView.setAdapter( adapter );
        } else {
            adapter.updateData( forum, subforums );
        }
    }
}
