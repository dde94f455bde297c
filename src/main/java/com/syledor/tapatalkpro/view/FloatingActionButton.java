/*
 * Picks the show or hide animation on each visibility change; either animation may stay unset, and
 * then the change happens without one.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

/**
 * A round action button that plays its show / hide animation when it appears or goes.
 */
public class FloatingActionButton extends ImageButton {

    private Animation showAnimation;
    private Animation hideAnimation;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setHideAnimation(Animation hideAnimation) {
        this.hideAnimation = hideAnimation;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, whether INVISIBLE or GONE, picks the hide animation.
        Animation animation = visibility == View.VISIBLE ? showAnimation : hideAnimation;
        // Compares with the visibility before super changes it, so a repeated call such as VISIBLE
        // on a shown button does not replay the animation.
        if (animation != null && visibility != getVisibility()) {
            startAnimation(animation);
        }
        super.setVisibility(visibility);
    }
}
