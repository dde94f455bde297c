/*
 * Holds one row of SearchTagAdapter and wires its clicks by view type: tag rows (type 2) toggle
 * selection, the header (type 0) starts a search and the footer (type 1) asks to customize, each
 * reported to the adapter's OnTagSelectListener. Only tag rows set tagView; for other types it
 * stays null.
 */
package com.syledor.tapatalkpro.onboarding;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.ui.SquareTagView;
import com.tapatalk.adkgamerscom.R;

final class TagViewHolder extends RecyclerView.ViewHolder {
    SquareTagView tagView;
    final SearchTagAdapter adapter;

    TagViewHolder(final SearchTagAdapter adapter,View itemView,final int viewType) {
        super(itemView);
        this.adapter = adapter;
        if (viewType == 2){
            tagView = (SquareTagView) itemView.findViewById(R.id.square_tag);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SquareTagView child = (SquareTagView) v;
                    InterestTag tag = child.getInterestTag();
                    // A selected tag is removed from the adapter's shared list and its row
                    // redrawn; an unselected one goes through addTag, which inserts it at the top
                    // if it is not listed. Either way the chip updates at once, then onAdd runs.
                    if (adapter.selectedTags.contains(tag)) {
                        adapter.selectedTags.remove(tag);
                        child.setSelect(false);
                        adapter.updateTag(tag);
                    } else {
                        adapter.addTag(tag, false);
                        child.setSelect(true);
                    }
                    adapter.listener.onAdd(adapter);
                }
            });
        }else if (viewType == 0){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.listener.onSearch(adapter);
                }
            });
        }else if (viewType == 1){
            TextView textView = (TextView) itemView.findViewById(R.id.ob_choose_link);
            // setFlags replaces all paint flags with just the underline flag, so the link text is
            // drawn underlined.
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.listener.onCustomize(adapter);
                }
            });
        }
    }
}
