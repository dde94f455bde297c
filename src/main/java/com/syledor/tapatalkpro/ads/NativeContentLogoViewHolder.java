/*
 * Binds a Google NativeContentAd into a text row through a NativeContentAdView, showing the ad's
 * logo image rather than its main images. The headline and body are always mapped to the ad view's
 * slots. The logo is mapped and loaded only when the ad has one, and is hidden otherwise. The
 * install button is neither filled nor mapped in this variant.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

public final class NativeContentLogoViewHolder extends BaseTextAdViewHolder {
    public NativeContentAdView nativeContentAdView;

    public NativeContentLogoViewHolder(View itemView) {
        super(itemView);
        // Found by a fixed id that the row layout must provide.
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

            // Without a logo, the logo view is hidden and not registered as the ad's logo view.
            if (ad.getLogo() == null) {
                logoView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.VISIBLE);
                nativeContentAdView.setLogoView(logoView);
                ImageLoader.loadImage(ad.getLogo().getUri().toString(), logoView);
            }
            registerHolder(this);
        } else {
            adLayout.setVisibility(View.GONE);
            // Failure hides the ad area and reports through content.fail.
            content.fail(adCallback);
        }
    }
}
