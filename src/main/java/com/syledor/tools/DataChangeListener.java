package com.syledor.tools;

/**
 * A list's data source that card actions tell when an item changed or must go.
 */
public interface DataChangeListener {
	/**
	 * Called after an item changed in place; the list should redraw.
	 */
	void onDataChanged();

	/**
	 * Called when this item must be taken out of the list.
	 */
	void removeItem(Object item);
}
