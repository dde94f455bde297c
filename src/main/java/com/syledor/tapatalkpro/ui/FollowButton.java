/*
 * A follow toggle that inflates a large or small layout once, chosen by a styled attribute, and
 * then redraws its icon, label and themed background from the following flag. toggleFollow and
 * setFollow change the flag and call updateState. showOffline overrides the visuals without
 * touching the flag, and the next updateState restores the normal look.
 */
package com.syledor.tapatalkpro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

public class FollowButton extends FrameLayout {
    private boolean isLarge = false;
    private boolean following = false;
    private View rootView = null;
    private ImageView iconView = null;
    private TextView labelView = null;
    private Drawable backgroundDrawable = null;
    private View backgroundView;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    StyleableAttrs.FollowButton, 0, 0);
            // Attribute index 0 picks the layout: a value of 1 means large, while any other value
            // or no attrs means small.
            isLarge = ta.getInt(0, 0) == 1;
            ta.recycle();
        }

        rootView = LayoutInflater.from(getContext()).inflate(isLarge ? R.layout.follow_btn_large : R.layout.follow_btn_small, this) ;
        iconView = (ImageView) rootView.findViewById(R.id.follow_btn_icon);
        labelView = (TextView) rootView.findViewById(R.id.follow_btn_text);
        backgroundView = rootView.findViewById(R.id.bg);

        updateState();
    }

    @SuppressLint("SetTextI18n")
    private void updateState() {
        // The themed background drawable is fetched once, after StringUtils.prepareTheme, and
        // reused on every later update.
        if (backgroundDrawable == null) {
            StringUtils.prepareTheme();
            backgroundDrawable = ThemeUtil.getButtonBackground(getContext());
        }
        StringUtils.setBackground(backgroundView, backgroundDrawable);
        if (following) {
            iconView.setImageResource(R.drawable.follow_added_icon);
            labelView.setText("FOLLOWING");
        } else {
            iconView.setImageResource(R.drawable.follow_add_icon);
            labelView.setText("FOLLOW");
        }
    }

    /**
     * Returns the flag after it flips; for example, it returns true when the button was showing
     * FOLLOW.
     */
    public final boolean toggleFollow() {
        following = !following;
        updateState();
        return following;
    }

    @SuppressLint("SetTextI18n")
    public final void showOffline() {
        // Offline styling leaves following unchanged, so isIn still reports the last state.
        backgroundView.setBackground(ActivityCompat.getDrawable(getContext(), R.drawable.offline_bg));
        iconView.setImageResource(R.drawable.edittext_error_icon);
        labelView.setText("OFFLINE");
    }

    public void setFollow(boolean following) {
        this.following = following;
        updateState();
    }

    /**
     * True while the button shows the following state.
     */
    public boolean isIn() {
        return following;
    }
}
