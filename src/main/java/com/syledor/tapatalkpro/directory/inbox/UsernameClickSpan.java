/*
 * Styles a sender name inside a notification row as a span drawn in medium sans-serif, in the
 * themed text color and without underline. Its onClick has an empty body.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.FontHelper;
import com.tapatalk.adkgamerscom.R;

final class UsernameClickSpan extends ClickableSpan {

    final NotificationMessageAdapter adapter;

    UsernameClickSpan(NotificationMessageAdapter adapter){
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass applies the link color and underline first, and the lines below override
        // both.
        super.updateDrawState(ds);
        FontHelper.applyFont(adapter.context);
        ds.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        ds.setTextSize(ds.getTextSize());
        ds.setColor(adapter.context.getResources().getColor(ThemeUtil.getThemedResource(adapter.context,
                R.color.text_black_22, R.color.text_white)));
        ds.setUnderlineText(false);
    }
}
