/*
 * Adds pull-to-refresh to a nested list, using an inflated header row above the items and an
 * integer pullState: 1 at rest, 3 once pulled far enough, 4 while refreshing. Drags stretch the
 * header by changing its top padding. Scroll callbacks arm the refresh, or fire it after a fling
 * back to the top, and a finger lift either starts it or resets the header. A refresh shows the
 * header's progress panel and calls the registered PullToRefreshListener. Scroll events reach this
 * object first and are then forwarded to any caller's listener.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.ui.NestedMyListView;
import com.tapatalk.adkgamerscom.R;

public class PullToRefreshListView extends NestedMyListView implements android.widget.AbsListView.OnScrollListener {

    private PullToRefreshListener refreshListener;
    private int headerHeight;
    private int touchStartY;
    private int headerPaddingTop;
    int pullState;
    /**
     * Last AbsListView scroll state: 0 idle, 1 touch scroll, 2 fling.
     */
    private int scrollState;
    private RelativeLayout headerView;
    private LinearLayout headerProgress;
    private boolean refreshTriggered;
    private LayoutInflater inflater;
    /**
     * Caller's listener from setOnScrollListener; it receives each scroll event after this class
     * has handled it.
     */
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        headerProgress = (LinearLayout) headerView.findViewById(R.id.pull_to_refresh_progress);
        headerProgress.setMinimumHeight(50);
        headerView.setOnClickListener(new HeaderClickListener(this));
        // Kept so resetHeaderPadding can restore the header's layout padding after drags change
        // it.
        headerPaddingTop = headerView.getPaddingTop();
        pullState = 1;
        addHeaderView(headerView);
        // Registers with the base list directly, since the overridden setOnScrollListener only
        // stores a forwarding target.
        super.setOnScrollListener(this);

        View v = headerView;
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -2);
        }

        // The header is measured by hand because it has not been laid out yet. Height is exact for
        // a positive layout height and unspecified otherwise, as with the default wrap-content
        // params, so headerHeight gets the header's natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
        headerHeight = headerView.getMeasuredHeight();
    }

    private void resetHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    /**
     * Returns to state 1 with the original padding and a hidden progress panel; does nothing when
     * already at rest.
     */
    final void resetHeader() {
        if (pullState != 1) {
            pullState = 1;
            resetHeaderPadding();
            headerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the resting padding and shows the progress panel. It then sets state 4, so drags
     * and scrolls stop arming, and posts a RefreshRunnable to run 30 seconds later on a Handler
     * for the calling thread's looper.
     */
    public final void startRefresh() {
        resetHeaderPadding();
        headerProgress.setVisibility(View.VISIBLE);
        pullState = 4;
        (new Handler()).postDelayed(new RefreshRunnable(this), 30000L);
    }

    public final void notifyRefresh() {
        Log.d("PullToRefreshListView", "onRefresh");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Touch scrolling with no refresh running arms state 3 only at the top of a list with more
        // than 8 items. With a 60 px header, a top above zero and a bottom below 80 count as
        // partly hidden. That position still arms unless the state is 2, and any other position
        // arms at once.
        if (scrollState == 1 && pullState != 4) {
            if (firstVisibleItem == 0 && getCount() > 8) {
                if ((headerView.getBottom() < headerHeight + 20 && headerView.getTop() < 0) || (pullState == 3)) {
                    if (headerView.getBottom() < headerHeight + 20 && pullState != 2) {
                        pullState = 3;
                    }
                } else {
                    pullState = 3;
                }
            }
        } else if (scrollState == 2 && firstVisibleItem == 0 && pullState == 3) {
            // A fling that reaches the top while armed starts the refresh without waiting for a
            // finger lift.
            startRefresh();
            notifyRefresh();
            refreshTriggered = true;
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (this.scrollState == 0) {
            refreshTriggered = false;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        refreshTriggered = false;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                break;

            case MotionEvent.ACTION_UP:
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                // On a lift at the top with no refresh running, the refresh starts only in state 3
                // with the header not partly tucked away. A header whose bottom is at least
                // headerHeight and whose top is below the list top keeps its padding; any other
                // position resets it.
                if (getFirstVisiblePosition() == 0 && pullState != 4) {
                    if ((headerView.getBottom() < headerHeight && headerView.getTop() < 0) || pullState != 3) {
                        if (headerView.getBottom() >= headerHeight && headerView.getTop() > 0)
                            ;
                        else {
                            resetHeader();
                        }
                    } else {
                        pullState = 4;
                        startRefresh();
                        notifyRefresh();
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                int historyLen = event.getHistorySize();
                for (int i = 0; i < historyLen; i++) {
                    if (pullState == 3) {
                        if (isVerticalFadingEdgeEnabled()) {
                            setVerticalScrollBarEnabled(false);
                        }
                        int historicalY = (int) event.getHistoricalY(i);

                        // calculate padding
                        int padding = (int) ((historicalY - touchStartY - headerHeight) / 1.7);
                        // Padding tracks the drag slowed by 1.7, less the header height: from y
                        // 100 to y 300 with a 60 px header, (300-100-60)/1.7 = 82.35 becomes 82.
                        // Shorter drags give negative padding, which pulls the header up.
                        headerView.setPadding(headerView.getPaddingLeft(), padding, headerView.getPaddingRight(), headerView
                                .getPaddingBottom());
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setLastUpdated(CharSequence charsequence) {
    }


    public void setOnRefreshListener(PullToRefreshListener onrefreshlistener) {
        refreshListener = onrefreshlistener;
    }


    @Override
    public void setOnScrollListener(OnScrollListener onscrolllistener) {
        scrollListener = onscrolllistener;
    }
}
