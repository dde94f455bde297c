/*
 * Hosts the search screen, switching between a home fragment and a result fragment inside one
 * container. The result fragment is used whenever a keyword is present or the screen was launched
 * from add-more, a scheme link or the forum feed trend; otherwise the home fragment is shown. Both
 * fragments stay added and are switched by show/hide under fixed tags. While results are shown,
 * vertical drags slide the app bar out of view by changing its top margin, and the clear button
 * slides it back and empties the search box.
 */
package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.syledor.tools.base.TKBaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public class TKSearchContainerActivity extends TKBaseActivity implements View.OnClickListener {

    public TtfTypeEditText searchInput;
    private AppBarLayout appBarLayout;
    private float lastTouchX, lastTouchY;
    private int touchSlop;
    private FragmentManager fragmentManager;
    BaseFragment currentFragment;
    /**
     * The tags are the fragment class names, so findFragmentByTag can find fragments that are
     * already registered and they are not added twice.
     */
    private static final String HOME_FRAGMENT_TAG = SearchHomeFragment.class.getSimpleName();
    private static final String RESULT_FRAGMENT_TAG = SearchResultFragment.class.getSimpleName();
    private Toolbar toolbar;
    View clearButton;
    Handler handler;
    private String addMoreType;
    private boolean fromAddMore;
    private boolean fromForumFeedTrend;
    private boolean fromScheme;
    /**
     * Keyword from the launching intent; it is put into the search box only for the three special
     * launch modes.
     */
    private String queryKeyword = "";
    String currentKeyword = "";
    List<TapatalkForum> forums = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ThemeUtil.applyTheme(this);

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_tk_search_container);

        (new Thread(new ForumPreloadTask(this))).start();
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        handler = new ContainerHandler(this);
        // Converts 10 dp to pixels with rounding; at density 2.0 this gives (int)(20 + 0.5) = 20
        // px.
        touchSlop = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        addMoreType = getIntent().getStringExtra("addmoretype");
        fromAddMore = getIntent().getBooleanExtra("isfromaddmore", false);
        fromScheme = getIntent().getBooleanExtra("schemelink", false);
        fromForumFeedTrend = getIntent().getBooleanExtra("forumfeedtrend", false);
        queryKeyword = getIntent().getStringExtra("queryKeyword");

        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        searchInput = (TtfTypeEditText) findViewById(R.id.search);
        searchInput.addTextChangedListener(new ContainerTextWatcher(this));
        searchInput.setOnKeyListener(new ContainerKeyListener(this));
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box asks for the home fragment, which has no effect when a launch
                // flag forces results. Returning false lets the EditText still take focus and
                // place the cursor.
                updateFragment("");
                return false;
            }
        });

        fragmentManager = getSupportFragmentManager();
        // Fragments are set up before setSearchText, so that the keyword set next is entered while
        // a fragment is already in place.
        updateFragment("");

        if (fromForumFeedTrend || fromScheme || fromAddMore) {
            setSearchText(queryKeyword);
        }
    }

    /**
     * Fragments not yet registered under their tags are added first; then one is shown and the
     * other hidden, all in one committed transaction. currentFragment is set before the commit
     * runs.
     */
    private void switchFragment(BaseFragment show, String showTag, BaseFragment hide, String hideTag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentFragment = show;
        if (fragmentManager.findFragmentByTag(showTag) == null && show != null) {
            transaction.add(R.id.fragment_container, show, showTag);
        }
        if (fragmentManager.findFragmentByTag(hideTag) == null && hide != null) {
            transaction.add(R.id.fragment_container, hide, hideTag);
        }
        if (show != null) {
            transaction.show(show);
        }
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.commit();
    }

    void updateFragment(String keyword) {
        if (fromScheme || fromForumFeedTrend || fromAddMore
                || !StringUtils.isEmpty(keyword)) {
            // The switch is skipped when the result fragment is already current, so repeated text
            // changes do not build new transactions.
            if (!(currentFragment instanceof SearchResultFragment)) {
                SearchHomeFragment homeFragment = (SearchHomeFragment) fragmentManager.findFragmentByTag(HOME_FRAGMENT_TAG);
                SearchResultFragment resultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag(RESULT_FRAGMENT_TAG);
                if (resultFragment == null) {
                    // A new result fragment carries the launch flags and the add-more type.
                    resultFragment = SearchResultFragment.newInstance(fromScheme, fromForumFeedTrend, fromAddMore, addMoreType);
                }
                if (homeFragment == null) {
                    homeFragment = new SearchHomeFragment();
                }
                switchFragment(resultFragment, RESULT_FRAGMENT_TAG, homeFragment, HOME_FRAGMENT_TAG);
            }
        } else {
            if (!(currentFragment instanceof SearchHomeFragment)) {
                SearchHomeFragment homeFragment = (SearchHomeFragment) fragmentManager.findFragmentByTag(HOME_FRAGMENT_TAG);
                SearchResultFragment resultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag(RESULT_FRAGMENT_TAG);
                if (homeFragment == null) {
                    homeFragment = new SearchHomeFragment();
                }
                if (resultFragment == null) {
                    // On this path a missing result fragment is created without the launch flags.
                    resultFragment = new SearchResultFragment();
                }
                switchFragment(homeFragment, HOME_FRAGMENT_TAG, resultFragment, RESULT_FRAGMENT_TAG);
            }
        }
    }

    public final void setSearchText(String keyword) {
        if (searchInput != null) {
            searchInput.setText(keyword);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The custom handling applies only while results are shown, outside add-more mode, and for
        // touches more than touchSlop pixels from the left screen edge. All other touches go to
        // the gesture detector and then to normal dispatch.
        if (!fromAddMore && currentFragment instanceof SearchResultFragment && motionEvent.getRawX() > touchSlop) {
            switch (MotionEventCompat.getActionMasked(motionEvent)) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = motionEvent.getRawX();
                    lastTouchY = motionEvent.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Both positions are reset so the next gesture starts from a fresh
                    // ACTION_DOWN.
                    lastTouchX = 0;
                    lastTouchY = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float x = motionEvent.getRawX();
                    float y = motionEvent.getRawY();
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    lastTouchX = x;
                    lastTouchY = y;
                    // Mostly horizontal moves pass through to the children untouched.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        return super.dispatchTouchEvent(motionEvent);
                    }
                    // vertical drags slide the app bar in and out by its top margin
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
                    boolean consumed = false;
                    if (dy > 0) {
                        if (layoutParams.topMargin != 0) {
                            // Moving down brings the bar back: an int += float narrows, so a
                            // margin of -30 and a dy of 12.6 give -17, and the margin is capped at
                            // 0 when fully shown.
                            layoutParams.topMargin += dy;
                            if (layoutParams.topMargin > 0) {
                                layoutParams.topMargin = 0;
                            }
                            appBarLayout.setLayoutParams(layoutParams);
                            consumed = true;
                        }
                    } else {
                        // Moving up hides the bar until the margin reaches minus the toolbar
                        // height; with a 56 px toolbar, -50 plus -10 gives -60, which is clamped
                        // to -56.
                        if (Math.abs(layoutParams.topMargin) < toolbar.getHeight()) {
                            layoutParams.topMargin += dy;
                            if (Math.abs(layoutParams.topMargin) > toolbar.getHeight()) {
                                layoutParams.topMargin = -toolbar.getHeight();
                            }
                            appBarLayout.setLayoutParams(layoutParams);
                            consumed = true;
                        }
                    }
                    if (consumed) {
                        // A move that shifted the bar is consumed here, so the list underneath
                        // does not scroll during the same drag.
                        return true;
                    }
                    break;
                }
            }
        } else {
            getGestureDetector().onTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    long lastTapTime;

    @Override
    public void onBackPressed() {
        // The keyboard is closed and focus dropped before the default back handling runs.
        if (StringUtils.isSoftKeyboardShowing(TKSearchContainerActivity.this)) {
            KeyboardUtil.hideKeyboard(TKSearchContainerActivity.this, searchInput);
            searchInput.clearFocus();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
                // Clearing fully reveals an app bar that was slid away, then empties the box; the
                // text watcher sees the change.
                if (layoutParams.topMargin != 0) {
                    layoutParams.topMargin = 0;
                }
                appBarLayout.setLayoutParams(layoutParams);
                searchInput.setText("");
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
