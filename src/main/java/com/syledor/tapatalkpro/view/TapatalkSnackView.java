/*
 * Shows a snack-style strip with a tip and an optional action button, inflated from a layout into
 * this frame. Texts come from the first two styleable attributes and can be changed later. Each
 * setter reruns updateViews, so the children follow the current field values.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

public class TapatalkSnackView extends FrameLayout {
    private TextView tipView;
    private TextView actionView;
    private View.OnClickListener actionListener;
    private String tipText;
    private String actionText;

    public TapatalkSnackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.TapatalkSnackView);
        tipText = array.getString(0);
        actionText = array.getString(1);
        array.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.tapatalk_snack_layout, this, true);
        tipView = (TextView) findViewById(R.id.tapatalk_snack_tip_tv);
        actionView = (TextView) findViewById(R.id.tapatalk_snack_action_tv);
        updateViews();
    }

    private void updateViews() {
        // An empty tip leaves whatever text the tip view already shows.
        if (!StringUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
        }
        // The action button is hidden whenever its text is empty, and the listener field is
        // applied only while the text is non-empty.
        if (StringUtils.isEmpty(actionText)) {
            actionView.setVisibility(GONE);
        } else {
            actionView.setVisibility(VISIBLE);
            actionView.setText(actionText);
            // Without a caller listener, tapping the action hides the whole snack view; setting
            // the listener back to null restores this default.
            if (actionListener == null) {
                actionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisibility(GONE);
                    }
                });
            } else {
                actionView.setOnClickListener(actionListener);
            }
        }
    }

    public void setActionListener(OnClickListener actionListener) {
        this.actionListener = actionListener;
        updateViews();
    }

    public void setActionString(String actionString) {
        this.actionText = actionString;
        updateViews();
    }

    public void setTipString(String tipString) {
        this.tipText = tipString;
        updateViews();
    }
}
