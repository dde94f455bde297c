/*
 * Runs a twelve-page welcome tour in a ViewPager. onCreate builds one WelcomePageFragment for each
 * page index from 0 to 11 and installs a NewUserWelcomePagerAdapter. Each page calls goToStep with
 * its own index when its next button is pressed. goToStep moves the pager one page forward, and on
 * the last page it closes the activity.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public class NewUserWelcomeActivity extends BaseActivity {

    private ViewPager pager;
    private NewUserWelcomePagerAdapter pagerAdapter;
    List<Fragment> pages;

    /**
     * Maps the index of the page being left to the page to show. Index n goes to n + 1 for 0 to
     * 10, and 11 ends the tour by finishing the activity; for example, goToStep(3) shows page 4.
     * Any other index matches no case and changes nothing.
     */
    public final void goToStep(int pageIndex) {
        switch(pageIndex){
            case 0:
                this.pager.setCurrentItem(1);
                break;
            case 1:
                this.pager.setCurrentItem(2);
                break;
            case 2:
                this.pager.setCurrentItem(3);
                break;
            case 3:
                this.pager.setCurrentItem(4);
                break;
            case 4:
                this.pager.setCurrentItem(5);
                break;
            case 5:
                this.pager.setCurrentItem(6);
                break;
            case 6:
                this.pager.setCurrentItem(7);
                break;
            case 7:
                this.pager.setCurrentItem(8);
                break;
            case 8:
                this.pager.setCurrentItem(9);
                break;
            case 9:
                this.pager.setCurrentItem(10);
                break;
            case 10:
                this.pager.setCurrentItem(11);
                break;
            case 11:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both styling calls run before super.onCreate and setContentView, so they come before any
        // layout inflation.
        ThemeUtil.applyTheme(this);
        StringUtils.applyOnboardingStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuser_welcome_layout);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pages = new ArrayList<Fragment>();
        pages.add(WelcomePageFragment.newInstance(0));
        pages.add(WelcomePageFragment.newInstance(1));
        pages.add(WelcomePageFragment.newInstance(2));
        pages.add(WelcomePageFragment.newInstance(3));
        pages.add(WelcomePageFragment.newInstance(4));
        pages.add(WelcomePageFragment.newInstance(5));
        pages.add(WelcomePageFragment.newInstance(6));
        pages.add(WelcomePageFragment.newInstance(7));
        pages.add(WelcomePageFragment.newInstance(8));
        pages.add(WelcomePageFragment.newInstance(9));
        pages.add(WelcomePageFragment.newInstance(10));
        pages.add(WelcomePageFragment.newInstance(11));
        // The pager adapter receives the activity itself together with the support fragment
        // manager.
        pagerAdapter = new NewUserWelcomePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }
}
