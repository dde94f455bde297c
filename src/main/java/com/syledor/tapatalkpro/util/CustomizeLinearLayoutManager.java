/*
 * Adds nothing to LinearLayoutManager; its one-argument constructor lays rows out vertically, not
 * reversed.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager.
 */
public class CustomizeLinearLayoutManager extends LinearLayoutManager {

	public CustomizeLinearLayoutManager(Context context) {
		super(context);
	}
}
