package com.syledor.tapatalkpro.util;

/**
 * Where a feed card keeps its 12dp gap: none, above or below.
 */
public enum CardPositionStatus {
	/**
	 * Declaration order fixes the ordinals 0, 1, 2; inserting a value shifts those after it.
	 */
	no_margin, margin_top, margin_bottom
}
