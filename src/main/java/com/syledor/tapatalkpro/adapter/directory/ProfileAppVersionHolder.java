/*
 * Holds the app version row: a TtfTypeTextView that ProfileAdapter fills with the full version
 * name on each bind, plus the content view, which is only stored here.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

final class ProfileAppVersionHolder extends RecyclerView.ViewHolder {

    public ProfileAppVersionHolder(View itemView) {
        super(itemView);
        appVersionText = (TtfTypeTextView) itemView.findViewById(R.id.profile_app_version);
        contentView = itemView.findViewById(R.id.content);
    }

    public View contentView;
    public TtfTypeTextView appVersionText;
}
