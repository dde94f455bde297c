package com.syledor.tapatalkpro.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the search box holds text and hands each change to the search.
 */
final class SearchTextWatcher implements TextWatcher {
    final ChatSearchUserActivity activity;

    SearchTextWatcher(ChatSearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the button's space, so the box does not resize.
        activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Every edit is passed on, including clearing to empty; any delay is left to the activity.
        activity.onSearchTextChanged(s.toString());
    }
}
