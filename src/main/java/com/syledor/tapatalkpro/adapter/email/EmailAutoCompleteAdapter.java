/*
 * Supplies email choices to an AutoCompleteTextView. getFilter always returns the one
 * EmailAutoCompleteFilter bound to this adapter, and that filter can reach originalList and
 * suggestions through package access. Rows use email_autocomplete_dropdown_item whatever resource
 * id is passed in.
 */
package com.syledor.tapatalkpro.adapter.email;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

/**
 * List adapter that generates AutoCompleteTextView choices with all possible
 * suggestions for the AutoCompleteTextView.
 */
public final class EmailAutoCompleteAdapter extends ArrayAdapter<String> {
    private Context         context;
    Filter           filter = new EmailAutoCompleteFilter(this);
    ArrayList<String> originalList;
    ArrayList<String> suggestions;

    public EmailAutoCompleteAdapter(Context pContext, int pTextViewResourceId, ArrayList<String> objects) {
        super(pContext, R.layout.email_autocomplete_dropdown_item, objects);
        context = pContext;
        // clone copies the list but not its strings, so later changes to the objects list leave
        // originalList as it was.
        originalList = (ArrayList<String>) objects.clone();
        suggestions = new ArrayList<String>();
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

}
