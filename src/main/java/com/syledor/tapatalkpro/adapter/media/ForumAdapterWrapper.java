/*
 * Lets a plain array adapter serve where a forum-capable adapter is needed. Counts, items and
 * views come from the inner adapter, while forum calls and their replies go through the inherited
 * action helper and handleResponse.
 */
package com.syledor.tapatalkpro.adapter.media;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * A forum adapter around a plain list adapter: the rows are the inner adapter's.
 */
public class ForumAdapterWrapper extends BaseProfileAdapter {

    private final ArrayAdapter<Object> adapter;

    public ForumAdapterWrapper(Activity activity, ArrayAdapter<Object> adapter) {
        super(activity);
        this.adapter = adapter;
    }

    public ArrayAdapter<Object> getAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not the inner adapter's own ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
