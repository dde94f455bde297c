package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * Base of the home and forum tab fragments: the app's fragment base (lifecycle events, EventBus,
 * themed background).
 */
public class BaseFragment extends com.syledor.tapatalkpro.ui.base.BaseFragment {
}
