/*
 * Filters email suggestions for an autocomplete field. performFiltering splits the typed text at
 * its first '@' and pairs the name part with each adapter domain that begins with the typed domain
 * part. publishResults then swaps those suggestions into the adapter and refreshes it.
 */
package com.syledor.tapatalkpro.adapter.email;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Completes a typed email address with the adapter's domains: "kira" or "kira@g" gives
 * "kira@gmail.com" and each other domain that starts with what follows the '@'.
 */
final class EmailAutoCompleteFilter extends Filter {
    private final EmailAutoCompleteAdapter adapter;

    EmailAutoCompleteFilter(EmailAutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<String> found = new ArrayList<>();
        // Null or empty input gives an empty result, which clears the shown list.
        if (constraint != null && constraint.length() > 0) {
            String text = constraint.toString();
            int at = text.indexOf('@');
            String name = at < 0 ? text : text.substring(0, at);
            String domainStart = at < 0 ? "" : text.substring(at + 1);
            for (String domain : adapter.originalList) {
                // A domain equal to the typed text is left out, so once the full domain is typed
                // no suggestion repeats it.
                if (domain.startsWith(domainStart) && !domain.equals(domainStart)) {
                    found.add(name + "@" + domain);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread, so the adapter's lists are replaced here and not in
        // performFiltering.
        adapter.suggestions.clear();
        adapter.suggestions.addAll((ArrayList<String>) results.values);
        adapter.clear();
        adapter.addAll(adapter.suggestions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return (String) resultValue;
    }
}
