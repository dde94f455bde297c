/*
 * Places a ready-made banner view from AdContent into the row's inner container. The constructor
 * finds the shared layout, padding and more-icon views and sets up the more icon. On bind, a
 * loaded banner is moved here from any other parent; otherwise the layout is hidden and failure is
 * reported.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tapatalk.adkgamerscom.R;

public final class PlainAdViewHolder extends AdViewHolder {
    public ViewGroup innerContainer;

    public PlainAdViewHolder(View itemView) {
        super(itemView);
        adLayout = itemView.findViewById(R.id.ad_layout);
        topPadding = itemView.findViewById(R.id.ad_top_padding);
        bottomPadding = itemView.findViewById(R.id.ad_bottom_padding);
        moreIcon = (ImageView) itemView.findViewById(R.id.ad_more_icon);
        innerContainer = (ViewGroup) itemView.findViewById(R.id.ad_inner_container);
        setupMoreIcon(moreIcon);
    }

    @Override
    public final void bindAd(AdContent content, AdCallback adCallback) {
        // Both a banner view and the loaded flag are needed; either missing sends the bind down
        // the failure path.
        if (content.bannerView != null && content.loaded) {
            setCurrentAd(content);
            View view = content.bannerView;
            // When the banner is already inside this container, rebinding leaves the view tree
            // untouched.
            if (view.getParent() != innerContainer) {
                innerContainer.removeAllViews();
                // Clear its previous parent so the view can be added here.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
                // Android's addView throws IllegalStateException for a view that still has a
                // parent, which is why the parent was cleared above.
                innerContainer.addView(view);
            }
            // Registered only after the banner is in place.
            registerHolder(this);
        } else {
            adLayout.setVisibility(View.GONE);
            content.fail(adCallback);
        }
    }
}
