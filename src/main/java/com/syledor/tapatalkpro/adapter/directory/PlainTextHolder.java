/*
 * Holds a text-only row. ProfileAdapter sets its text and replaces the click listener on
 * contentLayout on every bind, so no listener is wired here.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

final class PlainTextHolder extends RecyclerView.ViewHolder {


    public PlainTextHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.fl_content);
        text = (TextView) itemView.findViewById(R.id.profile_item_plain_text);

    }

    View contentLayout;
    TextView text;
}
