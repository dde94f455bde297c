/*
 * Plain holder, not a RecyclerView.ViewHolder, for one pre-inflated subforum row; it keeps the row
 * view and its name and description text views.
 */
package com.syledor.tapatalkpro.onboarding;

import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class SubforumViewHolder {
    
    View itemView;
    TextView nameView;
    TextView descriptionView;
    
    public SubforumViewHolder(View itemView) {
        super();
        this.itemView = itemView;
        nameView = (TextView)itemView.findViewById(R.id.subforum_name);
        descriptionView = (TextView)itemView.findViewById(R.id.subforum_description);
    }

}
