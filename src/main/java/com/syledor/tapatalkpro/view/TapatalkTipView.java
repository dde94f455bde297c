/*
 * Builds a tip banner from an inflated layout and exposes setters for its icon, message and close
 * action. Both constructors call initView, which clears the children and inflates the layout
 * again, so the three view fields always point at the current layout's children. The setters
 * dereference those fields, so they work only after initView has run. Calling initView again
 * replaces the close view, so a close listener set earlier no longer fires.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.adkgamerscom.R;

/**
 * A tip banner: icon, message and a close button whose clicks go to an OnViewCloseClickListener.
 */
public class TapatalkTipView extends FrameLayout {
    /**
     * These three fields are looked up again on every initView call.
     */
    private ImageView iconView;
    private TextView messageView;
    private View closeView;

    public TapatalkTipView(Context context) {
        super(context);
        initView();
    }

    public TapatalkTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the banner's children afresh.
     */
    public void initView() {
        // Clearing first keeps a repeated initView from stacking a second copy of the layout
        // inside the banner.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.tapatalk_tip_view, this, true);
        iconView = (ImageView) findViewById(R.id.tip_icon);
        messageView = (TextView) findViewById(R.id.tip_message);
        closeView = findViewById(R.id.tip_close);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setCloseClickListener(final OnViewCloseClickListener listener) {
        // The wrapper hands the clicked close view to onCloseClick; a later call replaces the
        // earlier listener.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCloseClick(view);
            }
        });
    }

    public interface OnViewCloseClickListener {
        void onCloseClick(View view);
    }
}
