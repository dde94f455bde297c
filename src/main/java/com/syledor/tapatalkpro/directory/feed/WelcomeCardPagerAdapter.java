/*
 * Serves six fixed pages from views the controller has already built, so nothing is inflated here.
 * instantiateItem adds a page's view to the pager container and returns that view as the page key.
 * isViewFromObject matches the key by identity, and destroyItem removes the view again.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the welcome card: the six views its controller built.
 */
final class WelcomeCardPagerAdapter extends PagerAdapter {
    private final WelcomeCardController controller;

    WelcomeCardPagerAdapter(WelcomeCardController controller, byte unused) {
        this.controller = controller;
    }

    private View page(int position) {
        switch (position) {
            case 0:
                return controller.firstCard;
            case 1:
                return controller.secondCard;
            case 2:
                return controller.thirdCard;
            case 3:
                return controller.fourthCard;
            case 4:
                return controller.fifthCard;
            default:
                // Every position above 4, including any out of range, gets the sixth card.
                return controller.sixthCard;
        }
    }

    @Override
    public int getCount() {
        // This must stay in step with the six cases in page.
        return 6;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = page(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
