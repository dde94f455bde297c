/*
 * A card holding a vertical list of interest tags under an optional title. setTags builds an
 * InterestTagAdapter on the first call, and that adapter reads this holder's listener field back
 * whenever it creates a row.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class InterestTagsCardHolder extends RecyclerView.ViewHolder {

    private Context context;
    private RecyclerView recyclerView;
    private TextView titleView;
    private InterestTagAdapter adapter;
    /**
     * Package-visible so that InterestTagAdapter can hand it to each row it creates.
     */
    FeedCardCallback listener;

    public InterestTagsCardHolder(View itemView, FeedCardCallback listener) {
        super(itemView);
        this.listener = listener;

        context = itemView.getContext();

        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        titleView = itemView.findViewById(R.id.layout_recommend_card_view_title);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(TapatalkApp.getInstance().getApplicationContext().getString(R.string.explore).toUpperCase());
    }

    public void setTags(ArrayList<InterestTag> tags) {

        // Only the first call has any effect: once an adapter exists, later tag lists are dropped
        // and the card keeps the first list.
        if (adapter == null) {
            adapter = new InterestTagAdapter(this, tags);
            recyclerView.setAdapter(adapter);
        }
    }

}
