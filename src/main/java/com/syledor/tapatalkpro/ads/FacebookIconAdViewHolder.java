/*
 * Binds a Facebook NativeAd into a text ad row that uses the logo image instead of a media view.
 * Like the media variant, it unregisters a different previously bound ad, registers title, body,
 * button and logo as clickable, and fills the text. The icon is downloaded into logoView by
 * NativeAd.downloadAndDisplayImage. A fresh AdChoicesView is placed in the choices container, and
 * content without a loaded ad hides the layout and reports failure.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

    public final class FacebookIconAdViewHolder extends BaseTextAdViewHolder {
        public AdChoicesView adChoicesView;
        public ViewGroup choicesContainer;
        /**
         * logoView stands in the media view's place as a click target.
         */
        public ArrayList<View> clickableViews = new ArrayList<>();

        public FacebookIconAdViewHolder(View itemView) {
            super(itemView);
            clickableViews.add(titleView);
            clickableViews.add(contentView);
            clickableViews.add(installButton);
            clickableViews.add(logoView);
            // The container is looked up after the clickable list is built; it is not one of the
            // click targets.
            choicesContainer = (ViewGroup) itemView.findViewById(R.id.ad_choice_container);
        }

        @Override
        public final void bindAd(AdContent content, AdCallback adCallback) {
            if (getCurrentAd() != null && getCurrentAd() != content && getCurrentAd().facebookAd != null) {
                // Not forget to unregister current view before rebind.
                getCurrentAd().facebookAd.unregisterView();
            }
            NativeAd nativeAd = content.facebookAd;
            if (nativeAd != null && content.loaded) {
                setCurrentAd(content);
                nativeAd.registerViewForInteraction(itemView, clickableViews);
                titleView.setText(nativeAd.getAdTitle());
                contentView.setText(nativeAd.getAdBody());
                installButton.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), logoView);
                // The ad choices view is rebuilt for each bound ad, replacing the previous one.
                if (adChoicesView != null || choicesContainer.getChildCount() == 0) {
                    if (adChoicesView != null) {
                        choicesContainer.removeView(adChoicesView);
                    }
                    choicesContainer.setVisibility(View.VISIBLE);
                    adChoicesView = new AdChoicesView(itemView.getContext(), nativeAd, true);
                    choicesContainer.addView(adChoicesView);
                }
                // Registered only after a successful bind.
                registerHolder(this);
            } else {
                adLayout.setVisibility(View.GONE);
                // Hides the row's ad area, then lets the content report the failure to the
                // callback.
                content.fail(adCallback);
            }
        }
    }
