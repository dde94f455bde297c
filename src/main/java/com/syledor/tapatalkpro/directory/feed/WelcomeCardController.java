/*
 * Builds a six-page welcome carousel inside a WelcomeCardViewHolder: one inflated card per page,
 * each with a title, text and picture. A row of six dot indicators is kept in step with the
 * ViewPager. initialize must be called once after construction: it registers the page listener,
 * adds the dots with the first one enabled, creates the six card views into fields, and then sets
 * a WelcomeCardPagerAdapter built from this controller. The page listener enables the dot for the
 * new page and disables the dot for the previous page, which is tracked in currentPage.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.tapatalk.adkgamerscom.R;

/**
 * The controller of {@link WelcomeCardViewHolder}
 */
final class WelcomeCardController {
    /**
     * The host supplies the context used to inflate cards, load strings and convert dot margins.
     */
    final WelcomeCardViewHolder host;
    /* indicatorLayout and pager are external dependencies */
    LinearLayout indicatorLayout;
    private ViewPager pager;

    /* fields */
    int currentPage = 0;
    /**
     * initialize builds these card views once before the adapter is set; they are null before
     * that.
     */
    View firstCard;
    View secondCard;
    View thirdCard;
    View fourthCard;
    View fifthCard;
    View sixthCard;

    public WelcomeCardController(WelcomeCardViewHolder host, ViewPager pager, LinearLayout indicatorLayout) {
        this.host = host;
        this.currentPage = 0;
        this.pager = pager;
        this.indicatorLayout = indicatorLayout;
    }

    /**
     * Maps a zero-based page to its strings and picture, and pages 0 to 5 each set all three. Any
     * other value leaves an empty title, empty text and image resource 0.
     */
    private View createCardView(int page) {
        // The card is inflated with the pager as parent for layout params, but attachToRoot is
        // false, so it is not added to the pager here.
        View itemView = LayoutInflater.from(host.context).inflate(R.layout.welcomcard_itemview, pager, false);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.welcomecard_itemview_iamgeview);
        TextView titleTextView = (TextView) itemView.findViewById(R.id.welcomecard_itemview_titletext);
        TextView contentTextView = (TextView) itemView.findViewById(R.id.welcomecard_itemview_contenttext);

        String  title     = "";
        String  content   = "";
        int     imageRes  = 0;

        switch (page) {
            /* 1 */
            case 0:
                title = host.context.getString(R.string.menu_search);
                content = host.context.getString(R.string.feedwelcomecard_page1_content);
                imageRes = R.drawable.feed_welcomecard_page1;

                break;
            /* 2 */
            case 1:
                title = host.context.getString(R.string.feedwelcomecard_page2_title);
                content = host.context.getString(R.string.feedwelcomecard_page2_content);
                imageRes = R.drawable.feed_welcomecard_page2;

                break;
            /* 3 */
            case 2:
                title = host.context.getString(R.string.feed);
                content = host.context.getString(R.string.feedwelcomecard_page3_content);
                imageRes = R.drawable.feed_welcomecard_page3;

                break;
            /* 4 */
            case 3:
                title = host.context.getString(R.string.home);
                content = host.context.getString(R.string.feedwelcomecard_page4_content);
                imageRes = R.drawable.feed_welcomecard_page4;

                break;
            /* 5 */
            case 4:
                title = host.context.getString(R.string.inbox);
                content = host.context.getString(R.string.feedwelcomecard_page5_content);
                imageRes = R.drawable.feed_welcomecard_page5;

                break;
            /* 6 */
            case 5:
                title = host.context.getString(R.string.notifications);
                content = host.context.getString(R.string.feedwelcomecard_page6_content);
                imageRes = R.drawable.feed_welcomecard_page6;

            /* default */
            default:
                break;
        }

        titleTextView.setText(title);
        contentTextView.setText(content);
        iconView.setImageResource(imageRes);

        return itemView;
    }

    /**
     * Initializes all the views for the card
     */
    public final void initialize() {
        /* listen to the page changing callbacks */
        this.pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage still holds the previous page at this point and is updated only
                // after both calls. For example, moving from page 2 to page 3 enables dot 3,
                // disables dot 2, then sets currentPage to 3.
                indicatorLayout.getChildAt(position).setEnabled(true);
                indicatorLayout.getChildAt(currentPage).setEnabled(false);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        } );

        /* create the the indicators*/
        for (int index = 0; index < 6; index++) {
            /* make welcome card indicator */
            ImageView indicator = new ImageView(host.context);
            // Each dot wraps its own size, with 5dp converted to pixels on each side, which gives
            // 10dp between neighbors.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.rightMargin  = DensityUtil.dpToPx(host .context, 5.0f);
            params.leftMargin   = DensityUtil.dpToPx(host .context, 5.0f);
            indicator.setLayoutParams(params);
            // The selector background follows the enabled state, so setEnabled is what marks the
            // current page's dot.
            indicator.setBackgroundResource(R.drawable.welcome_page_selector);
            indicator.setEnabled(false);
            indicatorLayout.addView(indicator);
        }
        // Page 0 starts selected, matching the initial currentPage of 0.
        indicatorLayout.getChildAt(0).setEnabled(true);

        // All six cards are created here because they must exist before the adapter is set below.
        this.firstCard      = createCardView(0);
        this.secondCard     = createCardView(1);
        this.thirdCard      = createCardView(2);
        this.fourthCard     = createCardView(3);
        this.fifthCard      = createCardView(4);
        this.sixthCard      = createCardView(5);

        /* set the offscreen to 1 */
        pager.setOffscreenPageLimit(1);
        pager.setAdapter( new WelcomeCardPagerAdapter( this, ( byte ) 0 ) );
    }
}
