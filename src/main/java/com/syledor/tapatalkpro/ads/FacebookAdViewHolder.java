/*
 * Binds a Facebook NativeAd into a text ad row that also has a MediaView. Before binding a
 * different ad, it unregisters the one held as the current ad. It then registers the row with its
 * title, body, button and media as clickable views, fills the text, and adds an AdChoicesView
 * tagged with its ad. When the content holds no loaded ad, the ad layout is hidden and failure is
 * reported through content.fail. recycle clears the media view's drawing cache.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class FacebookAdViewHolder extends BaseTextAdViewHolder {
    public MediaView mediaView;
    public AdChoicesView adChoicesView;
    public ViewGroup choicesContainer;
    /**
     * Filled once in the constructor; only these views are passed to registerViewForInteraction as
     * click targets.
     */
    public ArrayList<View> clickableViews = new ArrayList<>();

    public FacebookAdViewHolder(View itemView) {
        super(itemView);
        // mediaView is looked up before the clickable list is built, so the list holds the real
        // view rather than null.
        mediaView = (MediaView) itemView.findViewById(R.id.ad_media);
        choicesContainer = (ViewGroup) itemView.findViewById(R.id.ad_choice_container);
        clickableViews.add(titleView);
        clickableViews.add(contentView);
        clickableViews.add(installButton);
        clickableViews.add(mediaView);
    }

    @Override
    public final void bindAd(AdContent content, AdCallback adCallback) {
        // Compares by identity, so binding the same content again skips unregistering and the same
        // ad stays registered.
        if (getCurrentAd() != null && getCurrentAd() != content && getCurrentAd().facebookAd != null) {
            // Not forget to unregister current view before rebind.
            getCurrentAd().facebookAd.unregisterView();
        }
        NativeAd nativeAd = content.facebookAd;
        if (nativeAd != null && content.loaded) {
            // Stored before registering so that the next bind of different content can find and
            // unregister this ad.
            setCurrentAd(content);
            nativeAd.registerViewForInteraction(itemView, clickableViews);
            titleView.setText(nativeAd.getAdTitle());
            contentView.setText(nativeAd.getAdBody());
            installButton.setText(nativeAd.getAdCallToAction());
            mediaView.setNativeAd(nativeAd);
            mediaView.setBackgroundResource(R.color.transparent);
            // The ad choices view is added once per ad, to an empty container.
            if (adChoicesView != null && adChoicesView.getTag() != nativeAd) {
                choicesContainer.removeView(adChoicesView);
                adChoicesView = null;
            }
            // A new choices view is added only when the container is empty, so a container that
            // already has other children gets none.
            if (adChoicesView == null && choicesContainer.getChildCount() == 0) {
                choicesContainer.setVisibility(View.VISIBLE);
                adChoicesView = new AdChoicesView(itemView.getContext(), nativeAd, true);
                adChoicesView.setTag(nativeAd);
                choicesContainer.addView(adChoicesView);
            }
            registerHolder(this);
        } else {
            // On the failure path the holder is neither registered nor made the current ad.
            adLayout.setVisibility(View.GONE);
            content.fail(adCallback);
        }
    }

    @Override
    public final void recycle() {
        if (mediaView != null) {
            mediaView.destroyDrawingCache();
        }
    }
}
