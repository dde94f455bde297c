/*
 * Binds a Flurry native ad into a text ad row. It first removes the tracking view of a different
 * ad that was bound before. Then it reads the headline, summary, large image and call-to-action
 * assets by name and sets ad_content_layout as the new tracking view. Image and button are shown
 * only when their asset exists, and content without a loaded ad hides the layout and reports
 * failure.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

public final class FlurryContentAdViewHolder extends BaseTextAdViewHolder {
    public FlurryContentAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bindAd(AdContent content, AdCallback adCallback) {
        // The identity check keeps tracking in place when the same content is bound again.
        if (getCurrentAd() != null && getCurrentAd() != content && getCurrentAd().flurryAd != null) {
            getCurrentAd().flurryAd.removeTrackingView();
        }
        FlurryAdNative flurryAd = content.flurryAd;
        if (flurryAd != null && content.loaded) {
            setCurrentAd(content);
            // Any of these assets may be missing, so each one is null-checked before use.
            FlurryAdNativeAsset headline = flurryAd.getAsset("headline");
            FlurryAdNativeAsset summary = flurryAd.getAsset("summary");
            FlurryAdNativeAsset image = flurryAd.getAsset("secHqImage");
            FlurryAdNativeAsset action = flurryAd.getAsset("callToAction");
            // The tracking view is the inner content layout found under adLayout, so the row
            // layout must contain that id.
            flurryAd.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));
            // A missing summary or headline leaves whatever text the view already shows.
            if (summary != null) {
                contentView.setText(summary.getValue());
            }
            if (headline != null) {
                titleView.setText(headline.getValue());
            }
            // Visibility is set on both branches because a reused holder may have hidden the view
            // for an earlier ad.
            if (image != null) {
                logoView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(image.getValue(), logoView);
            } else {
                logoView.setVisibility(View.GONE);
            }
            // Without a call-to-action asset the button is hidden, not left with old text.
            if (action != null) {
                installButton.setVisibility(View.VISIBLE);
                installButton.setText(action.getValue());
            } else {
                installButton.setVisibility(View.GONE);
            }
            registerHolder(this);

        } else {
            adLayout.setVisibility(View.GONE);
            content.fail(adCallback);
        }
    }
}
