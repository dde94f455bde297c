/*
 * Builds a centered loading indicator in code from a numeric style: 0 and 2 show only a small or a
 * big spinner, 1 puts a small spinner beside a loading label, and 3 stacks a big spinner over the
 * label in a vertical layout. The style comes from the int constructor, or from the first
 * styleable attribute, which defaults to 1. initViews then creates the children once per
 * constructor call. The getters expose the created views, and setHeightInAbsListView fits the
 * widget into a list as a fixed-height row.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.tapatalk.adkgamerscom.R;

public class TapaTalkLoading extends LinearLayout {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Starts at 0, but each constructor overwrites it before initViews runs; the Context-only
     * constructor passes null attributes, so it ends up with the attribute default of 1.
     */
    private int loadingStyle = 0;

    public TapaTalkLoading(Context context) {
        this(context, null);
    }

    public TapaTalkLoading(Context context, int displayStyle) {
        super(context);
        this.loadingStyle = displayStyle;
        initViews();
    }

    public TapaTalkLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapaTalkLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.TapaTalkLoading);
        this.loadingStyle = array.getInt(0, 1);
        array.recycle();
        initViews();
    }

    private void initViews() {
        setGravity(Gravity.CENTER);
        // A style outside 0 to 3 adds no children, so both getters return null.
        switch (loadingStyle) {
            case 0: {
                setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
                // Style 0 has a single square spinner and no label, so getTextView returns null
                // for it.
                progressBar = new ProgressBar(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress));
                progressBar.setLayoutParams(layoutParams);
                addView(progressBar);
                break;
            }
            case 1: {
                setPadding(0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0,
                        getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
                progressBar = new ProgressBar(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress));
                progressBar.setLayoutParams(layoutParams);

                textView = new TextView(getContext());
                ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(textViewParams);
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));

                addView(progressBar);

                // In the default horizontal orientation the label sits to the right of the
                // spinner, and this left padding is the gap between them.
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_between), 0, 0, 0);
                addView(textView);
                break;
            }
            case 2: {
                // Style 2 has no padding and no label, just the large spinner centered by the
                // gravity set above.
                progressBar = new ProgressBar(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress));
                progressBar.setLayoutParams(layoutParams);
                addView(progressBar);
                break;
            }
            case 3: {
                // Vertical orientation places the label under the spinner; this style applies no
                // padding.
                setOrientation(LinearLayout.VERTICAL);
                progressBar = new ProgressBar(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress));
                progressBar.setLayoutParams(layoutParams);

                textView = new TextView(getContext());
                ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(textViewParams);
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));

                addView(progressBar);
                addView(textView);
                break;
            }
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Replaces any layout params with full-width AbsListView ones of the given height, the params
     * type a list uses for its rows. Gravity narrows to horizontal centering, so the children sit
     * at the top edge below the padding instead of the vertical middle.
     */
    public void setHeightInAbsListView(int height) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
