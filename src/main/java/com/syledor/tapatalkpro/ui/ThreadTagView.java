/*
 * Shows an interest tag as plain text on a rounded 2 dp background whose gray comes from
 * ThemeUtil.getThemedResource. Both setInterestTag overloads store the tag and copy its display
 * text into the view.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

public class ThreadTagView extends TagView {

    private Context context;
    private View rootView;
    private TtfTypeTextView tagText;
    private InterestTag interestTag;

    public ThreadTagView(Context context) {
        this(context, null);
    }

    private ThreadTagView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    public ThreadTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.tag_item_for_thread, this);
        tagText = (TtfTypeTextView) rootView.findViewById(R.id.tag_item_text);
        // The background is set once at construction, so its color reflects the theme in effect
        // when the view was created.
        tagText.setRoundedBackground(DensityUtil.dpToPx(this.context, 2), getResources().getColor(ThemeUtil.getThemedResource(this.context, R.color.bg_gray_ed, R.color.bg_gray_3e)));
    }

    private void updateText() {
        tagText.setText(interestTag.getTagDisplay());
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        updateText();
    }

    /**
     * The string is resolved through InterestTag.getTag, and the result must be non-null because
     * updateText reads its display text.
     */
    public void setInterestTag(String tag) {
        interestTag = InterestTag.getTag(context, tag);
        updateText();
    }
}
