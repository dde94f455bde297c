package android.support.v4.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Stand-in for support-v4 25's AnimatorCompatHelper (gone from support 28), which advrecyclerview
 * 0.10.2's item animators call: clearInterpolator puts the default interpolator back on the view's
 * animator.
 */
public final class AnimatorCompatHelper {
    private static TimeInterpolator defaultInterpolator;

    private AnimatorCompatHelper() {
    }

    public static void clearInterpolator(View view) {
        if (defaultInterpolator == null) {
            defaultInterpolator = new ValueAnimator().getInterpolator();
        }
        view.animate().setInterpolator(defaultInterpolator);
    }
}
