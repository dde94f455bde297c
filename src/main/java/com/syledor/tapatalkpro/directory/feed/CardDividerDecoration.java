/*
 * Reserves a 12dp strip beside each feed card and paints a divider into it, leaving ad and
 * chat-room rows flush and undecorated. The constructor picks the light or dark divider colour
 * once from the theme. getItemOffsets makes the space, and onDrawOver fills it after the children
 * are drawn, across the parent's width inside its horizontal padding. With margin_top the strip
 * sits above each card; with margin_bottom it sits below.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.ads.AdViewHolder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.tk.DensityUtil;
import com.tapatalk.adkgamerscom.R;

public final class CardDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private CardPositionStatus position;
    private Context context;

    public CardDividerDecoration(Context context, CardPositionStatus position) {
        this.position = position;
        this.context = context;
        if (ThemeSettings.isLightTheme(this.context)) {
            divider = context.getResources().getDrawable(R.color.list_divider_l);
        } else {
            divider = context.getResources().getDrawable(R.color.list_divider_d);
        }
    }

    private boolean dividerHidden = false;
    public final void hideDivider(boolean isBottom) {
        dividerHidden = true;
        // Swaps in a transparent drawable instead of stopping the drawing, so the 12dp gaps from
        // getItemOffsets stay but no colour shows; the change lasts for the life of this
        // decoration.
        divider = context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Ad and chat-room holders get zero offsets, and onDrawOver skips the same two holder
        // types, so these rows touch their neighbours with no strip on either side.
        if (RecyclerViewAdapterUtils.getViewHolder(view) instanceof AdViewHolder
                || RecyclerViewAdapterUtils.getViewHolder(view) instanceof ChatRoomCardViewHolder) {
            outRect.set(0,0,0,0);
        }else if (CardPositionStatus.margin_top == position)
            outRect.set(0,DensityUtil.dpToPx(context, 12),0,0);
        else
            outRect.set(0,0,0,DensityUtil.dpToPx(context, 12));
    }

    @Override
    public final void onDrawOver(final Canvas c, final RecyclerView parent, RecyclerView.State state) {
        // Any exception while walking the children is caught and ignored, which ends the drawing
        // pass at that child without crashing the frame.
        try {
            final int childCount = parent.getChildCount();

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                if(RecyclerViewAdapterUtils.getViewHolder(child) instanceof AdViewHolder
                        || RecyclerViewAdapterUtils.getViewHolder(child) instanceof ChatRoomCardViewHolder)
                    continue;

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top;
                final int bottom;
                // The strip spans the same 12dp as the offset. If dpToPx returns 24 and a child's
                // bottom is 300, margin_bottom draws from 300 to 324; otherwise a child whose top
                // is 300 gets a strip from 276 to 300.
                if (CardPositionStatus.margin_bottom == position) {
                    top = child.getBottom();
                    bottom = top + DensityUtil.dpToPx(context, 12);
                } else {
                    bottom = child.getTop();
                    top = child.getTop() - DensityUtil.dpToPx(context, 12);
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } catch (Exception e){

        }
    }
}
