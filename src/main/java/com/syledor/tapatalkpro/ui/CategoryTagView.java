/*
 * Shows one interest tag as a framed text chip. The chip switches between a blue selected fill and
 * an unselected frame drawn in either light or dark style. Every setter goes through refreshState,
 * which rewrites the text and styling from the current tag, style flag and selection.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.tapatalk.adkgamerscom.R;

public class CategoryTagView extends TagView {

    private Context context;
    private View layoutView;
    private View itemLayout;
    private TextView textView;
    private InterestTag interestTag;
    private boolean isSelected;
    private boolean lightStyle = false;

    public CategoryTagView(Context context) {
        this(context, null);
    }

    public CategoryTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        layoutView = LayoutInflater.from(this.context).inflate(R.layout.category_tag_item_layout, this);
        itemLayout = layoutView.findViewById(R.id.ob_tag_item_layout);
        textView = (TextView) layoutView.findViewById(R.id.ob_tag_item_text);
    }

    /**
     * Requires interestTag to be set, since the display text is read first; calling setLightStyle
     * or setSelect before a tag is bound reaches a null tag. The selected branch changes only the
     * background, so the text keeps the color from the last unselected refresh.
     */
    private void refreshState(boolean isSelected) {
        textView.setText(interestTag.getTagDisplay());

        this.isSelected = isSelected;
        if (isSelected) {
            itemLayout.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
        }else {
            if (lightStyle) {
                itemLayout.setBackgroundResource(R.drawable.bg_rectangle_frame_gray);
                textView.setTextColor(getResources().getColor(R.color.text_gray_a8));
            } else {
                itemLayout.setBackgroundResource(R.drawable.bg_rectangle_frame);
                textView.setTextColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    /**
     * Binding a tag, whether as an object or as a string looked up with InterestTag.getTag, always
     * resets the chip to unselected.
     */
    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        refreshState(false);
    }

    public void setInterestTag(String tag) {
        interestTag = InterestTag.getTag(context, tag);
        refreshState(false);
    }

    /**
     * Changing the style also clears the selection.
     */
    public void setLightStyle(boolean lightStyle) {
        this.lightStyle = lightStyle;
        refreshState(false);
    }

    public void setSelect(boolean select) {
        refreshState(select);
    }
}
