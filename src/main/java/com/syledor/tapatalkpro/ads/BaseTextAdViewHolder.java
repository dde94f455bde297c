/*
 * Abstract holder for text ad rows, extended by the Facebook, Flurry and Google content holders.
 * Its constructor binds the layout, padding, more icon, title, body, install button and logo views
 * by fixed ids. It themes the install button's frame, tints it when a custom theme color exists,
 * and wires up the more icon. bindAd in each subclass then fills these views from a loaded ad.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

public abstract class BaseTextAdViewHolder extends AdViewHolder {
    /**
     * Public so that subclasses can set text, visibility and images on these views while binding.
     */
    public TextView titleView;
    public TextView contentView;
    public TextView installButton;
    public ImageView logoView;


    public BaseTextAdViewHolder(View itemView) {
        super(itemView);
        adLayout = itemView.findViewById(R.id.ad_layout);
        topPadding = itemView.findViewById(R.id.ad_top_padding);
        bottomPadding = itemView.findViewById(R.id.ad_bottom_padding);
        moreIcon = (ImageView) itemView.findViewById(R.id.ad_more_icon);
        titleView = (TextView) itemView.findViewById(R.id.ad_title);
        contentView = (TextView) itemView.findViewById(R.id.ad_content);
        installButton = (TextView) itemView.findViewById(R.id.ad_install_btn);
        logoView = (ImageView) itemView.findViewById(R.id.ad_logo);
        // Both frame drawables are handed over, and ThemeUtil picks the light or dark one.
        ThemeUtil.setThemedBackground(installButton, R.drawable.bg_rectangle_blue_frame, R.drawable.bg_rectangle_blue_frame_dark);
        StringUtils.checkState();
        // The custom color tint is applied only when the settings report a custom color, on top of
        // the frame set just above.
        if (ThemeSettings.hasCustomThemeColor(itemView.getContext())) {
            StringUtils.applyThemeColor(installButton, ThemeUtil.getThemeColor(itemView.getContext()));
        }
        setupMoreIcon(moreIcon);
    }
}
