package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for Facebook Audience Network's MediaView: shows the placeholder picture of the ad. */
public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a fixed system icon, not the ad's media as the real view does.
     */
    public void setNativeAd(NativeAd ad) {
        setImageResource(android.R.drawable.ic_menu_gallery);
    }
}
