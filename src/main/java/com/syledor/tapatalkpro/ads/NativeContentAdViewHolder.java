/*
 * Binds a Google NativeContentAd into a text ad row wrapped in a NativeContentAdView. The headline
 * and body are always mapped to the ad view's asset slots. The call-to-action button and the first
 * image are mapped only when present, and are hidden otherwise. Unlike the Facebook and Flurry
 * holders, it does not release any previously bound ad before setting the new one.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

public final class NativeContentAdViewHolder extends BaseTextAdViewHolder {
    public NativeContentAdView nativeContentAdView;

    public NativeContentAdViewHolder(View itemView) {
        super(itemView);
        // The wrapper view must exist in the row layout under this id, because bindAd uses it
        // without a null check.
        nativeContentAdView = (NativeContentAdView) itemView.findViewById(R.id.ad_native_content_adview);
    }

    @Override
    public final void bindAd(AdContent content, AdCallback adCallback) {
        NativeContentAd ad = content.dfpNativeAd;
        if (ad != null && content.loaded) {
            setCurrentAd(content);
            nativeContentAdView.setNativeAd(ad);
            nativeContentAdView.setHeadlineView(titleView);
            titleView.setText(ad.getHeadline());

            nativeContentAdView.setBodyView(contentView);
            contentView.setText(ad.getBody());

            // An empty call to action hides the button and leaves it unregistered as the ad's
            // call-to-action view.
            if (StringUtils.isEmpty(ad.getCallToAction())) {
                installButton.setVisibility(View.GONE);
            } else {
                installButton.setVisibility(View.VISIBLE);
                nativeContentAdView.setCallToActionView(installButton);
                installButton.setText(ad.getCallToAction());
            }

            // Only the first image is shown; for example, an ad with two images loads the first
            // one's URI into the logo view.
            if (StringUtils.isEmpty(ad.getImages())) {
                logoView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.VISIBLE);
                nativeContentAdView.setImageView(logoView);
                ImageLoader.loadImage(ad.getImages().get(0).getUri().toString(), logoView);
            }
            // Registered only when a loaded ad was bound.
            registerHolder(this);
        } else {
            adLayout.setVisibility(View.GONE);
            content.fail(adCallback);
        }
    }
}
