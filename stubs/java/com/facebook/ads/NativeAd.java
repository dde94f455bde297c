package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.syledor.standin.AdNetworks;

import java.util.EnumSet;
import java.util.List;

/**
 * Stand-in for Facebook Audience Network's NativeAd: loads a placeholder or fails ("No fill") as
 * AdNetworks is set for "facebook". Registering a view logs an impression; a tap on a registered
 * view is a click.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private List<View> registered;

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE;
        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.of(ICON, IMAGE);
    }

    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        AdNetworks.answer("facebook", () -> listener.onAdLoaded(this),
                () -> listener.onError(this, new AdError("No fill")));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registered = clickableViews;
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
        // The impression is logged at once here, whereas Audience Network logs it only when the
        // ad's view is shown.
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (registered != null) {
            for (View v : registered) {
                v.setOnClickListener(null);
            }
            registered = null;
        }
    }

    public void destroy() {
    }

    public String getAdTitle() {
        return "Ad facebook " + placementId;
    }

    public String getAdBody() {
        return "A placeholder native ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image(AdNetworks.placeholderImageUri());
    }

    /**
     * This stub ignores the image and shows a built-in gallery icon, unlike Audience Network,
     * which downloads the image's URL into the view.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageResource(android.R.drawable.ic_menu_gallery);
    }
}
