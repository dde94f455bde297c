/*
 * Binds one text row of a search list in a RecyclerView, either a suggestion or a stored entry.
 * The icons are fixed in the constructor, and bind changes only the text. The forSuggestion flag
 * decides whether the right-hand icon is an arrow or a delete icon, and only the delete form
 * reports its own clicks.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.adkgamerscom.R;

public final class SearchViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private ImageView iconView;
    private ImageView arrowView;

    @SuppressWarnings("deprecation")
    public SearchViewHolder(View itemView, ItemClickListener listener, boolean forSuggestion) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.searchlist_search_name);
        iconView = (ImageView) itemView.findViewById(R.id.searchlist_search_icon);
        arrowView = (ImageView) itemView.findViewById(R.id.searchlist_search_arrowicon);

        arrowView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        // Themed icons are resolved through the application context, since no Context is passed
        // in.
        iconView.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.icon_ssearch,
                R.drawable.icon_ssearch_dark));

        // Example: with forSuggestion true the row shows the arrow; with it false the row shows
        // the delete icon in the matching theme.
        int res = forSuggestion ?
                ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark):
                ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.compose_delete, R.drawable.compose_delete_dark);
        arrowView.setImageResource(res);

        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });

            // Only non-suggestion rows forward arrow taps, as onItemSubViewClick with the arrow
            // view and the position read at click time. A null listener leaves the row and the
            // arrow with no click handlers.
            if (!forSuggestion)
                arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSubViewClick(arrowView, getAdapterPosition());
                    }
                });
        }
    }

    /**
     * Sets only the text; the icons and listeners stay as the constructor left them.
     */
    public void bind(String text) {
        nameView.setText(text);
    }
}
