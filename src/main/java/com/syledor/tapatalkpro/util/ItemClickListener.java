package com.syledor.tapatalkpro.util;

import android.view.View;

/**
 * Click on an item of a list, or on a view inside the item.
 */
public interface ItemClickListener {

	/**
	 * The only required method; the default below lets lists handle whole-item clicks only.
	 */
	void onItemClick(View view, int position);

	/** A click on a view inside the item; lists without such views need not handle it. */
	default void onItemSubViewClick(View view, int position) {
	}
}
