package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for Facebook Audience Network's AdChoicesView (the "ad choices" mark). */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        // An empty layout here, without the real AdChoices icon.
        super(context);
    }
}
