/*
 * Displays an interest tag as a feed chip with text, an optional image loaded from the tag's URL,
 * and colors chosen for the light or dark theme. All view updates happen in setInterestTag.
 * setShowImage and setInterestTagNOupdateUI only store values, so they change the display only at
 * the next setInterestTag.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

public class RecommendTagView extends TagView {

    private Context context;
    private View rootView;
    private TextView tagText;
    private ImageView iconView;
    private View frameView;
    private InterestTag interestTag;

    private int iconSizePx = 0;
    private boolean showImage = true;

    public RecommendTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.tag_item_for_feed, this);

        iconView = (ImageView) rootView.findViewById(R.id.ob_tag_icon);
        frameView = rootView.findViewById(R.id.ob_tag_item_frame);
        tagText = (TextView) rootView.findViewById(R.id.ob_tag_item_text);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;

        // The tag must be non-null, because its display text is read immediately.
        tagText.setText(this.interestTag.getTagDisplay());
        // The icon size is converted from 14 dp once and cached in iconSizePx.
        if (iconSizePx == 0) {
            iconSizePx = DensityUtil.dpToPx(context, 14);
        }
        // The theme is checked on each bind, so a rebind after a theme change picks up the new
        // colors.
        if (ThemeSettings.isLightTheme(context)) {
            rootView.setBackgroundResource(R.color.all_white);
            frameView.setBackgroundResource(R.drawable.feed_trend_border);
            tagText.setTextColor(getResources().getColor(R.color.text_gray_8e));
        } else {
            rootView.setBackgroundResource(R.color.background_gray_2c);
            frameView.setBackgroundResource(R.drawable.feed_trend_border_dark);
            tagText.setTextColor(getResources().getColor(R.color.all_white));
        }

        if (showImage) {
            iconView.setVisibility(View.VISIBLE);
            int defaultImage = ThemeSettings.isLightTheme(context) ? R.drawable.feed_trend_default_icon : R.drawable.feed_trend_default_icon_dark;
            ImageLoader.loadImage(context, interestTag.getImgUrl(), iconView, defaultImage);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the tag that getInterestTag returns while the views keep showing the previous tag.
     */
    public void setInterestTagNOupdateUI(InterestTag interestTag) {
        this.interestTag = interestTag;
    }

    /**
     * Takes effect only on the next setInterestTag call.
     */
    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }
}
