package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A section title row of the onboarding forum list; it shows the text it was inflated with.
 */
final class SectionTitleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds no view fields, so there is nothing to bind after inflation.
     */
    SectionTitleViewHolder(View itemView) {
        super(itemView);
    }
}
