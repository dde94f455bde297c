/*
 * Renders an interest tag as a square tile with an image and a caption, plus a mask and check mark
 * that appear when the tile is selected. bindTag stores the tag and draws it unselected. setSelect
 * redraws it through applySelection, which rebuilds text, colors, overlay and image from the
 * stored tag each time.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

public class SquareTagView extends TagView {

    private Context context;
    private TextView textView;
    private ImageView imageView;
    private View maskView;
    private View checkMarkView;
    private View itemLayout;
    private View imageArea;
    private boolean isObStyle = false;
    private InterestTag interestTag;
    private boolean highlighted = false;

    public SquareTagView(Context context) {
        this(context, null);
    }

    public SquareTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        View layout = LayoutInflater.from(this.context).inflate(R.layout.ob_tag_item_layout, this);
        itemLayout = layout.findViewById(R.id.ob_tag_item_layout);
        textView = (TextView) itemLayout.findViewById(R.id.ob_tag_item_text);
        imageView = (ImageView) itemLayout.findViewById(R.id.ob_tag_item_image);
        imageArea = itemLayout.findViewById(R.id.ob_tag_item_image_area);
        maskView = itemLayout.findViewById(R.id.ob_tag_item_mask);
        checkMarkView = itemLayout.findViewById(R.id.ob_tag_item_check_mark);
    }

    public SquareTagView(Context context, boolean obStyle) {
        this(context, null);
        isObStyle = false;
    }

    /**
     * interestTag must be bound first, because its text and image URL are read here; setSelect
     * before bindTag reaches a null tag. Every call also reloads the image, not just the selection
     * styling.
     */
    private void applySelection(boolean isSelected) {
        textView.setText(interestTag.getTagDisplay());
        
        // Selected tiles get white text on blue; unselected tiles get dark text on light gray.
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.all_white));
            textView.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_black_222222));
            textView.setBackgroundResource(R.color.background_gray_f0);
        }

        if (isSelected) {
            maskView.setVisibility(VISIBLE);
            checkMarkView.setVisibility(VISIBLE);
        } else {
            maskView.setVisibility(GONE);
            checkMarkView.setVisibility(GONE);
        }
        
        // With an empty URL the image is cleared with resource 0, so the tile never keeps a
        // picture from a previously bound tag.
        if (!StringUtils.isEmpty(interestTag.getImgUrl())) {
            ImageLoader.loadImage(getContext(), interestTag.getImgUrl(), imageView, 0);
        } else {
            imageView.setImageResource(0);
        }
    }

    /**
     * Binding always resets the tile to unselected.
     */
    public final void bindTag(InterestTag interestTag, boolean highlighted) {
        this.interestTag = interestTag;
        this.highlighted = highlighted;
        applySelection(false);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setIsObStyle(boolean obStyle) {
        this.isObStyle = obStyle;
    }

    public void setSelect(boolean isSelect) {
        applySelection(isSelect);
    }
}
