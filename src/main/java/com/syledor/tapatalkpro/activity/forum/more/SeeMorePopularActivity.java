/*
 * Hosts one SeeMorePopularFragment in the content frame, with a toolbar title and an up button.
 * The static launch methods put the page type, and optionally a forum and a CMS URL, into the
 * intent. onCreate reads them back, picks the title from the type and builds the fragment. Types 0
 * and 1 pass the forum and URL to the fragment, while any other type, such as the 2 set by the
 * one-argument launch, passes only the type.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.BaseForumActivity;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

public class SeeMorePopularActivity extends BaseForumActivity {

    private int pageType;
    private String cmsUrl;
    private TapatalkForum tapatalkForum;

    /**
     * Opens the variant with no forum: type 2 makes onCreate use the type-only fragment and the
     * trending title.
     */
    public static void launch(final Activity activity) {
        Intent intent = new Intent(activity, SeeMorePopularActivity.class);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }

    public static void launch(final Activity activity, TapatalkForum tapatalkForum, int pageType) {
        Intent intent = new Intent(activity, SeeMorePopularActivity.class);
        intent.putExtra("tapatalkforum", tapatalkForum);
        intent.putExtra("type", pageType);
        // With a null forum no cmsurl extra is written, so onCreate reads null for it.
        if (tapatalkForum != null)
            intent.putExtra("cmsurl", tapatalkForum.getCms_url());
        activity.startActivity(intent);
    }

    public static void launch(final Activity activity, TapatalkForum tapatalkForum, int pageType, String cmsUrl) {
        Intent intent = new Intent(activity, SeeMorePopularActivity.class);
        intent.putExtra("tapatalkforum", tapatalkForum);
        intent.putExtra("type", pageType);
        intent.putExtra("cmsurl", cmsUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        setToolbar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        // A missing type extra reads as 0, which gets the forum fragment and the trending title.
        pageType = intent.getIntExtra("type", 0);
        cmsUrl = intent.getStringExtra("cmsurl");
        tapatalkForum = getTapatalkForum();
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            if (pageType == 1) {
                ab.setTitle(getString(R.string.see_more_articles));
            } else {
                ab.setTitle(getString(R.string.see_more_trending));
            }
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        final Fragment fragment;
        if (pageType == 0 || pageType == 1) {
            fragment = SeeMorePopularFragment.newInstance(getTapatalkForum(), pageType, cmsUrl);
        } else {
            fragment = SeeMorePopularFragment.newInstance(pageType);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // On first creation the frame is empty and the fragment is added. After a recreation the
        // restored fragment is already there and is replaced by the new one. The tag is the new
        // fragment's hash code.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            fragmentTransaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        } else {
            fragmentTransaction.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        }
        // Commits even if the activity state is already saved, instead of throwing; in that case
        // the change can be lost on a later restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
