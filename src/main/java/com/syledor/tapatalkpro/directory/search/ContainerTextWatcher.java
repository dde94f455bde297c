package com.syledor.tapatalkpro.directory.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** As the keyword changes: the clear button shows for a keyword, the fragment follows it, and a search runs after a short pause. */
final class ContainerTextWatcher implements TextWatcher {
    static final long SEARCH_DELAY_MS = 500;
    private final TKSearchContainerActivity activity;

    ContainerTextWatcher(TKSearchContainerActivity activity) {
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
        // Trimmed, so spaces alone count as no keyword.
        String keyword = s.toString().trim();
        activity.currentKeyword = keyword;
        activity.clearButton.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
        activity.updateFragment(keyword);
        // Every change drops the pending search: typing "abc" quickly runs one search, 500 ms
        // after the "c".
        activity.handler.removeMessages(ContainerHandler.SEARCH);
        // An empty keyword starts no search; it only updates the fragment.
        if (!keyword.isEmpty()) {
            activity.handler.sendMessageDelayed(activity.handler.obtainMessage(ContainerHandler.SEARCH, keyword), SEARCH_DELAY_MS);
        }
    }
}
