/*
 * Holds a section header row. ProfileAdapter sets its title to the create-forum group title for
 * view type 17.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class SectionHolder extends RecyclerView.ViewHolder {

    public SectionHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.profile_item_section_tv);
        content = itemView.findViewById(R.id.content);

    }

    TextView title;
    private View content;

}
