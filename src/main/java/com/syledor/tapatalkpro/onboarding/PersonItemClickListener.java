package com.syledor.tapatalkpro.onboarding;

import android.view.View;

/**
 * A tap on a person row toggles that person's pick in the adapter.
 */
final class PersonItemClickListener implements View.OnClickListener {
    private final PersonViewHolder holder;

    PersonItemClickListener(PersonViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // The position is -1 (NO_POSITION) while the row is being removed or a layout is pending;
        // such taps are dropped.
        if (position >= 0) {
            holder.listener.onPersonClick(position, holder);
        }
    }
}
