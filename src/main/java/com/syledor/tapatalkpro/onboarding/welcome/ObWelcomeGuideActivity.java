/*
 * Runs a six-page welcome guide in a ViewPager and then hands off to account entry. onCreate
 * builds WelcomePageFragment pages 0 to 5 under a WelcomePagerAdapter, and each page's next button
 * calls goToStep with its index. It also inflates an options menu whose settings item is consumed
 * with no further action.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public class ObWelcomeGuideActivity extends BaseActivity {

    private ViewPager pager;
    private WelcomePagerAdapter pagerAdapter;
    List<Fragment> pages;

    /**
     * Advances from page i to page i + 1 for i from 0 to 4. From the last page, 5, it starts
     * AccountEntryActivity with entry type 1 and finishes this activity, so back does not return
     * to the guide. Indices outside 0 to 5 do nothing.
     */
    public final void goToStep(int i) {
        switch(i){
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
                //next
                Intent intent = new Intent(this, AccountEntryActivity.class);
                intent.putExtra(AccountEntryActivity.EXTRA_ENTRY_TYPE, 1);
                this.startActivity(intent);
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Styling calls run before super.onCreate and setContentView, so they come before any
        // layout inflation.
        ThemeUtil.applyTheme(this);
        StringUtils.applyOnboardingStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pages = new ArrayList<Fragment>();
        pages.add(WelcomePageFragment.newInstance(0));
        pages.add(WelcomePageFragment.newInstance(1));
        pages.add(WelcomePageFragment.newInstance(2));
        pages.add(WelcomePageFragment.newInstance(3));
        pages.add(WelcomePageFragment.newInstance(4));
        pages.add(WelcomePageFragment.newInstance(5));
        pagerAdapter = new WelcomePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled and does nothing else; other items go to
            // the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
