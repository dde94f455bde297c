package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

/**
 * Row of an ad slot that has no ad to show yet: it starts the slot loading and holds the slot's
 * own view, which fills with the right ad layout once a network answers. A slot that is loaded
 * without an ad, or destroyed, stays hidden.
 */
public class AdEmptyHolder extends AdViewHolder {

    public AdEmptyHolder(View itemView) {
        super(itemView);
        // The whole row is the ad layout, so hiding it hides the row.
        adLayout = itemView;
    }

    @Override
    public void bindAd(AdContent content, AdCallback adCallback) {
        ((ViewGroup) itemView).removeAllViews();
        // The row is cleared and hidden until its ad is ready, because a reused holder may still
        // show an older ad.
        hideAdView(this);
        if (content.loaded || content.destroyed) {
            content.fail(adCallback);
            return;
        }
        setCurrentAd(content);
        content.markWantsView(true);
        View adView = content.getAdView(adCallback);
        // A view can have one parent. The slot's view may still sit in an older row, and addView
        // would throw.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ((ViewGroup) itemView).addView(adView);
    }
}
