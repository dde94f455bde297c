package com.syledor.tapatalkpro.directory.inbox;

/**
 * Told of a tap or a long press on an inbox row, by the row's adapter position.
 */
interface InboxAdapterListener {
	/**
	 * position indexes the fragment's items as the adapter shows them.
	 */
	void onItemClick(int position);

	void onItemLongClick(int position);
}
