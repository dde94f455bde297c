/*
 * Binds a Flurry native ad into an icon-style text row. It drops the tracking view of a different
 * previous ad and tracks ad_content_layout for the new one. It fills headline and summary when
 * present and shows the secImage asset in the logo view, hiding the logo when that asset is
 * missing. This variant reads no call-to-action asset, so bindAd leaves the install button
 * unchanged.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

public final class FlurryIconAdViewHolder extends BaseTextAdViewHolder {
    public FlurryIconAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bindAd(AdContent content, AdCallback adCallback) {
        // Only a different content object's tracking is removed; rebinding the same one keeps it.
        if (getCurrentAd() != null && getCurrentAd() != content && getCurrentAd().flurryAd != null) {
            getCurrentAd().flurryAd.removeTrackingView();
        }
        FlurryAdNative flurryAd = content.flurryAd;
        if (flurryAd != null && content.loaded) {
            setCurrentAd(content);
            FlurryAdNativeAsset headline = flurryAd.getAsset("headline");
            FlurryAdNativeAsset summary = flurryAd.getAsset("summary");
            // This variant uses the secImage asset, while the content variant uses secHqImage.
            FlurryAdNativeAsset image = flurryAd.getAsset("secImage");
            flurryAd.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));
            if (summary != null) {
                contentView.setText(summary.getValue());
            }
            if (headline != null) {
                titleView.setText(headline.getValue());
            }
            // Toggled both ways so that a recycled row does not keep a logo from an earlier ad.
            if (image != null) {
                logoView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(image.getValue(), logoView);
            } else {
                logoView.setVisibility(View.GONE);
            }
            registerHolder(this);

        } else {
            // Failure hides the ad area and reports through the callback without registering the
            // holder.
            adLayout.setVisibility(View.GONE);
            content.fail(adCallback);
        }
    }
}
