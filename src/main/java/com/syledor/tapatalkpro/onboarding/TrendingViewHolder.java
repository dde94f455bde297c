/*
 * Looks up and keeps the name text and the search and arrow icons of one trending row, together
 * with the adapter that created it; it sets no listeners or content itself.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class TrendingViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    ImageView searchIcon;
    ImageView arrowIcon;
    /**
     * Same view as the one passed to super.
     */
    View itemView;
    
    final ForumSearchAdapter adapter;

    public TrendingViewHolder(ForumSearchAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        nameView = (TextView) itemView.findViewById(R.id.ob_search_trending_name);
        searchIcon = (ImageView) itemView.findViewById(R.id.ob_search_trending_searchicon);
        arrowIcon = (ImageView) itemView.findViewById(R.id.ob_search_trending_arrowicon);

    }

}
